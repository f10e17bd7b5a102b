/*
 * Groups three small read-only holders: a local media reference, a send status with a timestamp,
 * and a name/path pair. Each sets its fields only in its constructors and exposes getters with no
 * setters.
 */
package com.milenor.fashionfenke.jmessage.chatting.styles;

public class ImageTypes {

	public static class LocalImageRef {
		private long mediaSize;
		private String mediaPath;
		private String mediaId;
		private String mediaKey;

		/**
		 * This form leaves mediaSize at 0, while the size-and-path form leaves mediaId and
		 * mediaKey null. Those defaults are the only sign of which constructor was used.
		 */
		public LocalImageRef(String mediaId, String mediaKey, String mediaPath) {
			this.mediaId = mediaId;
			this.mediaKey = mediaKey;
			this.mediaPath = mediaPath;
		}

		public LocalImageRef(long size, String path) {
			mediaSize = size;
			mediaPath = path;
		}

		public String getMediaId() {
			return mediaId;
		}

		public long getMediaSize() {
			return mediaSize;
		}

		public String getMediaKey() {
			return mediaKey;
		}

		public String getMediaPath() {
			return mediaPath;
		}
	}

	public static class SendStatus {

		private boolean done;
		private long timestamp;

		/**
		 * The timestamp is stored exactly as given; this class fixes neither its unit nor its
		 * origin.
		 */
		public SendStatus(boolean done, long timeStamp) {
			this.done = done;
			this.timestamp = timeStamp;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public boolean isDone() {
			return done;
		}
	}

	public static class ImageFilePair {
		private String name;
		private String path;

		/**
		 * Name and path are stored independently, and nothing checks that the path refers to that
		 * name.
		 */
		public ImageFilePair(String name, String path) {
			this.name = name;
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}
	}

}
