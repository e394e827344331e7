/*
 * Offers three ways to share the URL passed in the Url extra: a Weibo screen, the WeChat timeline
 * and the system share chooser. Each choice, and a tap on the background button, finishes this
 * screen; clicks inside the panel are consumed so they do not reach the background. The WeChat
 * path runs only if the installed app reports an API level of at least TIMELINE_SUPPORTED_VERSION.
 * It sends a webpage message with a fixed title and description and a thumbnail built from a
 * drawable.
 */
package com.ixneto.jiemowen.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.ixneto.jiemowen.R;

import java.io.ByteArrayOutputStream;

public class ShareMainActivity extends Activity {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 应用ID

    //微信朋友圈最低支持版本(API接口)
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private Context sContext;

    private Button shareBtn,weixinBtn,moreBtn;
    private LinearLayout share_linear;
    private View BgBtn;

    private Bundle mBundle;
    private String mUrl;
    
	//用于分享到微信
	private IWXAPI api;
    
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_sharemain);

		sContext	= ShareMainActivity.this;
		
		//用于分享到微信
        api = WXAPIFactory.createWXAPI(sContext, APP_ID, true);
        api.registerApp(APP_ID);
		
        // The starting Intent must carry extras with a Url string; mUrl feeds every share option.
        mBundle = getIntent().getExtras();  
        mUrl	= mBundle.getString("Url");
        shareBtn		= (Button) findViewById(R.id.share_click_btn);
        
        shareBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Url", mUrl);
				intent.setClass(sContext, ShareToWeiboActivity.class);
				startActivity(intent);
				// Finishing after starting the next screen keeps the share panel out of the back
				// stack.
				ShareMainActivity.this.finish();
			}
		});
        
        share_linear = (LinearLayout) findViewById(R.id.share_linear);
        share_linear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// swallow clicks inside the panel
			}
		});
        
        BgBtn = findViewById(R.id.share_main_btn);
        BgBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ShareMainActivity.this.finish();
			}
		});
        
        // 分享到微信朋友圈
        weixinBtn		= (Button) findViewById(R.id.activity_share_weixin_btn);
        
        weixinBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int wxSdkVersion = api.getWXAppSupportAPI();
            	// A WeChat too old for the timeline gets no request; the warning shows and the screen stays.
            	if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) 
            	{
            		Toast.makeText(sContext, "微信版本不支持，请下载最新版本", Toast.LENGTH_LONG).show();
            		return;
            	}
            	
            	//初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mUrl;
                webpage.checkArgs();
                
                //初始化WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "我分享了一个留学信息" ;
                msg.description = "点击链接";
                
                //设置缩略图
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_user_avatar);
                // The decoded bitmap is recycled once its PNG bytes are taken, because it is
                // needed only for the thumbnail.
                msg.thumbData = bmpToByteArray(thumb, true);	
                
                //初始化Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // buildTransaction tags the request with a string made distinct by the current
                // time.
                req.transaction = buildTransaction("webpage");
                req.message 	= msg;
                req.scene 		= SendMessageToWX.Req.WXSceneTimeline;
                
                //调用api接口发送数据到微信
                api.sendReq(req);
                
                ShareMainActivity.this.finish();
        	}
        });
        
        moreBtn		= (Button) findViewById(R.id.activity_share_more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
				sendIntent.setType("text/plain");
				// The chooser lists the apps that accept plain text, and the URL is the whole
				// message.
				startActivity(Intent.createChooser(sendIntent, "分享"));
				
				ShareMainActivity.this.finish();
			}
		});
	}
	
	/**
	 * Appends the current time in milliseconds to the given type, such as "webpage" followed by
	 * the digits; a null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	//the following code is used to transform bitmap to byte array.
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Writes the bitmap into memory as PNG and returns the bytes; PNG is lossless, so the
        // quality value 100 has no effect. The bitmap is recycled only after compress, so the
        // bytes are complete. A failure on close is only printed because the array has already
        // been taken.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
	
}
