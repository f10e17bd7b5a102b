/*
 * Byte-level file helpers built on 1024-byte copy loops: copying, reading and writing files,
 * encoding a Bitmap as PNG bytes, saving a stream into a folder, and recursive delete and size of
 * folder trees. readFileBytes hands its stream to readStreamBytes, which closes it.
 */
package com.milenor.fashionfenke.util.file;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

	public static void copyFile(String infileName, String outfileName) throws IOException {
		FileInputStream instream = new FileInputStream(infileName);
		FileOutputStream outstream = new FileOutputStream(outfileName);

		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = instream.read(buffer)) != -1) {
			outstream.write(buffer, 0, count);
		}

		outstream.flush();
		outstream.close();
		instream.close();
	}
	
	public static void writeBytes(String outfileName, byte[] contents)  throws IOException {
		FileOutputStream outstream = new FileOutputStream(outfileName);
		outstream.write(contents);

		outstream.flush();
		outstream.close();
	}
	
	public static byte[] readFileBytes(String filename)  throws IOException {
		InputStream stream = new FileInputStream(filename);
		return readStreamBytes(stream);
	}

	/**
	 * Closes the caller's stream after reaching end of stream; readFileBytes relies on this to
	 * release its file.
	 */
	public static byte[] readStreamBytes(InputStream stream)  throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = stream.read(buffer)) != -1) {
			outstream.write(buffer, 0, count);
		}

		outstream.flush();
		outstream.close();
		stream.close();

		return outstream.toByteArray();
	}
	
	public static byte[] bitmapToBytes(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.flush();
		stream.close();
		return stream.toByteArray();
	}

	/**
	 * The last path segment of a url, without its query: "http://h/a/b.jpg?x=1" gives "b.jpg".
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		int end = url.indexOf('?');
		// The query is cut first so a slash inside it can't be taken as the path end; with no
		// slash the whole path is returned, and a trailing slash gives an empty name.
		String path = end >= 0 ? url.substring(0, end) : url;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Writes the stream to dir/name (creating dir), then closes the stream.
	 */
	public static void saveFile(InputStream stream, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream outstream = new FileOutputStream(new File(folder, name));
		try {
			byte[] buffer = new byte[1024];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				outstream.write(buffer, 0, count);
			}
			outstream.flush();
		} finally {
			outstream.close();
			stream.close();
		}
	}

	/**
	 * Deletes the folder and everything in it.
	 */
	public static boolean deleteDirectory(String path) {
		return deleteFile(new File(path));
	}

	/**
	 * Depth first, because a non-empty directory can't be deleted. Child results are ignored and
	 * only the top file's outcome is returned, which is also true when it was already absent.
	 */
	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return !file.exists() || file.delete();
	}

	/**
	 * Bytes of all files under dir; 0 when it does not exist.
	 */
	public static long getDirSize(File dir) {
		// listFiles also gives null for plain files, which ends the recursion; a file adds its
		// length.
		File[] children = dir.listFiles();
		if (children == null) {
			return dir.isFile() ? dir.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}

}
