/*
 * Shows a screen of three tappable entries, each tied to a fixed Sina Weibo account. A click is
 * first gated on SinaWeiboUtil reporting an authorised session; without one the user sees a toast
 * and nothing else happens. With one, the clicked view's id picks which numeric account id and
 * display name are handed to SinaWeiboUtil.addfriend.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.bind.SinaWeiboUtil;

public class WeiboActivitiy extends Activity implements View.OnClickListener {
	private long sExitTime = 0;
	private Context sContext = null;

	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo);
		sContext = this;
		findViewById(R.id.l_guanfangweibo_sina1).setOnClickListener(this);
		findViewById(R.id.l_guanfangweibo_sina2).setOnClickListener(this);
		findViewById(R.id.l_guanfangweibo_sina3).setOnClickListener(this);
	}

	/**
	 * Back finishes the activity and returns true so the key is consumed; every other key falls
	 * through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (!SinaWeiboUtil.getInstance(this).isAuth()) {
			Toast.makeText(this, "请先绑定新浪微博帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.l_guanfangweibo_sina1:
			// The id string is parsed to a long on every click, so a non-numeric value here would
			// throw NumberFormatException at click time rather than at startup.
			SinaWeiboUtil.getInstance(this).addfriend(
					Long.parseLong("1993226631"), "示例账号甲");
			break;
		case R.id.l_guanfangweibo_sina2:
			SinaWeiboUtil.getInstance(this).addfriend(
					Long.parseLong("3226174213"), "示例账号乙");
			break;
		case R.id.l_guanfangweibo_sina3:
			SinaWeiboUtil.getInstance(this).addfriend(
					Long.parseLong("3232348990"), "示例账号丙");
			break;
		}

	}
}
