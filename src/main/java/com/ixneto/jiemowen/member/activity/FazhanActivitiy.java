/*
 * Shows a fixed timeline of milestones as inline HTML in a WebView and closes itself on Back.
 * onCreate inflates the fazhanlicheng layout, styles the WebView to match the page, then loads the
 * string held in content. onKeyDown only handles leaving, returning to whichever screen started
 * this one.
 */
package com.ixneto.jiemowen.member.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixneto.jiemowen.R;

public class FazhanActivitiy extends Activity {
	
	private long sExitTime = 0; // 按两次返回键退出程序的时间
	private Context sContext = null; // 上下文
	
	/**字符串内容**/
	private String content="<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"/></head><body>" +
						   "<div style=\"width:100%;text-indent:2em;color:#888888;background:#F3F0EB\">" +
						   "<div>2011.02 青禾日本留学网测试版上线，成为中国第一家日本留学领域专业电子商务网站。</div><br /><br />" +
						   "<div>2011.03 经历东日本大地震，青禾日本留学网积极为国内学生家长免费提供寻人帮助和联系渠道。</div><br /><br />" +
						   "<div>2011.06 入围2011中国黑马创业大赛决赛圈。</div><br /><br />" +
						   "<div>2011.07 办理的首批学生顺利赴日。签证率100%。</div><br /><br />" +
						   "<div>2011.08 获得中国一流投资机构的百万天使投资。</div><br /><br />" +
						   "<div>2011.10 第二批学生顺利赴日，其中96.4%为异地办理。</div><br /><br />" +
						   "<div>2011.11 可申请日本学校超过400所。</div><br /><br />" +
						   "<div>2011.12 运营的@青禾日本留学网微博成为中国最大的日本留学微博，粉丝数超过10万。</div><br /><br />" +
						   "<div>2012.02 青禾日本留学网升级，测试上线。</div><br /><br />" +
						   "<div>2012.03 权威发布史上第一次日本语言学校排名。</div><br /><br />" +
						   "<div>2012.03 青禾新形象及周边产品全面推广。</div><br /><br />" +
						   "<div>2012.06 青禾日本留学网正式改版，内容和功能更加强大，为学生提供了更加全面的服务。</div><br /><br />" +
						   "<div>2012.07 天使投资人李明远老师做客青禾网。</div><br /><br />" +
						   "<div>2012.07 最具权威性榜单出炉——2012年最新日本语言学校排行榜。</div><br /><br />" +
						   "<div>2012.08 中国日报网china daily刊载——青禾日本留学网成长史。</div><br /><br />" +
						   "<div>2012.10 青禾日本留学网搬入宽敞明亮的新办公区。</div><br /><br />" +
						   "<div>2012.12 青禾日本留学网正式更换新域名为：www.qinghe.example</div><br /><br />" +
						   "<div>2012.12 青禾日本留学网荣获2012沪江网新风尚教育总评榜留学前5强。</div><br /><br />" +
						   "<div>2013.06 青禾英国留学网正式上线，英国，我们来啦！</div><br /><br />" +
						   "<div>2014.05 青禾澳洲留学网正式上线，澳洲，我们来啦！</div><br /><br />" +
						   "</div></body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fazhanlicheng);
		sContext = this;
		
		//显示内容
		WebView tv_content = (WebView) this.findViewById(R.id.textview_content);
		// Sets the fallback encoding for text that declares none; the load call below also passes
		// utf-8 explicitly.
		tv_content.getSettings().setDefaultTextEncodingName("utf-8");
		// Overlay scrollbars are drawn over the content, so they take no width from the page.
		tv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Matches the #F3F0EB div background so the view shows one flat color around and below the
		// text.
		tv_content.setBackgroundColor(0xFFF3F0EB);
		// Loads the string itself rather than a URL; the base URL only affects relative links or
		// resources, and this page contains none.
		tv_content.loadDataWithBaseURL("file://sdcard/", content, "text/html", "utf-8", null);
	}
	
	// 退出键执行后
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Finishes at once, with no double-press check as in the menu screen, returning to the
			// activity that opened this one.
			this.finish();
			break;
		}
		}
		// Only Back is consumed; other keys take their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
		
}
