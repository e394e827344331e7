/*
 * Image helpers for paths and bitmaps. A picked Uri is turned into a path either directly (file
 * scheme) or through the media provider. A file is decoded into a scaled and cropped thumbnail,
 * and a bitmap is written into the app's private files. Callers try
 * getAbsolutePathFromNoStandardUri first and fall back to getAbsoluteImagePath when it gives null.
 */
package com.ixneto.jiemowen;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 非标准 Uri (file://...) 的文件路径; null for other Uris, which getAbsoluteImagePath resolves.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/**
	 * 通过媒体库查询图片的文件路径; null when the provider does not know it.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks only for the DATA column. A null cursor means the provider could not answer, and
		// the method then gives null.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor, meaning no row for this Uri, gives null instead of throwing.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
		} finally {
			// Closed in finally, so the cursor is released even when the column lookup throws.
			cursor.close();
		}
	}

	/**
	 * 读取图片文件并缩放裁剪为 w × h 的缩略图; null when the file cannot be decoded.
	 */
	public static Bitmap loadImgThumbnail(String path, int w, int h) {
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), w, h);
	}

	/**
	 * 保存图片到应用私有目录 (Context.openFileOutput) under fileName, as JPEG.
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		// MODE_PRIVATE replaces any existing file of the same name.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			// Closed in finally, so the stream is released even if compress throws.
			fos.close();
		}
	}
}
