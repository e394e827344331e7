/*
 * Sends an image Uri to the system crop activity through the camera crop action. The cropped
 * square goes to a Uri the caller supplies, and the caller's onActivityResult must handle
 * RequestCode.HEAD_CROP_CODE and then read that Uri.
 */
package com.ixneto.jiemowen.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixneto.jiemowen.common.RequestCode;

/**
 * Starts the system crop on an image.
 */
public class CropUtils {

    /**
     * Crops src to a 1:1 square of 300 × 300 written as jpeg to dst. The result comes back to
     * activity under request code 3000.
     */
    public static void startPhotoCutZoom(Activity activity, Uri src, Uri dst) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        // The cropper expects the string "true" here, not a boolean.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // No bitmap comes back in the result intent; together with EXTRA_OUTPUT below, the image
        // is written to dst, so the caller reads dst after the result arrives.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, RequestCode.HEAD_CROP_CODE);
    }
}
