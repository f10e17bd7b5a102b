package com.milenor.fashionfenke.util.file;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

	/**
	 * Copies in 1 KB chunks. An existing output file is truncated and overwritten.
	 */
	public static void copyFile(String infileName, String outfileName) throws IOException {
		FileInputStream instream = new FileInputStream(infileName);
		FileOutputStream outstream = new FileOutputStream(outfileName);

		byte[] buffer = new byte[1024];
		int count = 0;
		// A read may return fewer bytes than the buffer holds, so only count bytes are written. -1
		// marks the end of the stream.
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
	
	/**
	 * The whole file is held in memory.
	 */
	public static byte[] readFileBytes(String filename)  throws IOException {
		InputStream stream = new FileInputStream(filename);
		return readStreamBytes(stream);
	}

	/**
	 * Reads to the end and closes the given stream, so the caller cannot reuse it.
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
		// PNG is lossless, so compress ignores the quality value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.flush();
		stream.close();
		return stream.toByteArray();
	}

}
