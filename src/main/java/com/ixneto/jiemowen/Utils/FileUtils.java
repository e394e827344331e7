/*
 * Chooses where the app's files go: under "jiemowen" on the SD card when one is mounted, or else
 * in the app's cache directory. Folders are made on demand by getDir. The apk and image helpers
 * name files inside those folders, and saveBitmap rewrites an image, for example into a file from
 * getRandomImageFile(srcPath), to get a compressed copy.
 */
package com.ixneto.jiemowen.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixneto.jiemowen.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Files of the app: the SD card root, downloaded apks and temporary images for crops and uploads.
 */
public class FileUtils {

    /**
     * The SD card root, or null when no card is mounted.
     */
    public static String getSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * The folder "jiemowen/name" on the SD card, or in the app's cache when no card is mounted.
     */
    private static File getDir(String name) {
        // For example, "apk" gives "<sdcard>/jiemowen/apk", or "<cache>/apk" when no card is
        // mounted. The card state is read twice, once for the test and once for the path.
        File dir = getSdCard() != null ? new File(getSdCard(), "jiemowen/" + name) : new File(App.getContext().getCacheDir(), name);
        // mkdirs also creates missing parents and does nothing when the folder already exists, so
        // callers can write into the result at once.
        dir.mkdirs();
        return dir;
    }

    /**
     * The file an apk downloads into, named after the part of the url after the last "/".
     */
    public static File getApkFile(String url) {
        return new File(getDir("apk"), url.substring(url.lastIndexOf("/") + 1));
    }

    /**
     * A new, not yet existing jpg file with a random name.
     */
    public static File getRandomImageFile() {
        // The random UUID keeps names from colliding across crops or captures; no file is created
        // here.
        return new File(getDir("image"), UUID.randomUUID() + ".jpg");
    }

    /**
     * A new file with a random name for a compressed copy of the image at srcPath, keeping its
     * file name after the random part.
     */
    public static File getRandomImageFile(String srcPath) {
        // For example, "/x/y/pic.png" gives "<uuid>_pic.png". The extension is kept, so saveBitmap
        // picks the same format as the source.
        return new File(getDir("image"), UUID.randomUUID() + "_" + new File(srcPath).getName());
    }

    /**
     * Writes the image at src to dst, as png when dst ends in ".png" and as jpeg of the given
     * quality otherwise.
     */
    public static void saveBitmap(String src, String dst, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            // The format is chosen from dst only, ignoring case: "A.PNG" is written as png, where
            // quality has no effect, and anything else is written as jpeg.
            bitmap.compress(dst.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the pixel memory at once; the bitmap must not be used after this.
        bitmap.recycle();
    }
}
