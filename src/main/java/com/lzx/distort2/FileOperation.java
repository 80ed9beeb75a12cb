package com.lzx.distort2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the album: copying a GIF into it and dropping a temporary one.
 */
public class FileOperation {

	/**
	 * Copies fromFile into toFile. A missing source copies nothing, and an existing destination is
	 * replaced only when rewrite is true.
	 */
	public static void copyfile(File fromFile, File toFile, Boolean rewrite) {
		if (!fromFile.isFile())
			return;
		if (toFile.exists()) {
			if (!rewrite)
				return;
			toFile.delete();
		}
		try (FileInputStream in = new FileInputStream(fromFile);
				FileOutputStream out = new FileOutputStream(toFile)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the file when there is one; null stands for no GIF made yet.
	 */
	public static void deletefile(File file) {
		if (file != null && file.exists())
			file.delete();
	}
}
