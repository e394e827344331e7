/*
 * Base for the app's activities: onCreate runs a fixed setup sequence, then hands off to subclass
 * hooks. The window gets a translucent tinted status bar on API 19 and above, and the layout comes
 * from getLayout. The activity registers for messages through GlobalManager and is recorded in
 * ActUtils under its simple class name. Events arriving in onEventMainThread are routed to
 * upDateMsg, where a login-expired id sends the user to LogInActivity. The static toast helpers
 * use the application context kept in mCx.
 */
package com.ixneto.jiemowen.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.Utils.ActUtils;
import com.ixneto.jiemowen.Utils.ShareUtils;
import com.ixneto.jiemowen.Utils.SystemBarTintManager;
import com.ixneto.jiemowen.Utils.ToastUtils;
import com.ixneto.jiemowen.Utils.manager.GlobalManager;
import com.ixneto.jiemowen.activity.LogInActivity;
import com.ixneto.jiemowen.bean.EventMsg;
import com.ixneto.jiemowen.common.EventId;
import com.ixneto.jiemowen.view.dialog.MyProgressBar;
import com.umeng.socialize.sso.UMSsoHandler;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Key for the ActUtils registry, so every instance of one subclass uses the same key.
	 */
	private String tag = this.getClass().getSimpleName();
	protected MyProgressBar bar;

	/**
	 * Set to the application context in each onCreate; the static toast helpers read it, so they
	 * need a BaseActivity to have been created first.
	 */
	private static Context mCx;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCx = getApplication();
		// Status bar setup runs before setContentView. Then initParentView, initParentData and
		// initParentEvent run in that order against the inflated layout, and init comes last with
		// the saved state.
		initStatusBar();
		setStatusBar();
		setContentView(getLayout());
		GlobalManager.registerEvent(this);
		ActUtils.addAct(actName(), this);
		initParentView();
		initParentData();
		initParentEvent();
		init(savedInstanceState);
	}

	protected void init(Bundle savedInstanceState) {
	}

	protected void setStatusBar() {
	}

	protected void initStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT (19), so older devices keep the default
		// status bar and getStatusColor is not used.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);

			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(getStatusColor());
		}
	}

	protected abstract void initParentView();

	protected abstract void initParentEvent();

	protected abstract void initParentData();

	protected abstract int getLayout();

	protected int getStatusColor() {
		return R.color.topbar_color;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private String actName() {
		return tag;
	}

	protected <T extends View> T bindId(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void finish() {
		super.finish();
		// The ActUtils entry is dropped on finish, keyed by the same simple class name used in
		// onCreate.
		ActUtils.removeAct(actName());
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerEvent call made in onCreate.
		GlobalManager.unRegisterEvent(this);
		super.onDestroy();
	}

	/**
	 * 显示吐司
	 * 
	 * @param msg
	 */
	public static void showToaster(String msg) {
		ToastUtils.showToast(mCx, msg);
	}

	/**
	 * 显示吐司
	 * 
	 * @param resId
	 */
	public static void showToaster(int resId) {
		ToastUtils.showToast(mCx, resId);
	}

	/**
	 * 显示吐司
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		ToastUtils.showToast(mCx, resId);
	}

	/**
	 * 显示吐司
	 * 
	 * @param res
	 */
	protected void showToast(String res) {
		ToastUtils.showToast(mCx, res);
	}
	 /**
     * 利用EventBus执行方法
     * @param event
     */
    public void onEventMainThread(EventMsg event) {
        upDateMsg(event.getMsgId(), event.getObject());
    }

    /**
     * 更新数据
     *
     * @param msgId 消息ID,包含请求网络回来的
     * @param object 消息体object
     */
    protected void upDateMsg(int msgId, Object object) {
    	 // Subclasses that override this should call super to keep the login-expired handling;
    	 // every other id is ignored here.
    	 switch (msgId) {
         case EventId.LOGIN_UPDATE_ID:
        	 tokenMiss();
        	 break;
         default:
             break;
     }
    }

    /**
     * 登录过期，跳转到登录页并退出登录
     */
    protected void tokenMiss() {
		showToaster(R.string.login_out_of_date);
		ActUtils.intentAct(this, LogInActivity.class);
		ActUtils.logOut();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes the result to the sharing library's SSO handler registered for this request code,
		// if there is one, so third-party login callbacks complete.
		UMSsoHandler ssoHandler = ShareUtils.getInstance(this).getmController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
