/*
 * Resolves app-private and external storage paths, checks for and creates folders, and reads whole
 * files into memory.
 */
package dino.EasyPay.Common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {

	public static String getDatabaseFilePath(Context context, String dbName) {
		return context.getDatabasePath(dbName).getAbsolutePath();
	}

	public static String getFileStreamFilePath(Context context, String fileName) {
		return context.getFileStreamPath(fileName).getAbsolutePath();
	}

	/**
	 * Returns an empty string when external storage is not mounted, so callers must check before
	 * building paths.
	 */
	public static String getSdCardPath() {
		String sdCardFolder = "";
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			sdCardFolder = Environment.getExternalStorageDirectory().toString();
		}
		return sdCardFolder;
	}

	/**
	 * Returns true when the folder already exists, otherwise whether mkdirs created it along with
	 * any missing parents.
	 */
	public static boolean makeDirs(String folderPath) {
		boolean result = true;
		File path = new File(folderPath);
		if (!path.exists()) {
			result = path.mkdirs();
		}
		return result;
	}


	public static boolean fileExists(String folder) {
		File folderFile = new File(folder);
		return folderFile.exists();
	}

	/**
	 * 功能：读取文本文件里的内容
	 */
	public static byte[] readFile(File file) {
		FileInputStream fis = null;
		byte[] buff = null;
		try {
			fis = new FileInputStream(file);
			// The stream's available() count is taken as the file size; an empty file yields an
			// empty array.
			int len = fis.available();
			buff = new byte[len];
			int offset = 0;
			while (offset < len) {
				int available = len - offset;
				// Reads in chunks of at most 1024 bytes, advancing offset by what each read
				// returns.
				int size = available >= 1024 ? 1024 : available;
				int read = fis.read(buff, offset, size);
				offset += read;
			}
			return buff;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// Reached after any exception while opening or reading; a failure in close also yields
		// null, even after a full read.
		return null;
	}
}
