package com.ixneto.jiemowen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class NetBaseActivity extends Activity {
	private static final String TAG = "ImageAsyncLoaderActivity";

	protected static final int MSG_LOADCOMPLETE = 1001;
	protected static final int MSG_LOADERROR = 1002;

	private ProgressDialog mLoadingDlg;
	
	// 图片加载器
	protected ImageLoader mImageLoader;
	// 图片配置
    protected DisplayImageOptions mImageOptions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mImageLoader = ImageLoader.getInstance();
	    mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mImageOptionBuilder = new DisplayImageOptions.Builder();
        mImageOptionBuilder.cacheInMemory();
        mImageOptionBuilder.cacheOnDisc();
        mImageOptions = mImageOptionBuilder.build();	
	}

	@Override
	protected void onStop() {
		mImageLoader.stop();
		super.onStop();
	}

	protected void showLoadingDlg() {
		if (null != mLoadingDlg) {
			mLoadingDlg.show();
		}
	}

	protected void dismissLoadingDlg() {
		if (null != mLoadingDlg) {
			if (mLoadingDlg.isShowing()) {
				mLoadingDlg.dismiss();
			}
		}
	}

    // 图片配置构造器
    private DisplayImageOptions.Builder mImageOptionBuilder;
    
    /*
	 * 用图片加载器异步加载网络图片，url 为 "null" 时只记录日志。
	 * @param iv 需要设置的ImageView
	 * @param url 网络图片的地址
	 * */
	protected void asyncLoadImage(ImageView iv, final String url) {
		if (!"null".equals(url)) {
			mImageLoader.displayImage(url, iv, mImageOptions);
		} else {
			MLog.e(TAG, "url is null");
		}	
	}
	/*
	 * 用图片加载器异步加载网络图片，url 为 "null" 时只记录日志。
	 * @param iv 需要设置的ImageView
	 * @param url 网络图片的地址
	 * @param defaultResource 未使用，占位图固定为默认头像
	 * */
	protected void asyncLoadImage(ImageView iv, final String url,
			int defaultResource) {
		if (!"null".equals(url)) {
			mImageOptionBuilder.showStubImage(R.drawable.ic_user_avatar);		
			mImageLoader.displayImage(url, iv, mImageOptionBuilder.build());
		} else {
			MLog.e(TAG, "url is null");
		}	
	}
	
	protected void asyncLoadImage(ImageView iv, final String url,
			ImageLoadingListener listener) {
		if (!"null".equals(url)) {
			mImageOptionBuilder.showStubImage(R.drawable.ic_user_avatar);
			mImageLoader.displayImage(url, iv, mImageOptionBuilder.build(), listener);
		} else {
			MLog.e(TAG, "url is null");
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }
}
