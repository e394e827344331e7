/*
 * Replaces MediaStore.Images.Media.insertImage for a file path in tests: the file is decoded with
 * BitmapFactory and passed to the bitmap overload.
 */
package com.ixneto.jiemowen;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's legacy graphics can't decode a file through ImageDecoder, which MediaStore's insertImage(path)
 * uses; this shadow (named in robolectric.properties) decodes it with BitmapFactory and stores it as the
 * platform does, through insertImage(bitmap): a picture the app saves reaches the gallery.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryShadow {
	@Implementation
	protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
		// A file BitmapFactory can't decode yields null, and the bitmap overload receives it as
		// is.
		return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(imagePath), name, description);
	}
}
