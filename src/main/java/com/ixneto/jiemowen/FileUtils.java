/*
 * Path helpers that work on plain strings and never touch the file system.
 */
package com.ixneto.jiemowen;

public class FileUtils {

	/**
	 * 文件扩展名, e.g. "png" for "/sdcard/a.b/c.png"; "" when the name has none (or path is null).
	 */
	public static String getFileFormat(String path) {
		String name = getFileName(path);
		// Searched in the file name only, so a dot in a folder name is never taken as the
		// extension.
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * 文件名: the last segment of a path or URL, e.g. "avatar.png" for "http://host/css/avatar.png";
	 * "" for null.
	 */
	public static String getFileName(String pathOrUrl) {
		return pathOrUrl == null ? "" : pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
	}
}
