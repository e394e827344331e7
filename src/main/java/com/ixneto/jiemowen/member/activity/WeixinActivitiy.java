/*
 * Shows three tappable entries, each tied to a fixed WeChat id. Tapping one copies that id to the
 * system clipboard through the legacy android.text.ClipboardManager, confirms with a toast that
 * names the id, and then opens WixinShareActivity. Nothing is kept between clicks: each click
 * fetches its own clipboard service and builds its own Intent.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.consult.activity.WixinShareActivity;

public class WeixinActivitiy extends Activity implements View.OnClickListener {
	private long sExitTime = 0;
	private Context sContext = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		sContext = this;
		findViewById(R.id.l_guanfangweixin_weixin1).setOnClickListener(this);
		findViewById(R.id.l_guanfangweixin_weixin2).setOnClickListener(this);
		findViewById(R.id.l_guanfangweixin_weixin3).setOnClickListener(this);
	}

	/**
	 * Back finishes the activity and returns true so the key is consumed; every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		String weixinId;
		ClipboardManager cmb = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		Intent intent = new Intent(this, WixinShareActivity.class);
		// In each case the clipboard write comes before startActivity, so the id is already copied
		// when WixinShareActivity opens. A view id outside the three cases copies nothing and
		// starts no activity.
		switch (v.getId()) {
		case R.id.l_guanfangweixin_weixin1:
			weixinId = "sample_wx_a";
			cmb.setText(weixinId);
			Toast.makeText(sContext, weixinId + ",已复制到剪贴板", Toast.LENGTH_SHORT)
					.show();
			startActivity(intent);
			break;
		case R.id.l_guanfangweixin_weixin2:
			weixinId = "sample_wx_b";
			cmb.setText(weixinId);
			Toast.makeText(sContext, weixinId + ",已复制到剪贴板", Toast.LENGTH_SHORT)
					.show();
			startActivity(intent);
			break;
		case R.id.l_guanfangweixin_weixin3:
			weixinId = "sample_wx_c";
			cmb.setText(weixinId);
			Toast.makeText(sContext, weixinId + ",已复制到剪贴板", Toast.LENGTH_SHORT)
					.show();
			startActivity(intent);
			break;
		}

	}
}
