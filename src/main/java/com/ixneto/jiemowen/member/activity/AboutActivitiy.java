/*
 * Shows a fixed company-introduction page as inline HTML in a WebView and closes itself on Back.
 * onCreate inflates the layout and loads the string held in content; onKeyDown only handles
 * leaving.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixneto.jiemowen.R;

public class AboutActivitiy extends Activity {
	
	private long sExitTime = 0; // 按两次返回键退出程序的时间
	private Context sContext = null; // 上下文
	/**字符串内容**/
	private String content="<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"/></head><body>" +
			"<div style=\"width:100%;text-indent:2em;color:#888888;background:#F3F0EB\">" +
			"<div>青禾网是中国领先的提供免费留学申请服务的新兴互联网企业。<br /><br /></div>" +
			"<div>青禾网作为目前中国最大的留学申请服务网站,成立于2010年11月,网站于2011年4月测试上线，2011年7月正式上线，2011年8月获得国内知名投资机构的天使投资，至今为止,帮助近百名学生进入到的院校。青禾网专注于为中国学生和家长与众多院校搭建一座沟通的桥梁,是一个为有留学梦想的学生们提供以留学服务的免费网络信息平台,所有服务均只针对学校收费，面向中国学生和家长免费。目前青禾正在洽谈千万级别的A轮投资。<br /><br /></div>" +
			"<div>青禾网同以往的传统型中介相比，可以为中国学生及家长提供以下的独特服务。</div>" +
			"</div></body></html>";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		sContext = this;
		
		//显示内容
		WebView tv_content = (WebView) this.findViewById(R.id.textview_content);
		tv_content.getSettings().setDefaultTextEncodingName("utf-8");
		tv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Same color as the page's div background, so the area around and below the text shows one
		// flat color.
		tv_content.setBackgroundColor(0xFFF3F0EB);
		// Loads the string itself rather than a URL; the base URL only matters for relative links
		// or resources, and this page has none.
		tv_content.loadDataWithBaseURL("file://sdcard/", content, "text/html", "utf-8", null);
	}
	
	
	// 退出键执行后
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Finishing hands control back to the activity that started this one, such as
			// AboutJiemoActivitiy's menu.
			this.finish();
			break;
		}
		}
		// Only Back is consumed; other keys reach the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
		
}
