/*
 * Shows one button that, when tapped, creates a WeChat SDK handle with APP_ID, registers the app
 * with it and asks it to open the WeChat app.
 */
package com.ixneto.jiemowen.consult.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixneto.jiemowen.R;

public class WixinShareActivity extends Activity {

	private Context sContext;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信ID
	private IWXAPI api;
	private Button mGotoWeixinBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_winxinshare);
		sContext = this;

		mGotoWeixinBtn = (Button) findViewById(R.id.activity_weixinabout_btn);
		mGotoWeixinBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The handle is made on each tap, not in onCreate, so api stays null until the
				// button is first pressed.
				api = WXAPIFactory.createWXAPI(WixinShareActivity.this, APP_ID, false);
				api.registerApp(APP_ID);
				api.openWXApp();
			}
		});
	}
}
