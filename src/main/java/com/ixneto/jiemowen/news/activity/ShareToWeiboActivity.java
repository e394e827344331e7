/*
 * Lets the user share the page link passed in the "Url" extra to any of three services: Sina
 * Weibo, Tencent Weibo and Renren. onCreate prefills the text box with the link and keeps a
 * remaining-character counter. It reads each stored access token and validates it to show the
 * service button as ready or as "绑定". Tapping a service button toggles its selection, authorizing
 * first when no valid token exists. Publishing posts to the first selected service; reFreshBtn
 * receives every result on the main thread and chains on to the next selected one (Sina, then
 * Tencent, then Renren) or finishes, and after each authorization it reports the binding flag for
 * userId.
 */
package com.ixneto.jiemowen.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.exception.RennException;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.bind.PreferenceUtil;
import com.ixneto.jiemowen.bind.RenrenApi;
import com.ixneto.jiemowen.bind.RenrenTo;
import com.ixneto.jiemowen.bind.RenrenUtil;
import com.ixneto.jiemowen.bind.SinaWeiboUtil;
import com.ixneto.jiemowen.bind.TencentWeiboUtil;
import com.ixneto.jiemowen.bind.Util;
import com.ixneto.jiemowen.member.task.SubmitRenRenWeiboTask;
import com.ixneto.jiemowen.member.task.SubmitSinaWeiboTask;
import com.ixneto.jiemowen.member.task.SubmitTXWeiboTask;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

/**
 * The three mIsselected flags are the shared state of this screen: the click handlers and
 * reFreshBtn set them, and both the publish button and the share chain in reFreshBtn read them to
 * decide which service to post to next.
 */
public class ShareToWeiboActivity extends Activity {
	private String mUrl, mText;
	private Bundle mBundle;
	private EditText share_et;
	private Button fabuitem, fabuBtn;
	private Button xinlangitem; // 新浪微博
	private Button tengxunitem;// 腾讯微博
	private Button renrenitem; // 人人网
	private Button xinlangBtn, tengxunBtn, renrenBtn;
	private boolean mIsselectedxinlang = false;
	private boolean mIsselectedtengxun = false; // 判断新浪、腾讯、人人网 三个微博是否是选中状态
	private boolean mIsselectedrenren = false;
	private Context sContext;
	/**
	 * Set true only by the Tencent button and set false by the other two buttons and after
	 * reFreshBtn handles a Tencent authorization result; onActivityResult forwards a request-1
	 * result to reFreshBtn only while it is true.
	 */
	private boolean mIsTengxunweiboClick = false; // 判断腾讯微博 API返回时候是否调用
	private ProgDialog sDialog;
	/**
	 * Starts at 140 and becomes the remaining-character count once onCreate subtracts the URL
	 * length; the text watcher then keeps it in step with the edits.
	 */
	private int textLen = 140;
	private int userId = 0;
	/**
	 * The three binding fields hold 0 or 1 and are sent with userId by the matching submit task;
	 * reFreshBtn and the Renren login listener set them.
	 */
	private int sinaBinding = 0;
	private int txBinding = 0;
	private int renrenBinding = 0;
	/**
	 * The six constants are the ids that result callbacks pass to reFreshBtn: the ATHOU ids mark
	 * authorization results and the SHARE ids mark post results, each with its own branch.
	 */
	private static final int XINLANG_WEIBO_ID_ATHOU = 1001;

	private static final int TENGXUN_WEIBO_ID_ATHOU = 3;

	private static final int RENRENWANG_WEIBO_ID_ATHOU = 2;

	private static final int XINLANG_WEIBO_ID_SHARE = 4;

	private static final int TENGXUN_WEIBO_ID_SHARE = 5;

	private static final int RENREN_ID_SHARE = 6;

	private RennClient mrennClient;
	private RenrenApi mrenrenapi;
	private String mconstText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharetoweibo);
		mBundle = getIntent().getExtras();
		// The launching intent must carry extras with a non-null "Url" string, because the length
		// of mUrl is read a few lines below.
		mUrl = mBundle.getString("Url");
		sContext = this;

		// Read once here; every binding-state submission sends this value.
		userId = Utils.getMessage(sContext, "userId");

		share_et = (EditText) findViewById(R.id.sharetoweibo_et);

		fabuitem = (Button) findViewById(R.id.shaeretoweibo_btn);
		fabuBtn = (Button) findViewById(R.id.share_fabu_btn);
		// 新浪微博
		xinlangitem = (Button) findViewById(R.id.shaeretoweibo_xinlang_btn);
		xinlangBtn = (Button) findViewById(R.id.share_xinlang_btn);
		// 腾讯微博
		tengxunitem = (Button) findViewById(R.id.shaeretoweibo_tengxun_btn);
		tengxunBtn = (Button) findViewById(R.id.share_tengxun_btn);

		// 人人网
		renrenitem = (Button) findViewById(R.id.shaeretoweibo_renren_btn);
		renrenBtn = (Button) findViewById(R.id.share_renren_btn);

		// One progress dialog shared by the three submit tasks: each task shows it when it starts
		// and dismisses it when it ends.
		sDialog = new ProgDialog(sContext);

		// 初始化人人网
		mrennClient = RennClient.getInstance(this);
		// The Renren client is set up before any click can happen, because the Renren button calls
		// setLoginListener and login on mrennClient.
		mrenrenapi = new RenrenApi(new RenrenTo());
		mrenrenapi.initEx(mrennClient, new WeiboListener());

		// These tokens only decide how the buttons first look; the click handlers read them again
		// because authorization or an expired check may store or remove a token in between.
		String xinlangToken = PreferenceUtil.getInstance(sContext).getString("SINA_ACCESS_TOKEN", "");
		String tencentToken = PreferenceUtil.getInstance(sContext).getString("TX_ACCESS_TOKEN", "");
		String rerenToken = PreferenceUtil.getInstance(sContext).getString("RENREN_ACCESS_TOKEN", "");

		// Example: a 30-character URL leaves 140 - 30 = 110, shown as "还可以输入110字".
		textLen -= mUrl.length();

		mText = "还可以输入" + textLen + "字";

		if (fabuitem != null) {
			fabuitem.setText(mText);
		}
		// The URL is set before the watcher is attached, so the prefill does not reach the watcher
		// and is not subtracted from textLen a second time.
		share_et.setText(mUrl);

		share_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Subtracts the characters just inserted. beforeTextChanged first adds back the
				// characters being replaced, so replacing 3 characters with 5 changes textLen by
				// +3 - 5 = -2.
				textLen -= count;
				mText = "还可以输入" + textLen + "字";
				if (fabuitem != null) {
					fabuitem.setText(mText);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				textLen += count;
				mText = "还可以输入" + textLen + "字";
				if (fabuitem != null) {
					fabuitem.setText(mText);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// fabuitem also serves as the counter label. It and the three item buttons are disabled so
		// they only display, and the clickable controls are the Btn buttons.
		if (fabuitem != null) {
			fabuitem.setEnabled(false);
		}

		if (xinlangitem != null) {
			xinlangitem.setEnabled(false);
		}

		if (tengxunitem != null) {
			tengxunitem.setEnabled(false);
		}

		if (renrenitem != null) {
			renrenitem.setEnabled(false);
		}

		// When a token is stored, it is checked before the button shows as ready. If the check
		// fails, the token is removed, so the next tap takes the authorization branch.
		if (TextUtils.isEmpty(xinlangToken)) {
			xinlangBtn.setBackgroundResource(R.drawable.img_bg_no_support);
			xinlangBtn.setText("绑定");
		} else {
			SinaWeiboUtil.getInstance(sContext).initSinaWeiboEx(new WeiboListener() {
				@Override
				public void init(boolean isValid) {
					if (isValid) {
						xinlangBtn.setBackgroundResource(R.drawable.img_share_normal);
						xinlangBtn.setText(null);
					} else {
						PreferenceUtil.getInstance(sContext).remove("SINA_ACCESS_TOKEN");
						xinlangBtn.setBackgroundResource(R.drawable.img_bg_no_support);
						xinlangBtn.setText("绑定");
					}
				}
			});
		}

		if (TextUtils.isEmpty(tencentToken)) {
			tengxunBtn.setBackgroundResource(R.drawable.img_bg_no_support);
			tengxunBtn.setText("绑定");
		} else {
			TencentWeiboUtil.getInstance(sContext).initTencentWeiboEx(new WeiboListener() {

				@Override
				public void init(boolean isValid) {
					if (isValid) {
						tengxunBtn.setBackgroundResource(R.drawable.img_share_normal);
						tengxunBtn.setText(null);
					} else {
						PreferenceUtil.getInstance(sContext).remove("TX_ACCESS_TOKEN");
						tengxunBtn.setBackgroundResource(R.drawable.img_bg_no_support);
						tengxunBtn.setText("绑定");
					}
				}
			});
		}

		// 根据是否存储token来判断是否为绑定状态，如果不是则调用validate api 来验证是否已过期
		if (TextUtils.isEmpty(rerenToken)) {
			renrenBtn.setBackgroundResource(R.drawable.img_bg_no_support);
			renrenBtn.setText("绑定");
		} else {
			RenrenUtil.getInstance(sContext).checkTokenEx(new WeiboListener() {

				@Override
				public void init(boolean isValid) {
					if (isValid) {
						renrenBtn.setBackgroundResource(R.drawable.img_share_normal);
						renrenBtn.setText(null);
					} else {
						PreferenceUtil.getInstance(sContext).remove("RENREN_ACCESS_TOKEN");
						renrenBtn.setBackgroundResource(R.drawable.img_bg_no_support);
						renrenBtn.setText("绑定");
					}
				}
			});
		}
		xinlangBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so that a Tencent authorization result arriving later through
				// onActivityResult is not applied while the user is working with Sina.
				mIsTengxunweiboClick = false;
				// Deselecting needs no network call. Selecting becomes true only after a token is
				// confirmed valid or authorization succeeds.
				if (mIsselectedxinlang) {
					mIsselectedxinlang = false;
					xinlangBtn.setBackgroundResource(R.drawable.img_share_normal);
					xinlangBtn.setText(null);
				} else {

					String xinlangToken = PreferenceUtil.getInstance(sContext).getString("SINA_ACCESS_TOKEN", "");
					// 判断最后一次获取的新浪微博token是否为空
					if (TextUtils.isEmpty(xinlangToken)) {
						// 如果为空，则认为没有授权，调用新浪网页授权
						SinaWeiboUtil.getInstance(sContext).authEx(new WeiboListener() {
							@Override
							public void onResult(boolean result, int id, String s) {
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										reFreshBtn(result, id, s);
									}
								});
							}
						});
					} else {
						// 检测新浪微博token是否已过期
						SinaWeiboUtil.getInstance(sContext).initSinaWeiboEx(new WeiboListener() {
							@Override
							public void init(boolean isValid) {
								if (isValid) {
									mIsselectedxinlang = true;
									xinlangBtn.setBackgroundResource(R.drawable.img_share_selected);
									xinlangBtn.setText(null);
								} else {
									// An expired token is removed and the button shows as unbound
									// before the re-bind dialog opens. Choosing "取消" leaves it
									// that way.
									PreferenceUtil.getInstance(sContext).remove("SINA_ACCESS_TOKEN");
									xinlangBtn.setBackgroundResource(R.drawable.img_bg_no_support);
									xinlangBtn.setText("绑定");
									// 提示用户token已过期，是否重新绑定
									new AlertDialog.Builder(ShareToWeiboActivity.this)
											.setTitle("您绑定的新浪微博帐号已过期，是否重新绑定？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// 只有联网情况下才重新授权
													if (Util.checkNet(sContext)) {
														// 点击确定，确认重新绑定
														// 调用重新绑定(网页授权)
														SinaWeiboUtil.getInstance(sContext).authEx(
																new WeiboListener() {
																	@Override
																	public void onResult(boolean result, int id,
																			String s) {
																		getHandler().post(new Runnable() {
																			@Override
																			public void run() {
																				reFreshBtn(result, id, s);
																			}
																		});
																	}
																});
													}
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

												}
											}).show();
								}
							}
						});
					}
				}
			}

		});

		tengxunBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that the Tencent button started the flow, so the authorization result that
				// comes back through onActivityResult with request code 1 is passed to reFreshBtn.
				mIsTengxunweiboClick = true;
				if (mIsselectedtengxun) {
					mIsselectedtengxun = false;
					tengxunBtn.setBackgroundResource(R.drawable.img_share_normal);
					tengxunBtn.setText(null);
				} else {
					String tencentToken = PreferenceUtil.getInstance(sContext).getString("TX_ACCESS_TOKEN", "");
					if (TextUtils.isEmpty(tencentToken)) {
						// Same authorize-or-validate flow as the Sina button, using the Tencent
						// token key and utility.
						TencentWeiboUtil.getInstance(sContext).authEx(new WeiboListener() {
							@Override
							public void onResult(boolean result, int id, String s) {
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										reFreshBtn(result, id, s);
									}
								});
							}
						});
					} else {
						// token不为空的话，判断是否已过期，如果过期，则提示用户重新绑定
						TencentWeiboUtil.getInstance(sContext).initTencentWeiboEx(new WeiboListener() {
							@Override
							public void init(boolean isValid) {
								if (isValid) {
									mIsselectedtengxun = true;
									tengxunBtn.setBackgroundResource(R.drawable.img_share_selected);
									tengxunBtn.setText(null);
								} else {
									PreferenceUtil.getInstance(sContext).remove("TX_ACCESS_TOKEN");
									tengxunBtn.setBackgroundResource(R.drawable.img_bg_no_support);
									tengxunBtn.setText("绑定");
									// 提示用户token已过期，是否重新绑定
									new AlertDialog.Builder(ShareToWeiboActivity.this)
											.setTitle("您绑定的腾讯微博帐号已过期，是否重新绑定？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// 只有联网情况下才重新授权
													if (Util.checkNet(sContext)) {
														// 点击确定，确认重新绑定
														// 调用重新绑定(网页授权)
														TencentWeiboUtil.getInstance(sContext).authEx(
																new WeiboListener() {
																	@Override
																	public void onResult(boolean result, int id,
																			String s) {
																		getHandler().post(new Runnable() {
																			@Override
																			public void run() {
																				reFreshBtn(result, id, s);
																			}
																		});
																	}
																});
													}
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

												}
											}).show();
								}
							}
						});
					}
				}
			}
		});
		renrenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsTengxunweiboClick = false;
				if (mIsselectedrenren) {
					mIsselectedrenren = false;
					renrenBtn.setBackgroundResource(R.drawable.img_share_normal);
					renrenBtn.setText(null);

				} else {
					// 第一步判断是否保存了token
					String rerenToken = PreferenceUtil.getInstance(sContext).getString("RENREN_ACCESS_TOKEN", "");
					if (TextUtils.isEmpty(rerenToken)) {
						// 跳转到人人网的connect界面去绑定，绑定成功且token保存后，自动回到应用 并将按钮设为绑定状态
						// 调用人人客户端进程进行人人网授权
						mrennClient.setLoginListener(new RennClient.LoginListener() {
							@Override
							public void onLoginSuccess() {
								mIsselectedrenren = true;
								renrenBtn.setBackgroundResource(R.drawable.img_share_selected);
								renrenBtn.setText(null);
								Toast.makeText(ShareToWeiboActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
								RenrenUtil.getInstance(sContext).saveAccessToken(mrennClient);
								renrenBinding = 1;
								submitRenRen();
							}

							@Override
							public void onLoginCanceled() {
								renrenBtn.setBackgroundResource(R.drawable.img_bg_no_support);
								renrenBtn.setText("绑定");
								Toast.makeText(ShareToWeiboActivity.this, "绑定失败！", Toast.LENGTH_SHORT).show();
							}
						});
						mrennClient.login(ShareToWeiboActivity.this);
					} else {
						// 调用api 调用validate检测token是否已打过期
						RenrenUtil.getInstance(sContext).checkTokenEx(new WeiboListener() {
							@Override
							public void init(boolean isValid) {
								if (isValid) {
									// 如果没过期，则让其可以点击分享
									mIsselectedrenren = true;
									renrenBtn.setBackgroundResource(R.drawable.img_share_selected);
									renrenBtn.setText(null);
								} else {
									// 如果已过期，则提示用户重新绑定
									PreferenceUtil.getInstance(sContext).remove("RENREN_ACCESS_TOKEN");
									renrenBtn.setBackgroundResource(R.drawable.img_bg_no_support);
									renrenBtn.setText("绑定");
									// Re-binding after expiry repeats the same login-listener flow
									// as a first binding.
									new AlertDialog.Builder(ShareToWeiboActivity.this)
											.setTitle("您绑定的人人网帐号已过期，是否重新绑定？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													if (Util.checkNet(sContext)) {
														// 跳转到人人网的connect界面去绑定，绑定成功且token保存后，自动回到应用
														// 调用人人客户端进程进行人人网授权
														mrennClient.setLoginListener(new RennClient.LoginListener() {
															@Override
															public void onLoginSuccess() {
																mIsselectedrenren = true;
																renrenBtn
																		.setBackgroundResource(R.drawable.img_share_selected);
																renrenBtn.setText(null);
																Toast.makeText(ShareToWeiboActivity.this, "绑定成功！",
																		Toast.LENGTH_SHORT).show();
																RenrenUtil.getInstance(sContext).saveAccessToken(
																		mrennClient);
																renrenBinding = 1;
																submitRenRen();
															}

															@Override
															public void onLoginCanceled() {
																renrenBtn
																		.setBackgroundResource(R.drawable.img_bg_no_support);
																renrenBtn.setText("绑定");
																Toast.makeText(ShareToWeiboActivity.this, "绑定失败！",
																		Toast.LENGTH_SHORT).show();
															}
														});
														mrennClient.login(ShareToWeiboActivity.this);
													}
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
								}
							}
						});
					}
				}
			}
		});
		fabuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is captured once here, so the follow-up posts chained from reFreshBtn
				// send the same text even if the box is edited meanwhile.
				mconstText = share_et.getText().toString();
				// Only the first selected service in the order Sina, Tencent, Renren is called
				// here; reFreshBtn starts the remaining selected ones when each post result
				// arrives.
				if (mIsselectedxinlang) {
					// 发新浪微博
					SinaWeiboUtil.getInstance(sContext).update(mconstText, null, null, new WeiboListener() {
						@Override
						public void onResult(boolean result, int id, String s) {
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									reFreshBtn(result, id, s);
								}
							});
						}
					});
				} else if (mIsselectedtengxun) {
					// 发腾讯微博
					TencentWeiboUtil.getInstance(sContext).addWeibo(mconstText, 0L, 0L, 0, 0, new WeiboListener() {
						@Override
						public void onResult(boolean result, int id, String s) {
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									reFreshBtn(result, id, s);
								}
							});
						}
					});
				} else if (mIsselectedrenren) {
					try {
						// 调用线程将 分享链接数据给到第三方 进行分享 并将分享结果返回更新界面
						RenrenUtil.getInstance(sContext).sendMessage(sContext, "点击链接", "我发布了一条出国留学消息", "出国留学消息",
								mUrl, new WeiboListener() {
									@Override
									public void onResult(boolean result, int id, String s) {
										getHandler().post(new Runnable() {
											@Override
											public void run() {
												reFreshBtn(result, id, s);
											}
										});
									}
								});
					} catch (RennException e) {
						// When sendMessage throws, no result callback runs, so the screen stays
						// open and the chain stops.
						e.printStackTrace();
					}
				} else {
					// Shown when no service is selected; nothing is sent.
					Toast.makeText(sContext, "请选择要分享的微博/人人网", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static Handler mHandler;

	/**
	 * The handler is static and created lazily on the main Looper, so the share results that the
	 * services report from their own threads reach the views on the UI thread.
	 */
	public static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	/**
	 * 更新界面按钮
	 */
	public void reFreshBtn(boolean result, int id, String s) {
		// Each branch must match an id that a callback reports; an id that matches no case is
		// ignored.
		switch (id) {
		case XINLANG_WEIBO_ID_ATHOU:
			// 新浪微博授权结果
			if (result) {
				sinaBinding = 1;
				mIsselectedxinlang = true;
				xinlangBtn.setBackgroundResource(R.drawable.img_share_selected);
				xinlangBtn.setText(null);
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			} else {
				sinaBinding = 0;
				mIsselectedxinlang = false;
				xinlangBtn.setBackgroundResource(R.drawable.img_bg_no_support);
				xinlangBtn.setText("绑定");
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			}
			// Called on success and on failure, so the server receives sinaBinding as 1 or 0.
			submitSinaWeiXin();
			break;
		case RENRENWANG_WEIBO_ID_ATHOU:
			// 人人网授权结果
			if (result) {
				renrenBinding = 1;
				mIsselectedrenren = true;
				renrenBtn.setBackgroundResource(R.drawable.img_share_selected);
				renrenBtn.setText(null);
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			} else {
				renrenBinding = 0;
				mIsselectedrenren = false;
				renrenBtn.setBackgroundResource(R.drawable.img_bg_no_support);
				renrenBtn.setText("绑定");
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			}
			// Reports renrenBinding for either outcome, like the Sina case.
			submitRenRen();
			break;
		case TENGXUN_WEIBO_ID_ATHOU:
			// 腾讯微博授权结果
			if (result) {
				txBinding = 1;
				mIsselectedtengxun = true;
				tengxunBtn.setBackgroundResource(R.drawable.img_share_selected);
				tengxunBtn.setText(null);
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			} else {
				txBinding = 0;
				mIsselectedtengxun = false;
				tengxunBtn.setBackgroundResource(R.drawable.img_bg_no_support);
				tengxunBtn.setText("绑定");
				Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			}
			submitTXWeiXun();
			// After a Tencent authorization is handled, the flag is cleared, so further request-1
			// results are ignored until the Tencent button is tapped again.
			mIsTengxunweiboClick = false;
			break;
		case RENREN_ID_SHARE:
			// 分享消息给人人网
			Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			// Renren is always last in the chain, so its post result closes the screen.
			finish();
			break;
		case XINLANG_WEIBO_ID_SHARE:
			// 分享消息给新浪微博
			Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			// The result flag is not checked in the share cases, so the chain goes on to the next
			// selected service even after a failed post. From Sina it continues with Tencent, else
			// with Renren, else finishes.
			if (mIsselectedtengxun) {
				// 如果腾讯微博被选中，继续发腾讯微博
				TencentWeiboUtil.getInstance(sContext).addWeibo(mconstText, 0L, 0L, 0, 0, new WeiboListener() {
					@Override
					public void onResult(boolean result, int id, String s) {
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								reFreshBtn(result, id, s);
							}
						});
					}
				});
			} else if (!mIsselectedtengxun && mIsselectedrenren) {
				if (mIsselectedrenren) {
					try {
						// 调用线程将 分享链接数据给到第三方 进行分享 并将分享结果返回更新界面
						RenrenUtil.getInstance(sContext).sendMessage(sContext, "点击链接", "我发布了一条出国留学消息", "出国留学消息",
								mUrl, new WeiboListener() {
									@Override
									public void onResult(boolean result, int id, String s) {
										getHandler().post(new Runnable() {
											@Override
											public void run() {
												reFreshBtn(result, id, s);
											}
										});
									}
								});
					} catch (RennException e) {
						e.printStackTrace();
					}
				}
			} else if (!mIsselectedtengxun && !mIsselectedrenren) {
				// 如果只分享了 新浪微博, 则直接finish 退出当前界面
				finish();
			}
			break;
		// From Tencent the chain can only continue with Renren; otherwise the screen closes.
		case TENGXUN_WEIBO_ID_SHARE:
			// 分享消息给腾讯微博
			Toast.makeText(sContext, s, Toast.LENGTH_SHORT).show();
			if (mIsselectedrenren) {
				try {
					// 调用线程将 分享链接数据给到第三方 进行分享 并将分享结果返回更新界面
					RenrenUtil.getInstance(sContext).sendMessage(sContext, "点击链接", "我发布了一条出国留学消息", "出国留学消息", mUrl,
							new WeiboListener() {
								@Override
								public void onResult(boolean result, int id, String s) {
									getHandler().post(new Runnable() {
										@Override
										public void run() {
											reFreshBtn(result, id, s);
										}
									});
								}
							});
				} catch (RennException e) {
					e.printStackTrace();
				}
			} else {
				// 人人网未被选中， 则退出当前分享界面
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is Tencent authorization. 32973 is handed to the Sina utility together
		// with the full result.
		switch (requestCode) {
		case 1:// 腾讯微博授权回调
			TencentWeiboUtil.getInstance(sContext).webAuthOnResultEx(new WeiboListener() {
				@Override
				public void onResult(boolean result, int id, String s) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							// Applied only if the Tencent button started this authorization (see
							// mIsTengxunweiboClick).
							if (mIsTengxunweiboClick) {
								reFreshBtn(result, id, s);
							}
						}
					});
				}
			});
			break;
		case 32973:// 新浪微博回调
			SinaWeiboUtil.getInstance(sContext).authCallBack(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the current sinaBinding with userId. The shared dialog is shown while the task runs,
	 * and on failure the error message appears as a toast.
	 */
	private void submitSinaWeiXin() {
		// 提交新浪微博绑定状态
		SubmitSinaWeiboTask task = new SubmitSinaWeiboTask(new AsyncTaskDelegate<Void>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void e) {
				sDialog.dismiss();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
			}
		});
		task.start(userId, sinaBinding);
	}

	/**
	 * Same flow as submitSinaWeiXin, sending txBinding.
	 */
	private void submitTXWeiXun() {
		// 提交腾讯微博绑定状态
		SubmitTXWeiboTask task = new SubmitTXWeiboTask(new AsyncTaskDelegate<Void>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void e) {
				sDialog.dismiss();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
			}
		});
		task.start(userId, txBinding);
	}

	/**
	 * Same flow as submitSinaWeiXin, sending renrenBinding; called from reFreshBtn and from both
	 * Renren login-success listeners.
	 */
	private void submitRenRen() {
		// 提交人人网绑定状态
		SubmitRenRenWeiboTask task = new SubmitRenRenWeiboTask(new AsyncTaskDelegate<Void>() {
			@Override
			public void willStart(AsyncTask<?, ?, ?> asyncTask) {
				sDialog.show();
			}

			@Override
			public void onSuccess(AsyncTask<?, ?, ?> asyncTask, Void e) {
				sDialog.dismiss();
			}

			@Override
			public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String errMsg) {
				sDialog.dismiss();
				Utils.showToast(sContext, errMsg);
			}
		});
		task.start(userId, renrenBinding);
	}

	/**
	 * Callback base with empty methods. Callers override init for token-validity checks and
	 * onResult for authorization and post results; each override is an inner instance tied to this
	 * activity.
	 */
	public class WeiboListener {
		public void onResult(boolean result, int id, String msg) {

		}

		public void init(boolean isValid) {

		}
	}

}
