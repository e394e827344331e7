/*
 * Passes construction straight to ImageView and adds no behaviour of its own.
 */
package com.ixneto.jiemowen.view.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of AdvertActivity's pager: the picture shown whole, centred in the page.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
