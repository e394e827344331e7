/*
 * Menu screen whose buttons open the introduction, history, service, WeixinActivitiy and
 * WeiboActivitiy screens, or hand the official site to an external viewer. onCreate makes this
 * activity the click listener for six buttons, and onClick maps each button id to its destination.
 * Back needs two presses within two seconds, and the second press ends the whole process rather
 * than just this screen.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;

public class AboutJiemoActivitiy extends Activity implements View.OnClickListener{
	
	/**
	 * Time of the last Back press that showed the hint; starting at 0 makes the first press always
	 * show it, since the current time minus 0 is far above 2000 ms.
	 */
	private long sExitTime = 0; // 按两次返回键退出程序的时间
	private Context sContext = null; // 上下文
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutjiemo);
		sContext = this;
		
		this.findViewById(R.id.gongsijieshao_btn).setOnClickListener(this);
		this.findViewById(R.id.guanfangweibo_btn).setOnClickListener(this);
		this.findViewById(R.id.guanfangwangzhan_btn).setOnClickListener(this);
		this.findViewById(R.id.guanfangweixin_btn).setOnClickListener(this);
		this.findViewById(R.id.fazhanlicheng_btn).setOnClickListener(this);		
		this.findViewById(R.id.fuwuneirong_btn).setOnClickListener(this);		
		
	}
	
	// 退出键执行后
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap
			// 1500) exits, while one at 12500 (gap 2500) shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - sExitTime) > 2000) {
				Utils.toast(sContext, "再按一次退出程序");
				sExitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the process, so any other activities of the app still in the
				// back stack go with it.
				System.exit(0);
			}
			break;
		}
		}
		// Only Back is consumed; other keys (volume ...) take their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// A fresh explicit intent is built on every click; only the website case ignores it and
		// builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gongsijieshao_btn: {
			// 公司介绍
			intent.setClass(AboutJiemoActivitiy.this,AboutActivitiy.class);
			this.startActivity(intent);
			break;
		}
		case R.id.fazhanlicheng_btn: {
			// 发展历程
			intent.setClass(AboutJiemoActivitiy.this,FazhanActivitiy.class);
			this.startActivity(intent);
			break;
		}
		case R.id.fuwuneirong_btn: {
			// 服务内容
			intent.setClass(AboutJiemoActivitiy.this,FuwuActivitiy.class);
			this.startActivity(intent);
			break;
		}
		case R.id.guanfangweixin_btn: {
			// 官方微信
			intent.setClass(AboutJiemoActivitiy.this,WeixinActivitiy.class);
			this.startActivity(intent);
			break;
		}
		case R.id.guanfangwangzhan_btn: {
			// 官方网站
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("http://m.qinghe.example"));  
	        this.startActivity(it);  
			break;
		}
		case R.id.guanfangweibo_btn: {
			// 官方微博
			intent.setClass(AboutJiemoActivitiy.this,WeiboActivitiy.class);
			this.startActivity(intent);
			break;
		}
		// Clicks from any other view do nothing.
		default:
			break;
		}
	}
}
