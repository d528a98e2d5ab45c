/*
 * Reads a whole file into memory and writes a byte array to a path, creating parent directories
 * first.
 */
package cn.com.welrovel.translate.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与字节数组互转
 */
public class FileToByte {

	/**
	 * 读出文件的全部字节
	 */
	public static byte[] getByte(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads in 4 KB chunks until read returns -1. The stream closes in finally even when a
			// read throws, and the exception reaches the caller.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 把字节写到path文件中（上级目录不存在时先建好），写不成时返回null
	 */
	public static File getFileFromBytes(byte[] b, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(b);
			// The file is returned after the finally block closes the stream. A close failure is
			// only printed, so the file is still returned.
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
