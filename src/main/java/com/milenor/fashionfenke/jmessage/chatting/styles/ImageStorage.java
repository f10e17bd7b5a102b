/*
 * Builds PNG file paths under a fixed relative picture directory. getPicturePath only forms the
 * string. createPictureFile also creates the directory if it is missing and returns an absolute
 * path, naming the file from a timestamp when no name is given. Neither method creates the image
 * file itself.
 */
package com.milenor.fashionfenke.jmessage.chatting.styles;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class ImageStorage {

	private static ImageStorage instance = new ImageStorage();

	/**
	 * This is a relative path: getPicturePath returns it unchanged, while the File objects in
	 * createPictureFile resolve it against the process working directory.
	 */
	public final static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";

	public static ImageStorage getInstance() {
		return instance;
	}

	public static boolean isSdcardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getPicturePath(String name) {

		return PICTURE_DIR + name + ".png";
	}

	public static String createPictureFile(String name) {
		File dir = new File(PICTURE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file;
		if (name != null) {
			String fileName = name + ".png";
			file = new File(PICTURE_DIR, fileName);
		} else {
			DateFormat format = new DateFormat();
			// The pattern uses a 12-hour hour field and one-second resolution, so two unnamed
			// calls within the same second return the same path.
			CharSequence timeStamp = format.format("yyyy_MMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA));
			String fileName = timeStamp + ".png";

			file = new File(PICTURE_DIR, fileName);
		}
		return file.getAbsolutePath();
	}
}
