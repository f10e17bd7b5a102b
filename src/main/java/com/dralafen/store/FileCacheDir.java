/*
 * Maps a store name to a file in one folder and opens a CacheStore on it. Each call makes a new
 * CacheStore that reads the file again.
 */
package com.dralafen.store;

import java.io.File;

/**
 * A folder that holds CacheStore files, one file per store name.
 */
public class FileCacheDir {

	private final File dir;

	public FileCacheDir(String path) {
		this.dir = new File(path);
	}

	/**
	 * Opens the store of this name, reading its file when there is one. The mode is kept as
	 * SharedPreferences takes it; a store file is private to the app.
	 */
	public CacheStore openStore(String name, int mode) {
		return new CacheStore(new File(dir, name));
	}
}
