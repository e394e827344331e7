/*
 * Shows one consultation thread and lets the user send a question to an adviser. onCreate reads
 * searchStyle from the intent and, depending on the mode, starts background tasks that load the
 * adviser list (getAdviserStudent, which then picks a random or the named adviser and fills the
 * picker) and/or the thread (getConsultContent). Their callbacks update the shared fields
 * adviserId, userStatus, consultId and sConItemList. The header's center button opens and closes a
 * horizontal picker whose rows set the chosen adviser, and the send button calls askOnline, which
 * posts using those fields and appends the sent item locally. A collect button toggles through
 * isCollected, and a back press on an unread thread opens SupportAdviserActivity.
 */
package com.ixneto.jiemowen.consult.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.assess.task.GetAssessMobileTask;
import com.ixneto.jiemowen.consult.task.AskOnlineTask;
import com.ixneto.jiemowen.consult.task.CollectConsultTask;
import com.ixneto.jiemowen.consult.task.GetConsultDetailTask;
import com.ixneto.jiemowen.member.task.GetAnswersListTask;
import com.ixneto.jiemowen.news.task.DelMyCollectListTask;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.ConItem;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.HeadBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class ConsultDetailActivity extends NetBaseActivity {

	/**
	 * Application id passed to WXAPIFactory.createWXAPI and registerApp in onCreate.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private HeadBar headBar;
	private Button collectButton;

	private ListView sListView;
	private ConsultAdapter sAdapter;
	private List<ConItem> sConItemList; // 老师搜索一单的所有内容
	/**
	 * Picker entries; in category mode index 0 is the placeholder with id 1000011 added by
	 * getAdviserStudent, so real advisers sit at indexes 1..size - 1.
	 */
	private List<Adviser> sAdvisers;
	private Context sContext;
	private ProgDialog sDialog;

	/**
	 * True while the adviser picker row is open; initAdviser builds rows only when it is true.
	 */
	private Boolean pickerShown = false;
	private int userId = 0; // 当前用户
	private int categoryId = 0;
	private int adviserId = 0;
	private String adviserName = "请选择老师";
	/**
	 * Mode 3 (an online order) is also handled in onCreate; it loads only the thread, not the
	 * adviser list.
	 */
	private int searchStyle = 0; // 0 是点击分类条目搜索， 1 是点击订单的条目搜索 2 老师主界面(正在服务)
	/**
	 * Read from the intent only in mode 2; other modes keep 0 and start with the not-online text.
	 */
	private int online = 0; // 判断在线
	/**
	 * A stored value of 1 makes onCreate refetch the phone number; a successful fetch stores 0.
	 */
	private int update = 0; // 用于更新手机号码
	private TextView notOnline; // 老师不在线
	private TableRow sTableRow;
	private HorizontalScrollView sHorizontalScrollView;

	private Button askBtn; // 提交咨询
	private EditText askContEditText;
	private String askContent;
	private int consultId = 0;
	private int userStatus = 0; // 判断老师学生
	private String avatar; // 头像
	private int isRead = 0; // 是否阅读
	/**
	 * Value 1 makes randomAdviser prefer online advisers.
	 */
	private int onlineOnly = 0;
	/**
	 * collect is the raw value from the first thread item; isCollected is what the collect button
	 * tests, and it flips only after the server call succeeds.
	 */
	private int collect = 0; // 是否收藏
	private boolean isCollected;// 是否被收藏
	/**
	 * Sent with each question: 2 when the current user is the adviser (a reply), otherwise 1; also
	 * stored on the locally added item.
	 */
	private int flag = 1;
	/**
	 * True once a real adviser row is tapped in the picker, reset by the placeholder row; in mode
	 * 0 it decides whether the title shows 随机老师 and which row carries the choice marker.
	 */
	private boolean mIsclick = false; // 是否被点击

	private String phoneNum; // 电话号码
	/**
	 * False only while initPhoneNum's fetch runs; both its success and failure callbacks set it
	 * back to true.
	 */
	private boolean readyToAsk = true;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_detail);

		sContext = this;
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		sDialog = new ProgDialog(sContext);
		userId = Utils.getMessage(sContext, "userId");
		avatar = Utils.getInfo(sContext, "userAvatar");
		headBar = (HeadBar) findViewById(R.id.hbar_consult_detail);
		headBar.setCenterFocusVisible(true);
		headBar.setCenterFocusState(false); // 设置中央文字的状态
		askContEditText = (EditText) findViewById(R.id.et_consult_detail_content);
		askBtn = (Button) findViewById(R.id.btn_consult_detail_send);

		// The mode selects which extras are read; fields a mode does not read keep their defaults
		// above, such as adviserId 0 and adviserName 请选择老师.
		searchStyle = getIntent().getIntExtra("searchStyle", 0);
		if (searchStyle == 2) { // 老师主页
			adviserId = getIntent().getExtras().getInt("adviserId");
			adviserName = getIntent().getExtras().getString("adviserName");
			userStatus = getIntent().getExtras().getInt("userStatus");
			categoryId = getIntent().getExtras().getInt("categoryId");
			online = getIntent().getIntExtra("online", 0);
			headBar.setCenterFocusVisible(false);
			headBar.setCenterTextClickable(false);
			// Marking the screen read here keeps the back key from opening SupportAdviserActivity.
			isRead = 1;
		}
		if (searchStyle == 0) { // 显示用户点击的分类
			// In category mode "online" is read into onlineOnly, not online. It is used only to limit
			// the random draw to online advisers.
			categoryId = getIntent().getIntExtra("categoryId", 5);
			onlineOnly = getIntent().getIntExtra("online", 0);
			getAdviserStudent();
			isRead = 1;
		}
		if (searchStyle == 1) { // Item 操作
			categoryId = getIntent().getExtras().getInt("categoryId");
			consultId = getIntent().getExtras().getInt("consultId");
			adviserId = getIntent().getExtras().getInt("adviserId");
			adviserName = getIntent().getExtras().getString("adviserName");
			userStatus = getIntent().getExtras().getInt("userStatus");
			getAdviserStudent();
			// Both the adviser list and the thread are requested; the list callback resolves
			// adviserName through normalAdviser, the thread callback fills the list and the
			// collect button.
			getConsultContent();
			isRead = 1;
		} // ConID和老师ID 分得到初始值 然后 获取订单内容
		if (searchStyle == 3) { // 学生和 老师在线订单
			consultId = getIntent().getExtras().getInt("consultId");
			adviserId = getIntent().getExtras().getInt("adviserId");
			adviserName = getIntent().getExtras().getString("adviserName");
			userStatus = getIntent().getExtras().getInt("userStatus");
			// Mode 3 takes isRead from the intent; getConsultContent later replaces it with the
			// value from the first thread item.
			isRead = getIntent().getIntExtra("isRead", 0);
			headBar.setCenterFocusVisible(false); // 设置中央TextView的状态
			headBar.setCenterTextClickable(false);
			getConsultContent();
		}

		// Category mode before any pick shows 随机老师; otherwise the adviser name, with 未命名 for an
		// empty name. randomAdviser and normalAdviser repeat this rule.
		if (mIsclick == false && searchStyle == 0) { // 分类 未点击默认为随机老师文字
			headBar.setCenterTextText("随机老师");
		} else {
			headBar.setCenterTextText(adviserName.equals("") ? "未命名"
					: adviserName);
		}

		sHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.consult_detail_adviser_layout);
		notOnline = (TextView) findViewById(R.id.consult_detail_adviser_not_online);
		// The screen starts with the status text visible and the picker hidden; the center button
		// swaps the two.
		notOnline.setVisibility(View.VISIBLE);
		sTableRow = (TableRow) findViewById(R.id.consult_detail_adviser_row);
		sHorizontalScrollView.setVisibility(View.GONE);

		sConItemList = new ArrayList<ConItem>();
		sAdvisers = new ArrayList<Adviser>();

		if (online == 1) { // 老师在线
			// userStatus 0 is an adviser and any other value a student, the same rule the picker
			// uses for its status icon.
			if (userStatus == 0) {
				notOnline.setText(getResources().getString(
						R.string.str_ask_for_adviser));
			} else {
				notOnline.setText(getResources().getString(
						R.string.str_ask_for_student));
			}
			headBar.setLeftBtnAlpha(sContext, false);

		} else {
			notOnline.setText(getResources().getString(
					R.string.str_adviser_not_online));
			headBar.setLeftBtnAlpha(sContext, true); // headbar 的左侧按钮的透明度
		}

		phoneNum = Utils.getInfo(sContext, "jiemoMobile"); // 获取电话
		update = Utils.getMessage(sContext, "update");
		// Refetches when no number is cached or the update flag is 1; otherwise the cached number
		// is used by the call button.
		if (phoneNum.equals("") || update == 1) {
			initPhoneNum();
		}
		headBar.setOnCenterButtonClickListener(new HeadBar.CenterButtonClickListener() {
			public void onCenterButtonClicked(View button) {
				// On an adviser's own page (mode 2) the adviser is fixed, so the picker never
				// opens.
				if (searchStyle != 2) {
					if (pickerShown == true) {
						pickerShown = false;
						notOnline.setVisibility(View.VISIBLE);
						sHorizontalScrollView.setVisibility(View.GONE);
						headBar.setCenterFocusState(false);
						// Closing removes the row views and opening rebuilds them from sAdvisers,
						// so the picker reflects the current list and choice.
						clearAdviser();
					} else {
						pickerShown = true;
						notOnline.setVisibility(View.GONE);
						sHorizontalScrollView.setVisibility(View.VISIBLE);
						headBar.setCenterFocusState(true);
						initAdviser();
					}
				}
			}
		});

		headBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {

			public void onLeftButtonClicked(Button left) {
				// Puts a fixed text on the clipboard before opening the share screen.
				copy("demo_account");
				Intent intent = new Intent();
				intent.setClass(ConsultDetailActivity.this,
						WixinShareActivity.class);
				startActivity(intent);
			}
		});

		headBar.setOnRightButtonClickListener(new HeadBar.RightButtonClickListener() {

			public void onRightButtonClicked(Button right) {
				new AlertDialog.Builder(sContext)
						.setTitle("是否拨打电话？")
						.setPositiveButton(getString(R.string.str_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Utils.phoneAsking(sContext, phoneNum);
									}
								})
						.setNegativeButton(getString(R.string.str_cancel), null)
						.show();
			}
		});

		sAdapter = new ConsultAdapter(sContext);
		// setConsultId is called only here; the id assigned later by askOnline is not passed to
		// the adapter.
		sAdapter.setConsultId(consultId);
		sAdapter.setItems(sConItemList);

		sListView = (ListView) findViewById(R.id.lv_consult_detail);

		// The collect button is a list header for mode 1 only; addHeaderView runs before
		// setAdapter, which older platform versions require.
		final View collectView = LayoutInflater.from(sContext).inflate(
				R.layout.consult_detail_collect_button, null);
		collectButton = (Button) collectView
				.findViewById(R.id.consult_detail_collect_btn);

		collectButton.setText("收藏");
		collectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isCollected) {
					decollectConsult();
				} else {
					collectConsult();
				}
			}
		});

		if (searchStyle == 1) {
			sListView.addHeaderView(collectView);
		}
		sListView.setAdapter(sAdapter);

		askBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				askContent = askContEditText.getText().toString();
				// Each condition is turned into 1 or 0 and the two are ANDed bitwise, so the
				// branch runs only when the trimmed text is non-empty.
				if (((askContent.trim().equals("") ? 0 : 1) & (askContent == null ? 0
						: 1)) != 0) {
					// readyToAsk is false while the phone number is loading. In that state the button
					// only shows a toast.
					if (readyToAsk == false) {
						Utils.toast(sContext, "您的问题已发送，请稍等!");
					} else {
						// length counts the untrimmed text, so spaces count toward the minimum: "
						// abcde" has length 7 and passes.
						if (askContent.length() < 7) {
							Utils.toast(sContext, "您输入的内容不能少于7个汉字!");
						} else {
							// The first item's id is compared with the current user; if the user
							// is neither that person nor the adviser, the question is sent with
							// consultId 0 instead of the shown thread's id.
							if (sConItemList.size() > 0) {
								ConItem sConItem = sConItemList.get(0);
								int stuId = sConItem.getId();
								if (userId != stuId
										&& adviserId != userId) {
									consultId = 0; // 学生 提问老师 还是 老师问老师
								}
							}
							askOnline(); // 提问老师 学生老师
						}
					}
				} else {
					Utils.toast(sContext, "请输入您要提问的内容!");
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void copy(String content) {  
        // Uses the older android.text.ClipboardManager, hence the deprecation suppression.
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
        cmb.setText(content);  
    } 

	private void initPhoneNum() {
		GetAssessMobileTask task = new GetAssessMobileTask(
				new AsyncTaskDelegate<String>() {

					public void willStart(AsyncTask<?, ?, ?> task) {
						readyToAsk = false;
					}

					public void onSuccess(AsyncTask<?, ?, ?> task, String result) {
						// Caches the number and clears the update flag, so a later onCreate can
						// skip the fetch.
						phoneNum = result;
						Utils.saveMessage(sContext, "update", 0);
						Utils.saveInfo(sContext, "jiemoMobile", phoneNum);
						readyToAsk = true;
					}

					public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
							String errmsg) {
						readyToAsk = true;
					}
				});
		task.start(userId);
	}

	/**
	 * 显示老师列表
	 */
	private void initAdviser() {
		// Rows are built only while the picker is open, so the call from getAdviserStudent's
		// callback adds nothing when the picker is closed.
		if (pickerShown == true) {
			int advisersNum = sAdvisers.size();
			for (int i = 0; i < advisersNum; i++) {
				Adviser sAdviser = sAdvisers.get(i);
				final Holder sHolder = new Holder();
				View convertView = LayoutInflater.from(sContext).inflate(
						R.layout.consult_detail_adviser, null);
				sHolder.img = (ImageView) convertView
						.findViewById(R.id.consult_detail_row_avatar);
				sHolder.name = (TextView) convertView
						.findViewById(R.id.consult_detail_row_name);
				sHolder.userStatus = (ImageView) convertView
						.findViewById(R.id.consult_detail_row_adviser_status);
				sHolder.choice = (TextView) convertView
						.findViewById(R.id.consult_detail_choice);

				convertView.setTag(sHolder);
				asyncLoadImage(sHolder.img, sAdviser.getAvatar());
				// adviserName is reassigned for each row, so after the loop it holds the last
				// adviser's name; normalAdviser and the title rule read this field.
				adviserName = sAdviser.getName();
				sHolder.name.setText(adviserName);
				int status = sAdviser.getUserStatus();
				if (status == 0) { // 老师
					sHolder.userStatus.setVisibility(View.VISIBLE);
				} else { // 学生
					sHolder.userStatus.setVisibility(View.INVISIBLE);
				}
				sHolder.choice.setVisibility(View.INVISIBLE);
				// Copied into finals so each row's click handler keeps its own adviser's values.
				final int id = sAdviser.getId();
				final int advStu = sAdviser.getUserStatus();

				// In mode 0 the placeholder row (index 0) is marked until a real pick, then the
				// row whose id equals adviserId; other modes mark only the adviserId row.
				if (searchStyle == 0) { // 按分类默认显示第一个老师
					if (i == 0 && mIsclick == false) {
						sHolder.choice.setVisibility(View.VISIBLE);
					} else if (adviserId == id && mIsclick == true) {
						sHolder.choice.setVisibility(View.VISIBLE);
					}

				} else {
					if (adviserId == id) {
						sHolder.choice.setVisibility(View.VISIBLE);
					} // 选出老师
				}
				final String name = sAdviser.getName();
				// The adviser's own online flag, shadowing the field, decides the status text
				// after a pick.
				final int online = sAdviser.getOnline();
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Picking the placeholder resets mIsclick and draws a random adviser
						// again, so a random adviser is asked even after someone was picked.
						if (id == 1000011) {
							mIsclick = false;
							// randomAdviser sets adviserId and userStatus from a new draw, while
							// the title shows the placeholder's name.
							randomAdviser();
							headBar.setCenterTextText(name.equals("") ? "未命名"
									: name);
							sHolder.choice.setVisibility(View.VISIBLE);
							pickerShown = false;
							sHorizontalScrollView.setVisibility(View.GONE);
							headBar.setCenterFocusState(false);
							clearAdviser();
							notOnline.setText(getResources().getString(
									R.string.str_ask_for_adviser));
							notOnline.setVisibility(View.VISIBLE);
							headBar.setLeftBtnAlpha(sContext, false);
							headBar.setLeftBtnVisible(true);
							headBar.setRightBtnVisible(true);
						} else {
							mIsclick = true;
							// A real pick fixes adviserId and userStatus for the next askOnline.
							adviserId = id;
							userStatus = advStu;
							headBar.setCenterTextText(name.equals("") ? "未命名"
									: name);
							sHolder.choice.setVisibility(View.VISIBLE);
							pickerShown = false;
							sHorizontalScrollView.setVisibility(View.GONE);
							headBar.setCenterFocusState(false);
							clearAdviser();
							if (online == 1) {
								if (userStatus == 0) {
									notOnline.setText(getResources().getString(
											R.string.str_ask_for_adviser));
								} else {
									notOnline.setText(getResources().getString(
											R.string.str_ask_for_student));
								}
								notOnline.setVisibility(View.VISIBLE);
								headBar.setLeftBtnAlpha(sContext, false);
							} else {
								notOnline
										.setText(getResources()
												.getString(
														R.string.str_adviser_not_online));
								notOnline.setVisibility(View.VISIBLE);
								headBar.setLeftBtnAlpha(sContext, true);
							}
							// A student target hides both header buttons; an adviser target shows
							// them.
							if (userStatus == 1) {
								headBar.setLeftBtnVisible(false);
								headBar.setRightBtnVisible(false);
							} else {
								headBar.setLeftBtnVisible(true);
								headBar.setRightBtnVisible(true);
							}
						}
					}
				});

				sTableRow.addView(convertView);
			}
		}
	}

	/**
	 * 获取老师
	 */
	private void getAdviserStudent() {
		GetAnswersListTask task = new GetAnswersListTask(
				new AsyncTaskDelegate<List<Adviser>>() {
					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					public void onSuccess(AsyncTask<?, ?, ?> task,
							List<Adviser> result) {
						sDialog.dismiss();
						// An empty result only shows a toast; in mode 0 the placeholder is still
						// added, so randomAdviser finds no real adviser and falls back to
						// normalAdviser.
						if (result.size() <= 0) {
							Utils.showToast(sContext, "该分类暂无老师！");
						}
						sAdvisers = result;
						if (searchStyle == 0) {
							Adviser adv = new Adviser();
							adv.setAvatar("http://ask.app.example/css/default/avatar.png");
							adv.setId(1000011);
							adv.setName("随机老师");
							adv.setUserStatus(0);
							// Inserting at index 0 shifts real advisers to 1..size - 1, which
							// randomAdviser's ranges depend on.
							sAdvisers.add(0, adv);
						}

						if (searchStyle == 0) { // 随机老师 0
							randomAdviser();
						} else {
							normalAdviser();
						}
						// Rebuilds the picker rows if the picker was opened before the list
						// arrived.
						initAdviser();
					}

					public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
							String errmsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errmsg);
					}
				});
		task.start(userId, 0, categoryId);
	}

	/**
	 * 随机选择一位老师
	 */
	private void randomAdviser() {
		// Chooses the preselected adviser for category mode among the real advisers, indexes
		// 1..size - 1 (index 0 is the "随机老师" placeholder).
		Random r = new Random();
		int picked = -1;
		// Count of real advisers: the placeholder plus 3 advisers gives 3, and picked = 1 +
		// nextInt(3) is 1, 2 or 3.
		int number = sAdvisers.size() - 1;
		List<Integer> onlines = new ArrayList<Integer>();
		if (number > 0) {
			// When the caller asked for online advisers (onlineOnly == 1), the draw is limited to the
			// online entries, if there are any.
			if (onlineOnly == 1) {
				for (int i = 1; i < sAdvisers.size(); i++) {
					Adviser adv = sAdvisers.get(i);
					int online = adv.getOnline();
					if (online == 1) {
						onlines.add(i);
					}
				}
				number = onlines.size();
				// With online indexes [2, 4], nextInt(2) picks index 2 or 4; with none online it
				// falls back to any real adviser as in the plain draw.
				picked = number > 0 ? onlines.get(r.nextInt(number)) : 1 + r.nextInt(sAdvisers.size() - 1);
				notOnline.setText(getResources().getString(
						R.string.str_ask_for_adviser));
			} else {
				picked = 1 + r.nextInt(number);
			}
		} else {
			// With no adviser there is no draw: picked stays -1, adviserId keeps its value and only
			// the title is refreshed.
			normalAdviser();
		}
		// Only adviserId and userStatus change here; adviserName is left as it was.
		if (picked != -1) {
			Adviser adv = sAdvisers.get(picked);
			adviserId = adv.getId();
			userStatus = adv.getUserStatus();
			if (mIsclick == false && searchStyle == 0) { // 分类 未点击默认为随机老师文字
				headBar.setCenterTextText("随机老师");
			} else {
				headBar.setCenterTextText(adviserName.equals("") ? "未命名"
						: adviserName);
			}
		}
	}

	/**
	 * 按老师ID取得老师名字
	 */
	private void normalAdviser() {
		int advisersNum = sAdvisers.size();
		// A linear scan where the last matching id wins; with no match adviserName keeps its
		// previous value.
		for (int i = 0; i < advisersNum; i++) {
			Adviser adv = sAdvisers.get(i);
			int id = adv.getId();
			if (adviserId == id) {
				adviserName = adv.getName();
			}
		}
		if (mIsclick == false && searchStyle == 0) { // 分类 未点击默认为随机老师文字
			headBar.setCenterTextText("随机老师");
		} else {
			headBar.setCenterTextText(adviserName.equals("") ? "未命名"
					: adviserName);
		}
	}

	/**
	 * remove all adviser views
	 */
	private void clearAdviser() {
		// Called whenever the picker closes, so the next open does not add a second set of rows.
		sTableRow.removeAllViews();
	}

	/**
	 * 咨询老师
	 */
	private void askOnline() {
		// Equal ids mean the current user is the adviser answering the thread.
		if (adviserId == userId) { // 回复老师
			flag = 2;
		} else {
			flag = 1;
		}
		AskOnlineTask task = new AskOnlineTask(new AsyncTaskDelegate<Integer>() {
			public void willStart(AsyncTask<?, ?, ?> task) {
				sDialog.show();
			}

			@SuppressLint("SimpleDateFormat")
			public void onSuccess(AsyncTask<?, ?, ?> task, Integer result) {
				sDialog.dismiss();
				// Questions sent later from this screen use this id.
				consultId = result; // 咨询单ID
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏输入法

				// The sent item is built locally instead of reloading the thread; it carries the
				// current user's id and avatar, the text and the device time.
				ConItem conItem = new ConItem();

				conItem.setId(userId); // 当前用户ID
				if (adviserId == userId) {
					conItem.setFlag(flag);
				} else {
					conItem.setFlag(flag);
				}
				conItem.setAdviserAvatar(avatar);
				conItem.setContent(askContent); // 提问内容

				SimpleDateFormat sDateFormat = new SimpleDateFormat( // 获取时间 当前系统时间
						"yyyy-MM-dd   hh:mm");
				String date = sDateFormat.format(new Date());
				conItem.setTime(date);

				sConItemList.add(conItem);
				sAdapter.setItems(sConItemList); // 加入列表
				sAdapter.notifyDataSetChanged();

				// Clearing both the field and askContent means the same text is not sent again by
				// another tap.
				askContent = "";
				askContEditText.setText("");
				readyToAsk = true;
			}

			// On failure the typed text stays in the field, so the user can send again.
			public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
					String errmsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errmsg);
			}
		});
		task.start(userId, consultId, adviserId, askContent, categoryId,
				userStatus, flag);
	}

	/**
	 * 获取一条咨询的所有内容
	 */
	private void getConsultContent() {
		GetConsultDetailTask task = new GetConsultDetailTask(
				new AsyncTaskDelegate<List<ConItem>>() {
					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					public void onSuccess(AsyncTask<?, ?, ?> task,
							List<ConItem> result) {
						sDialog.dismiss();
						// The list reference is replaced and given to the adapter; askOnline later
						// appends to this same list.
						sConItemList = result;
						sAdapter.setItems(result);
						collect = sConItemList.get(0).getCollected();
						isRead = sConItemList.get(0).getIsRead();
						// An unread thread notifies the tab badge and list screens; isRead stays
						// 0, so the back key still opens SupportAdviserActivity.
						if (isRead == 0) {
							Utils.notifyTabChangeMessage(sContext, 1, 0);
							Utils.notifyUpdateList(sContext);
						}
						if (collect == 1) {
							isCollected = true;
							collectButton.setText("取消收藏");
						} else {
							isCollected = false;
							collectButton.setText("收藏");
						}
						sAdapter.notifyDataSetChanged();
					}

					public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
							String errmsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errmsg);
					}
				});
		task.start(userId, consultId);
	}

	/**
	 * 收藏
	 */
	private void collectConsult() {
		// Only a successful call flips isCollected and the label; a failure leaves both unchanged,
		// so the next tap retries the same action.
		CollectConsultTask task = new CollectConsultTask(
				new AsyncTaskDelegate<Void>() {

					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					public void onSuccess(AsyncTask<?, ?, ?> task, Void result) {
						sDialog.dismiss();
						isCollected = true;
						collectButton.setText(sContext.getResources()
								.getString(R.string.str_decollect));
					}

					public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
							String errmsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errmsg);
					}
				});
		task.start(userId, consultId);
	}

	/**
	 * 删除收藏
	 */
	private void decollectConsult() {
		DelMyCollectListTask task = new DelMyCollectListTask(
				new AsyncTaskDelegate<Void>() {

					public void willStart(AsyncTask<?, ?, ?> task) {
						sDialog.show();
					}

					public void onSuccess(AsyncTask<?, ?, ?> task, Void result) {
						sDialog.dismiss();
						isCollected = false;
						collectButton.setText(sContext.getResources()
								.getString(R.string.str_collect));
						// Unlike collecting, success here also sends the list update notification.
						Utils.notifyUpdateList(sContext);
					}

					public void onFailed(AsyncTask<?, ?, ?> task, Throwable t,
							String errmsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errmsg);
					}
				});
		task.start(userId, consultId, 1);
	}

	/**
	 * Only the first back press on an unread screen opens SupportAdviserActivity; isRead becomes 1
	 * so repeats do not, and consultId 0 is sent as -1. The event still goes to super, which
	 * handles back as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 继续本咨询的提问状态
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRead == 0) {
				isRead = 1;
				Intent intent = new Intent();
				intent.setClass(sContext, SupportAdviserActivity.class);
				if (consultId == 0) {
					consultId = -1;
				}
				intent.putExtra("consultId", consultId);
				intent.putExtra("adviserId", adviserId);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Row view references stored as each picker row's tag; choice is the selected-adviser marker.
	 */
	private class Holder {
		public ImageView img;
		public TextView name;
		public ImageView userStatus;
		public TextView choice;
	}
}
