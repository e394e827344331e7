/*
 * Encodes a Bitmap as lossless PNG bytes in memory and can recycle the bitmap afterwards.
 */
package com.ixneto.jiemowen.Utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapDrawableUtils {

	/**
	 * 将bitmap转化为byte[]
	 * 
	 * @param bmp
	 * @param IsRecycle
	 *            是否回收
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean IsRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycling happens only after compress has read the pixels, and the bitmap can't be drawn
		// afterwards.
		if (IsRecycle) {
			bmp.recycle();
		}
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
