/*
 * Wraps the Universal Image Loader singleton. initImageLoader configures it once with memory and
 * disk caching. The display methods then hand it a url or a wrapped file path plus a target view.
 * displayImageFill also resizes the view after loading, so the image spans the screen width.
 */
package com.ixneto.jiemowen.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images into views with Universal Image Loader, cached in memory and on disk.
 */
public class ImageLoaderManager {

    /**
     * Must run before any display call.
     */
    public static void initImageLoader(Context context) {
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
        // cost of alpha. considerExifParams rotates photos according to their EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // This configures the process-wide loader; the display calls below go through the same
        // getInstance().
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build());
    }

    public static void displayHeaderImage(String url, ImageView iv) {
        // Behaves exactly like displayImage; the separate name lets header images take other
        // options later without touching their callers.
        ImageLoader.getInstance().displayImage(url, iv);
    }

    /**
     * path is a file path on the device.
     */
    public static void dispalySdImage(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), iv);
    }

    /**
     * url may use any scheme the loader knows, e.g. http:// or drawable://.
     */
    public static void displayImage(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv);
    }

    /**
     * Once loaded, the view's height is set so the image fills the screen width at its own aspect
     * ratio.
     */
    public static void displayImageFill(String url, ImageView iv, final Context context) {
        ImageLoader.getInstance().displayImage(url, iv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A copy: the caller (ViewUtils) gives one params object to all the views of an article.
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) view.getLayoutParams());
                // Multiplying before dividing keeps integer precision. For example, a
                // 1080-pixel-wide screen and a 600 × 400 image give 1080 * 400 / 600 = 720.
                lp.height = ScreenUtils.getScreenWidth(context) * loadedImage.getHeight() / loadedImage.getWidth();
                view.setLayoutParams(lp);
            }
        });
    }
}
