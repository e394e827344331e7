/*
 * Formats millisecond timestamps as date strings using the China locale. The path overload uses
 * the file's last-modified time and returns the fixed text 1970-01-01 when the file does not
 * exist.
 */
package com.ixneto.jiemowen.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String timeFormat(long timeInMillis, String format) {
        // A new formatter is created on every call, so no formatter state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(timeInMillis);
        return sdf.format(date);
    }

    public static String formatPhotoDate(long timeInMillis) {
        return timeFormat(timeInMillis, "yyyy-MM-dd");
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatPhotoDate(file.lastModified());
        }
        return "1970-01-01";
    }
}
