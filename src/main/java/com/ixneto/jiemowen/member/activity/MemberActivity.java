/*
 * Shows the user's profile screen and runs its actions: loading profile data from the server,
 * choosing or taking a photo and cropping and uploading it as the avatar, binding and unbinding
 * Sina Weibo, Tencent Weibo and Renren accounts, checking for a new app version, and opening the
 * about and favorites screens. onCreate starts GetPersonalInfoTask, whose success fills the name,
 * avatar and binding values through initInfos. It also sets each binding button's label from the
 * saved access token and that token's checked validity. Sina and Tencent auth and logout results
 * are posted to the main thread and go through reFreshBtn, which updates the label and binding
 * value and reports the new state to the server. Per-provider click flags block overlapping
 * attempts until a result, a cancel or a missing network clears them, and a receiver registered in
 * onCreate and unregistered in onDestroy keeps the shown nickname in step with edits made
 * elsewhere.
 */
package com.ixneto.jiemowen.member.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;
import com.ixneto.jiemowen.FileUtils;
import com.ixneto.jiemowen.ImageUtils;
import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.ProgDialog;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.StringUtils;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.bind.LOG;
import com.ixneto.jiemowen.bind.PreferenceUtil;
import com.ixneto.jiemowen.bind.RenrenApi;
import com.ixneto.jiemowen.bind.RenrenTo;
import com.ixneto.jiemowen.bind.RenrenUtil;
import com.ixneto.jiemowen.bind.SinaWeiboUtil;
import com.ixneto.jiemowen.bind.TencentWeiboUtil;
import com.ixneto.jiemowen.bind.Util;
import com.ixneto.jiemowen.member.task.CheckUpdateTask;
import com.ixneto.jiemowen.member.task.GetPersonalInfoTask;
import com.ixneto.jiemowen.member.task.SubmitImgIconTask;
import com.ixneto.jiemowen.member.task.SubmitRenRenWeiboTask;
import com.ixneto.jiemowen.member.task.SubmitSinaWeiboTask;
import com.ixneto.jiemowen.member.task.SubmitTXWeiboTask;
import com.ixneto.jiemowen.object.CheckUpdate;
import com.ixneto.jiemowen.object.User;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 这是用户资料界面
 * 动作： 上传头像、修改昵称、使用第三方登录、更新、查看关于
 */
@SuppressLint("SimpleDateFormat")
public class MemberActivity extends NetBaseActivity implements View.OnClickListener {
    /**
     * Tag passed to the log call in onActivityResult.
     */
    private static final String TAG = "MemberActivity";
    
	/** 我的收藏 --- 新浪微博--- 腾讯微博 --- 人人网 --- 微信 */
	private Button mFavoriteBtn, mXinlangBtn, mTengxunBtn, mRenrenBtn, mWeixinBtn;
	/** 版本更新、 关于 */
	private Button updateBtn, aboutBtn;
	/**
	 * Set to this activity in onCreate and used for toasts, dialogs, preferences and the
	 * getInstance calls of the provider helpers.
	 */
	private Context sContext = null;
	/** 新浪微博绑定状态检测了 */
	private boolean mXinlangBtnIsclick = false;
	/** 腾讯微博绑定状态检测 */
	private boolean mTengxuBtnIsclick = false;
	/** 人人网绑定状态检测 */
	private boolean mRenrenBtnIsclick = false;
	/** 最近一次点击的是否为腾讯微博按钮 */
	private boolean mIsTengxunweiboClick = false;
	/**
	 * Filled from the package info in onCreate. The update check compares it as text with the
	 * server's newest version number, so any difference offers the update dialog, not only a
	 * higher number.
	 */
	private String versionName;// 版本号
	/** 要更新的昵称 */
	private String nickName = "";
	/**
	 * Filled from the server profile in initInfos and used as the starting nickname.
	 */
	private String userName = "";
	/**
	 * Comes from the server profile. When that is empty and there is no nickname, initInfos reads
	 * the device's line number and saves it, and the mobile is shown in place of the nickname.
	 */
	private String userMobile = "";
	/**
	 * Read from saved data in onCreate and sent with the profile, avatar upload and binding tasks,
	 * so it must be set before initView runs.
	 */
	private int userId = 0;
	/**
	 * Binding values use 1 for bound and 0 for not bound. They are loaded in initInfos, changed by
	 * reFreshBtn or the Renren login listeners, and then sent by the matching submit method.
	 */
	private int sinaBinding = 0;
	private int txBinding = 0;
	private int renrenBinding = 0;
	/** 人人网第三方登录用到的类 */
	private RennClient mrennClient;
	private RenrenApi mrenrenapi;
	
	/**
	 * One progress dialog shared by all the tasks here: willStart shows it, and success or failure
	 * dismisses it.
	 */
	private ProgDialog sDialog;
	/**
	 * Replaced by the profile task's result; initInfos reads only its first element.
	 */
	private List<User> sUsers;
	/** 个人昵称、头像、更改昵称的控件 */
	private ImageView avatarIV;
	/**
	 * Tapping it opens NickNameActivity; the changed name comes back through
	 * ChangeNicknameReceiver.
	 */
	private View settingName;
	private TextView mNameTv;
	/** 图片的URL 头像 */
	private String userAvatar = "";
	/**
	 * Server avatar URL, or the cached one when the server gives none. uploadNewPhoto also takes a
	 * file name from it for the local copy of the new picture.
	 */
	private String avatar = "";
	
	/**
	 * Created lazily by getHandler and shared by all instances because it is static.
	 */
	private static Handler mHandler;
	
	/**
	 * Computed once when the class loads. Camera shots and crop results are both written to this
	 * directory.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/JIEMOWEN/Portrait/";
	/** 剪切图片==头像的临时存储路径 */
	private Uri origUri;
	/**
	 * Points at the newest target file. The camera step sets it to the photo file, and the crop
	 * step then replaces it with the crop output, which is why the camera file is kept separately
	 * in origUri.
	 */
	private Uri cropUri;
	/**
	 * Together with protraitPath, this names the last target file. After a crop it is the crop
	 * output that uploadNewPhoto checks and uploads.
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;
	private Bitmap bitmap;
	/** 裁剪图片的大小 */
	private final static int CROP = 200;
	/**
	 * Ids that the auth and logout callbacks report. reFreshBtn matches them to choose the button
	 * and binding value to update.
	 */
	private static final int RENRENWANG_WEIBO_ID_ATHOU = 2;
	private static final int TENGXUN_WEIBO_ID_ATHOU = 3;
	private static final int XINLANG_WEIBO_ID_ATHOU = 1001;
	
	/** 接收昵称修改的广播 */
	private ChangeNicknameReceiver sChangeNicknameReceiver;
	
	private long sExitTime = 0;
	
	/**
	 * Created while the activity is constructed, which happens on the main thread. The Sina and
	 * Tencent logout callbacks post through it, while the other paths use getHandler; both run on
	 * the main looper.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		
		sContext = this;
		// If the version lookup fails, the stack trace is printed and versionName stays unset.
		try {
			versionName = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The dialog must exist before initView, because the profile task's willStart shows it.
		sDialog = new ProgDialog(sContext);
		userId = Utils.getMessage(sContext, "userId");
		avatarIV = (ImageView) findViewById(R.id.activity_member_avatar);
		settingName = findViewById(R.id.activity_member_setting_name);
		mNameTv = (TextView) findViewById(R.id.activity_member_name);
		mFavoriteBtn = (Button) findViewById(R.id.favorite_btn);
		mXinlangBtn = (Button) findViewById(R.id.xinlang_btn);
		mTengxunBtn = (Button) findViewById(R.id.tengxun_btn);
		mRenrenBtn = (Button) findViewById(R.id.renren_btn);
		mWeixinBtn = (Button) findViewById(R.id.weinxin_btn);
		aboutBtn = (Button) findViewById(R.id.about_btn);
		updateBtn = (Button) findViewById(R.id.update_btn);
		// Starts as an empty list, and the profile task replaces it only on success.
		sUsers = new ArrayList<User>();
		// The profile fetch runs asynchronously, so userMobile and the binding values still hold
		// their defaults when the next lines run.
		initView();
		
		// This runs before the profile arrives, so userMobile still has its initial empty value
		// and the saved mobile is loaded. initInfos later overwrites it with the server value.
		if (userMobile.equals("") || userMobile == null) {
			userMobile = Utils.getInfo(sContext, "userMobile");
		}
		
		avatarIV.setOnClickListener(this);
		settingName.setOnClickListener(this);
		mFavoriteBtn.setOnClickListener(this);
		// 第三方登陆按钮监听
		mXinlangBtn.setOnClickListener(this);
		mTengxunBtn.setOnClickListener(this);
		mRenrenBtn.setOnClickListener(this);
		mWeixinBtn.setOnClickListener(this);
		
		// 第三方登录
		mrennClient = RennClient.getInstance(this);
		mrenrenapi = new RenrenApi(new RenrenTo());
		mrenrenapi.init(mrennClient, new WeiboListener());
		// An empty saved token means the account is not bound; a non-empty one is checked for
		// validity below before the unbind label is shown.
		String sinaWeiboAccessToken = PreferenceUtil.getInstance(sContext)
				.getString("SINA_ACCESS_TOKEN", "");
		String tencentAccessToken = PreferenceUtil.getInstance(sContext)
				.getString("TX_ACCESS_TOKEN", "");
		String renrenAccessToken = PreferenceUtil.getInstance(sContext)
				.getString("RENREN_ACCESS_TOKEN", "");
		
		// An invalid Sina token is removed from preferences, so the next click goes straight to a
		// fresh authorisation instead of the expired-token dialog.
		if (TextUtils.isEmpty(sinaWeiboAccessToken)) {
			mXinlangBtn.setText("绑定新浪微博帐号");
		} else {
			SinaWeiboUtil.getInstance(sContext).initSinaWeibo(
					new WeiboListener() {
						@Override
						public void init(boolean isValid) {
							if (isValid) {
								mXinlangBtn.setText("取消绑定新浪微博帐号");
							} else {
								PreferenceUtil.getInstance(sContext).remove(
										"SINA_ACCESS_TOKEN");
								mXinlangBtn.setText("绑定新浪微博帐号");
							}
						}
					});
		}
		// Tencent follows the Sina pattern: no token gives the bind label, and an invalid token is
		// removed and the label reset to bind.
		if (TextUtils.isEmpty(tencentAccessToken)) {
			mTengxunBtn.setText("绑定腾讯微博帐号");
		} else {
			TencentWeiboUtil.getInstance(sContext).initTencentWeibo(
					new WeiboListener() {
						@Override
						public void init(boolean isValid) {
							if (isValid) {
								mTengxunBtn.setText("取消绑定腾讯微博帐号");
							} else {
								PreferenceUtil.getInstance(sContext).remove(
										"TX_ACCESS_TOKEN");
								mTengxunBtn.setText("绑定腾讯微博帐号");
							}
						}
					});
			mTengxunBtn.setText("取消绑定腾讯微博帐号");
		}
		
		// The update check shows the progress dialog, then compares versions and either says the
		// app is current or offers the download.
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckUpdateTask task = new CheckUpdateTask(
						new AsyncTaskDelegate<CheckUpdate>() {
							
							@Override
							public void willStart(AsyncTask<?, ?, ?> asyncTask) {
								sDialog.show();
							}
							
							@Override
							public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
									final CheckUpdate value) {
								sDialog.dismiss();
								// Example: local "1.0.2" against server "1.0.3" opens the dialog;
								// "1.0.3" against "1.0.3" only shows the up-to-date toast.
								if (versionName.equals(value.getNew_apk_num())) {
									Toast.makeText(sContext, "当前版本为最新版本，无需更新！",
											Toast.LENGTH_SHORT).show();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											sContext);
									builder.setTitle("版本号:"
											+ value.getNew_apk_num());
									builder.setMessage(value.getDate()
											+ "\n" + value.getApp_info() + "\n"
											+ value.getUpdates());
									builder.setPositiveButton("立即更新",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// ACTION_VIEW with the package URL hands the
													// download to whatever app handles that link.
													Intent it = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(value
																	.getNew_apk_url()));
													startActivity(it);
												}
											});
									builder.setNegativeButton("稍后再说",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									Dialog noticeDialog = builder.create();
									noticeDialog.show();
								}
							}
							
							@Override
							public void onFailed(AsyncTask<?, ?, ?> asyncTask,
									Throwable throwable, String errMsg) {
								sDialog.dismiss();
								Toast.makeText(sContext, errMsg,
										Toast.LENGTH_SHORT).show();
							}
						});
				task.execute();
			}
		});
		
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(sContext, AboutActivitiy.class);
				startActivity(intent);
			}
		});
		
		// An invalid Renren token only resets the label and stays saved, so the next click goes to
		// the expired-token dialog in dorenrenBtn instead of a fresh login.
		if (TextUtils.isEmpty(renrenAccessToken)) {
			mRenrenBtn.setText("绑定人人网帐号");
		} else {
			RenrenUtil.getInstance(sContext).checkToken(new WeiboListener() {
				@Override
				public void init(boolean isValid) {
					if (isValid) {
						mRenrenBtn.setText("取消绑定人人网帐号");
					} else {
						mRenrenBtn.setText("绑定人人网帐号");
					}
				}
			});
		}
		// Registered here and unregistered in onDestroy; the pair must stay matched across the
		// activity's lifetime.
		sChangeNicknameReceiver = new ChangeNicknameReceiver();
		sChangeNicknameReceiver.register();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Offers album or camera; imageChooseItem maps index 0 to the album and 1 to the camera.
		case R.id.activity_member_avatar: {
			final CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageChooseItem(items);
			break;
		}
		// The nickname screen sends its result as a broadcast, not as an activity result.
		case R.id.activity_member_setting_name:
			Intent intent = new Intent();
			intent.setClass(sContext, NickNameActivity.class);
			startActivity(intent);
			break;
		
		case R.id.favorite_btn:
			Intent favoriteIntent = new Intent();
			favoriteIntent.setClass(this, MyFavoriteActivity.class);
			startActivity(favoriteIntent);
			break;
		case R.id.xinlang_btn:
			// Cleared so that a Tencent result arriving later through onActivityResult is not
			// applied after this click.
			mIsTengxunweiboClick = false;
			// The flag blocks a second Sina auth while one is pending. It is cleared by reFreshBtn
			// for the Sina id, by cancelling a dialog, or when there is no network to start one.
			if (mXinlangBtnIsclick) {
				Toast.makeText(sContext, "正在绑定新浪微博请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				mXinlangBtnIsclick = true;
				doxinlangBtn();
			}
			break;
		case R.id.tengxun_btn:
			// Set so that the Tencent result delivered to onActivityResult with request code 1
			// updates the screen.
			mIsTengxunweiboClick = true;
			// The flag is cleared by reFreshBtn for the Tencent id, by cancelling or dismissing a
			// dialog, or when the expired-token dialog finds no network.
			if (mTengxuBtnIsclick) {
				Toast.makeText(sContext, "正在绑定腾讯微博请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				mTengxuBtnIsclick = true;
				dotengxunBtn();
			}
			break;
		case R.id.renren_btn:
			mIsTengxunweiboClick = false;
			// The flag blocks repeated Renren logins. It is cleared by the login listener
			// callbacks, the unbind result, cancelling a dialog, or when there is no network.
			if (mRenrenBtnIsclick) {
				Toast.makeText(sContext, "正在绑定人人网请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				mRenrenBtnIsclick = true;
				dorenrenBtn();
			}
			break;
		default:
			break;
		}
	}
	
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// getPackageInfo with flags 0 throws NameNotFoundException if the package is unknown. The
		// caller catches it and leaves versionName unset.
		return packInfo.versionName;
	}
	
	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Only indices 0 and 1 do anything; any other index is ignored.
						if (item == 0) {
							startImagePick();
						} else if (item == 1) {
							startActionCamera();
						}
					}
				}).create();
		
		imageDialog.show();
	}
	
	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		// Asks for any openable image through a chooser; onActivityResult picks the result up as
		// request 10002.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 10002);
	}
	
	/**
	 * 选择拍照裁剪
	 */
	private void startActionCamera() {
		// The camera writes the full photo to the file URI from getCameraTempFile. If storage is
		// not mounted that URI is null and a toast is shown.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 10001);
	}
	
	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private Uri getCameraTempFile() {
		// The local variable shadows the field; the field and origUri are both set to the same
		// camera file.
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// Names have second resolution, as in jiemo_camera_ followed by 14 digits and .jpg, so
			// two shots within one second get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "jiemo_camera_" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			origUri = this.cropUri;
		} else {
			Utils.toast(sContext, "无法保存上传的头像，请检查SD卡是否挂载");
		}
		return cropUri;
	}
	
	/**
	 * 调用系统裁剪图片
	 */
	private void startActionCrop(Uri data) {
		// Uses the system crop action to produce a 200 by 200 square at 1:1 aspect, scaling small
		// images up. The result comes back as request 10000.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// When storage is not mounted, getUploadTempFile shows a toast and returns null for the
		// output.
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", CROP);// 裁剪区的宽
		intent.putExtra("outputY", CROP);// 裁剪区的高
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("scaleUpIfNeeded", true);// 需要时放大
		startActivityForResult(intent, 10000);
	}
	
	/**
	 * 使用公用的图片路径加上时间戳防止重名
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Utils.toast(sContext, "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Resolves the source path from a non-standard URI first and falls back to a media lookup.
		// The extension then comes from that path, with jpg as the default: a path ending in .png
		// gives osc_crop_ plus the timestamp and .png.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext;
		ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		String cropFileName = "osc_crop_" + timeStamp + "." + ext;
		// Overwrites protraitPath and protraitFile so that uploadNewPhoto reads the crop output
		// rather than the camera original.
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}
	
	/**
	 * 上传新照片
	 */
	private void uploadNewPhoto() {
		// Needs a non-empty path and an existing file. The picture is loaded as a thumbnail
		// bounded by CROP on each side; otherwise a toast is shown and the dialog closed.
		if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP,
					CROP);
		} else {
			Utils.toast(sContext, "图像不存在，上传失败·");
			sDialog.dismiss();
			return;
		}
		// When the thumbnail cannot be decoded, nothing is uploaded or saved and no message is
		// shown.
		if (protraitBitmap != null) {
			// The upload runs asynchronously, and the local save below runs straight away without
			// waiting for the upload result.
			uploadFile(protraitPath);
			// The local copy is named after the current avatar URL's file name.
			String filename = FileUtils.getFileName(avatar);
			try {
				ImageUtils.saveImage(sContext, filename, protraitBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传头像文件
	 */
	public void uploadFile(String filePath) {
		final SubmitImgIconTask task = new SubmitImgIconTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Void value) {
						sDialog.dismiss();
						// The view shows the thumbnail decoded before the upload, not an image
						// fetched back from the server.
						avatarIV.setImageBitmap(protraitBitmap);
					}
					
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, filePath);
	}
	
	/**
	 * 将新浪微博绑定状态提交到服务器
	 */
	private void submitSinaWeiXin() {
		// Sends the current sinaBinding value. reFreshBtn has already updated the button, so
		// success only closes the dialog and failure only shows the error.
		final SubmitSinaWeiboTask task = new SubmitSinaWeiboTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Void value) {
						sDialog.dismiss();
					}
					
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, sinaBinding);
	}
	
	/**
	 * 腾讯微博绑定状态发送到服务器
	 */
	private void submitTXWeiXun() {
		// Sends txBinding with the same show, dismiss and toast handling as the Sina submit.
		final SubmitTXWeiboTask task = new SubmitTXWeiboTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Void value) {
						sDialog.dismiss();
					}
					
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, txBinding);
	}
	
	/**
	 * 发送人人网绑定状态到服务器
	 */
	private void submitRenRen() {
		// Sends renrenBinding. It is called from reFreshBtn and from the Renren login and unbind
		// paths after the value is set.
		final SubmitRenRenWeiboTask task = new SubmitRenRenWeiboTask(
				new AsyncTaskDelegate<Void>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							Void value) {
						sDialog.dismiss();
					}
					
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, renrenBinding);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sChangeNicknameReceiver.unregister();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Logs the request code of every result before dispatching it.
		LOG.cstdr(TAG, "===================onActivityResult===========requestCode = " + requestCode);
		// The photo flow runs in three steps through these request codes: album pick (10002) or
		// camera (10001) leads to the crop screen, and the crop result (10000) triggers the
		// upload. The crop step for the camera uses origUri, which is stored before the camera
		// starts, because the camera result carries no data to read a path from. A step that the
		// user cancels ends the flow.
		switch (requestCode) {
		case 10000:
			if (resultCode == RESULT_OK) {
				uploadNewPhoto();
			}
			break;
		case 10001:
			if (resultCode == RESULT_OK) {
				startActionCrop(origUri);
			}
			break;
		case 10002:
			if (resultCode == RESULT_OK && data != null) {
				startActionCrop(data.getData());
			}
			break;
		
		case 1:
			// Hands the Tencent web-auth result to TencentWeiboUtil. The outcome is posted to the
			// main thread and applied only if the last click was the Tencent button.
			TencentWeiboUtil.getInstance(sContext).webAuthOnResult(
					new WeiboListener() {
						@Override
						public void onResult(final boolean result,
								final int id, final String message) {
							// 腾讯微博认证的结果 成功或者失败
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									if (mIsTengxunweiboClick) {
										reFreshBtn(result, id, message);
									}
								}
							});
						}
					});
			break;
		case 32973:// 新浪微博授权回调
			// Passes the request code, result code and data to SinaWeiboUtil, which continues the
			// Sina auth flow started in doxinlangBtn.
			SinaWeiboUtil.getInstance(sContext).authCallBack(requestCode,
					resultCode, data);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * The handler is static and created on first call, on the main Looper, so posts from any
	 * thread run on the UI thread.
	 */
	public static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}
	
	/**
	 * 第三方帐号绑定结果的界面刷新
	 */
	public void reFreshBtn(boolean result, int id, String message) {
		// Every matched branch sets the binding value to 1 or 0, switches the label, toasts the
		// message and sends the value to the server. Example: result false with id 3 sets
		// txBinding to 0, shows the bind label, submits 0 and clears both Tencent flags. Unknown
		// ids change nothing.
		switch (id) {
		case RENRENWANG_WEIBO_ID_ATHOU:
			if (result) {
				renrenBinding = 1;
				mRenrenBtn.setText("取消绑定人人网帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			} else {
				renrenBinding = 0;
				mRenrenBtn.setText("绑定人人网帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			}
			// The Renren branch does not clear mRenrenBtnIsclick; the Renren login listeners and
			// unbind dialog do that themselves.
			submitRenRen();
			break;
		case TENGXUN_WEIBO_ID_ATHOU:
			if (result) {
				txBinding = 1;
				mTengxunBtn.setText("取消绑定腾讯微博帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			} else {
				txBinding = 0;
				mTengxunBtn.setText("绑定腾讯微博帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			}
			submitTXWeiXun();
			// Cleared after the submit starts, so the button accepts a new click while the server
			// call is still running.
			mTengxuBtnIsclick = false;
			mIsTengxunweiboClick = false;
			break;
		
		case XINLANG_WEIBO_ID_ATHOU:
			if (result) {
				sinaBinding = 1;
				mXinlangBtn.setText("取消绑定新浪微博帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			} else {
				sinaBinding = 0;
				mXinlangBtn.setText("绑定新浪微博帐号");
				Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
			}
			submitSinaWeiXin();
			mXinlangBtnIsclick = false;
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 新浪微博登陆功能
	 */
	private void doxinlangBtn() {
		// With no saved token, the method authorises directly if there is network. With a saved
		// token it first checks validity, then offers to unbind a valid account or to rebind an
		// expired one.
		String sinaWeiboAccessToken = PreferenceUtil.getInstance(sContext)
				.getString("SINA_ACCESS_TOKEN", "");
		
		if (TextUtils.isEmpty(sinaWeiboAccessToken)) {
			if (Util.checkNet(sContext)) {
				SinaWeiboUtil.getInstance(sContext).auth(new WeiboListener() {
					@Override
					public void onResult(final boolean result, final int id,
							final String message) {
						// 新浪微博认证的结果 成功或者失败
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								reFreshBtn(result, id, message);
							}
						});
					}
				});
			} else {
				// No network and nothing started, so the flag is cleared; no message is shown.
				mXinlangBtnIsclick = false;
			}
		} else {
			SinaWeiboUtil.getInstance(sContext).initSinaWeibo(
					new WeiboListener() {
						@Override
						public void init(boolean isValid) {
							if (isValid) {
								new AlertDialog.Builder(MemberActivity.this)
										.setTitle("是否取消绑定新浪微博帐号？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The logout result goes through reFreshBtn with the
														// Sina id, which sets sinaBinding to match and
														// clears the click flag.
														SinaWeiboUtil
																.getInstance(
																		sContext)
																.logout(
																		new WeiboListener() {
																			@Override
																			public void onResult(
																					final boolean result,
																					final int id,
																					final String message) {
																				handler.post(new Runnable() {
																					@Override
																					public void run() {
																						reFreshBtn(
																								result,
																								id,
																								message);
																					}
																				});
																			}
																		});
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mXinlangBtnIsclick = false;
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														// Dismissing the dialog with back or an outside tap
														// clears the flag just as the cancel button does.
														mXinlangBtnIsclick = false;
													}
												}).show();
							} else {
								new AlertDialog.Builder(MemberActivity.this)
										.setTitle("您绑定的新浪微博帐号已过期，是否重新绑定？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Rebinding checks the network again, because the
														// dialog may have been open for a while.
														if (Util.checkNet(sContext)) {
															SinaWeiboUtil
																	.getInstance(
																			sContext)
																	.auth(new WeiboListener() {
																		@Override
																		public void onResult(
																				final boolean result,
																				final int id,
																				final String message) {
																			// 新浪微博认证的结果 成功或者失败
																			getHandler()
																					.post(new Runnable() {
																						@Override
																						public void run() {
																							reFreshBtn(
																									result,
																									id,
																									message);
																						}
																					});
																		}
																	});
														} else {
															mXinlangBtnIsclick = false;
														}
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mXinlangBtnIsclick = false;
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														mXinlangBtnIsclick = false;
													}
												}).show();
							}
						}
					});
		}
	}
	
	/**
	 * 腾讯微博登陆功能
	 */
	private void dotengxunBtn() {
		String tencentWeiboAccessToken = PreferenceUtil.getInstance(sContext)
				.getString("TX_ACCESS_TOKEN", "");
		
		// With no saved token, Tencent authorisation starts without the network check used on the
		// Sina path.
		if (TextUtils.isEmpty(tencentWeiboAccessToken)) {
			TencentWeiboUtil.getInstance(sContext).auth(new WeiboListener() {
				@Override
				public void onResult(final boolean result, final int id,
						final String message) {
					// 腾讯微博认证的结果 成功或者失败
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							reFreshBtn(result, id, message);
						}
					});
				}
			});
		} else {
			TencentWeiboUtil.getInstance(sContext).initTencentWeibo(
					new WeiboListener() {
						@Override
						public void init(boolean isValid) {
							if (isValid) {
								new AlertDialog.Builder(MemberActivity.this)
										.setTitle("是否取消绑定腾讯微博帐号？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The logout outcome reaches reFreshBtn with the
														// Tencent id, which clears both Tencent flags.
														TencentWeiboUtil.getInstance(sContext).logout(
																new WeiboListener() {
																			@Override
																			public void onResult(
																					final boolean result,
																					final int id,
																					final String message) {
																				handler.post(new Runnable() {
																					  @Override
																					public void run() {
																							reFreshBtn(result, id,message);
																  					  }
																					});
																			}
																});
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mTengxuBtnIsclick = false;
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														mTengxuBtnIsclick = false;
													}
												}).show();
							} else {
								new AlertDialog.Builder(MemberActivity.this)
										.setTitle("您绑定的腾讯微博帐号已过期，是否重新绑定？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (Util.checkNet(sContext)) {
															TencentWeiboUtil
																	.getInstance(
																			sContext)
																	.auth(new WeiboListener() {
																		@Override
																		public void onResult(
																				final boolean result,
																				final int id,
																				final String message) {
																			getHandler()
																					.post(new Runnable() {
																						@Override
																						public void run() {
																							reFreshBtn(result, id, message);
																						}
																					});
																		}
																	});
														} else {
															mTengxuBtnIsclick = false;
														}
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														mTengxuBtnIsclick = false;
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														mTengxuBtnIsclick = false;
													}
												}).show();
							}
						}
					});
		}
	}
			
	/**
	 * 人人网登陆功能
	 */
	private void dorenrenBtn() {
		String accessToken = PreferenceUtil.getInstance(sContext).getString(
				"RENREN_ACCESS_TOKEN", "");
		
		if (TextUtils.isEmpty(accessToken)) {
			// The listener must be set before login so that the client can report the outcome.
			// Success saves the token from the client, sets renrenBinding to 1 and submits it;
			// cancellation leaves the binding value unchanged.
			mrennClient
					.setLoginListener(new RennClient.LoginListener() {
						
						@Override
						public void onLoginSuccess() {
							mRenrenBtn.setText("取消绑定人人网帐号");
							RenrenUtil.getInstance(sContext).saveAccessToken(
									mrennClient);
							mRenrenBtnIsclick = false;
							renrenBinding = 1;
							submitRenRen();
							Toast.makeText(MemberActivity.this, "绑定成功！",
									Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onLoginCanceled() {
							mRenrenBtn.setText("绑定人人网帐号");
							mRenrenBtnIsclick = false;
							Toast.makeText(MemberActivity.this, "绑定失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
			mrennClient.login(this);
		} else{
			RenrenUtil.getInstance(sContext).checkToken(new WeiboListener() {
				@Override
				public void init(boolean isValid) {
					if (isValid) {
						new AlertDialog.Builder(MemberActivity.this)
								.setTitle("是否取消绑定人人网帐号？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// isLogin is checked after logout to see whether it
												// took effect; only then are the token cleared and 0
												// submitted.
												mrennClient.logout();
												if (mrennClient.isLogin()) {
													mRenrenBtn
															.setText("取消绑定人人网帐号");
													mRenrenBtnIsclick = false;
													Toast.makeText(
															MemberActivity.this,
															"取消绑定失败！",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													mRenrenBtn
															.setText("绑定人人网帐号");
													mRenrenBtnIsclick = false;
													// Removing the saved token makes the next click
													// start a fresh login instead of the unbind dialog.
													RenrenUtil.getInstance(
															sContext)
															.clearToken();
													renrenBinding = 0;
													submitRenRen();
													Toast.makeText(
															MemberActivity.this,
															"取消绑定成功！",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mRenrenBtnIsclick = false;
											}
										})
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												mRenrenBtnIsclick = false;
											}
										}).show();
					} else {
						new AlertDialog.Builder(MemberActivity.this)
								.setTitle("您绑定的人人网帐号已过期，是否重新绑定？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Rebinding sets a new listener with the same
												// outcome handling as a first login, then starts
												// login from this activity.
												if (Util.checkNet(sContext)) {
													mrennClient
															.setLoginListener(new RennClient.LoginListener() {
																@Override
																public void onLoginSuccess() {
																	mRenrenBtn
																			.setText("取消绑定人人网帐号");
																	mRenrenBtnIsclick = false;
																	Toast.makeText(
																			MemberActivity.this,
																			"绑定成功！",
																			Toast.LENGTH_SHORT)
																			.show();
																	RenrenUtil
																			.getInstance(
																					sContext)
																			.saveAccessToken(
																					mrennClient);
																	renrenBinding = 1;
																	submitRenRen();
																}
																
																@Override
																public void onLoginCanceled() {
																	mRenrenBtn
																			.setText("绑定人人网帐号");
																	mRenrenBtnIsclick = false;
																	Toast.makeText(
																			MemberActivity.this,
																			"绑定失败！",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});
													mrennClient
															.login(MemberActivity.this);
												} else {
													mRenrenBtnIsclick = false;
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mRenrenBtnIsclick = false;
											}
										})
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												mRenrenBtnIsclick = false;
											}
										}).show();
					}
				}
			});
		}
	}
			
	private void initView() {
		// Fetches the profile for userId. Success stores the list and fills the screen through
		// initInfos; failure shows the error and leaves sUsers empty.
		final GetPersonalInfoTask task = new GetPersonalInfoTask(
				new AsyncTaskDelegate<List<User>>() {
					@Override
					public void willStart(AsyncTask<?, ?, ?> asyncTask) {
						sDialog.show();
					}
					
					@Override
					public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
							List<User> value) {
						sDialog.dismiss();
						sUsers = value;
						initInfos();
					}
					
					@Override
					public void onFailed(AsyncTask<?, ?, ?> asyncTask,
							Throwable throwable, String errMsg) {
						sDialog.dismiss();
						Utils.showToast(sContext, errMsg);
					}
				});
		task.start(userId, 0);
	}
			
	private void initInfos() {
		// Only the first user in the result is read.
		User user = sUsers.get(0);
		userName = user.getName();
		nickName = userName;
		userMobile = user.getMobile();
		sinaBinding = user.getSinaBinding();
		txBinding = user.getTxBinding();
		renrenBinding = user.getRenrenBinding();
		// The server's avatar URL takes priority (it changes with each upload) and is cached; the
		// cached one is used only when the server gives none.
		avatar = user.getUserAvatar();
		
		// Server URL first, then the cached value. A non-empty result is saved again, so a new
		// server URL replaces the cache: server "" with cached "a.jpg" gives "a.jpg", and server
		// "b.jpg" saves "b.jpg".
		if (avatar == null || avatar.equals("")) {
			avatar = Utils.getInfo(sContext, "userAvatar");
		}
		if (avatar != null && !avatar.equals("")) {
			Utils.saveInfo(sContext, "userAvatar", avatar);
		}
		// Display name order: server name, then mobile, then the device's line number. The
		// nickname is saved only when it comes from the server.
		if (nickName.equals("")) {
			if (userMobile.equals("")) {
				// 没有昵称和手机号时读取本机号码
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				userMobile = tm.getLine1Number(); // 实际手机号
				Utils.saveInfo(sContext, "userMobile", userMobile);
			}
			nickName = userMobile;
		} else {
			Utils.saveInfo(sContext, "nickName", nickName);
		}
		
		// An empty avatar shows the bundled default picture; otherwise the image is loaded from
		// the URL through asyncLoadImage.
		if (avatar.equals("")) {
			avatarIV.setImageResource(R.drawable.ic_user_avatar);
		} else {
			asyncLoadImage(avatarIV, avatar);
		}
		mNameTv.setText(nickName);
	}
			
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes the screen; other keys reach default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning true for back consumes the event after finish; other keys go to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Inner class so onReceive can update the activity's nickName and label. register and
	 * unregister must be called in pairs.
	 */
	private class ChangeNicknameReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter(
					Utils.FILTER_CHANGE_NICKNAME_RECEIVER);
			// Listens only for the nickname-change action defined in Utils.
			registerReceiver(this, filter);
		}
		
		public void unregister() {
			unregisterReceiver(this);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a "nickName" extra in the broadcast and overwrites both the field and the
			// shown name.
			nickName = intent.getExtras().getString("nickName");
			mNameTv.setText(nickName);
		}
	}
	
	/**
	 * Base callback with empty bodies. Callers override onResult for auth and logout outcomes, or
	 * init for the validity of a saved token. It is an inner class, so its anonymous subclasses
	 * can reach the activity's fields.
	 */
	public class WeiboListener {
		/** 授权结果回调 */
		public void onResult(boolean result, int id, String message) {
			
		}
		
		/** 已保存授权是否有效的回调 */
		public void init(boolean isValid) {
			
		}
	}
}
