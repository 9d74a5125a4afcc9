/*
 * Writes a file, or a whole folder tree, into one zip archive. Folders are walked recursively, and
 * every entry name keeps its path under the source's own name. The callback gets the zip path only
 * after the stream has closed; an IOException skips the callback.
 */
package com.obmelin.karaok.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/** Zips the file or folder src into zipPath, then calls back with zipPath. */
	public static void zip(String src, String zipPath, LogCallBack callBack) throws IOException {
		File srcFile = new File(src);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			addEntry(out, srcFile, srcFile.getName());
		} finally {
			out.close();
		}
		callBack.callBack(zipPath);
	}

	private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file, so it decides file versus folder. A folder first
		// gets an empty entry whose name ends in "/".
		if (children != null) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			for (File child : children) {
				addEntry(out, child, name + "/" + child.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.closeEntry();
	}
}
