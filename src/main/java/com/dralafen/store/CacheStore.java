/*
 * Keeps strings and boxed primitives by key in a map and saves the whole map to one file with Java
 * serialization. The constructor reads the file if one exists. Getters read the map under the
 * store's lock and fall back to a default. An editor collects puts, removes and a clear, and only
 * its commit applies them to the map and rewrites the file.
 */
package com.dralafen.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store in one file, read like SharedPreferences: typed values, changes written through
 * an editor's commit.
 */
public class CacheStore {

	private final File file;
	private final Map<String, Object> values = new HashMap<>();
	/**
	 * Set after a successful read or write. A missing or unreadable file leaves it false and the
	 * map empty.
	 */
	private boolean loaded;

	CacheStore(File file) {
		this.file = file;
		if (file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				values.putAll((Map<String, Object>) in.readObject());
				loaded = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * True when the store's file was read on opening.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public synchronized Map<String, ?> getAll() {
		return new HashMap<>(values);
	}

	public String getString(String key, String def) {
		return (String) get(key, def);
	}

	public int getInt(String key, int def) {
		// Casts the stored object, so a key saved with another type (say putLong, then getInt)
		// throws ClassCastException.
		return (Integer) get(key, def);
	}

	public long getLong(String key, long def) {
		return (Long) get(key, def);
	}

	public float getFloat(String key, float def) {
		return (Float) get(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return (Boolean) get(key, def);
	}

	private synchronized Object get(String key, Object def) {
		Object value = values.get(key);
		// commit never stores null, so a null here always means the key is absent.
		return value != null ? value : def;
	}

	public CacheEditor edit() {
		// Each call returns a new editor, and its changes stay invisible to the getters until its
		// commit.
		return new CacheEditor();
	}

	public class CacheEditor {

		private final Map<String, Object> changes = new HashMap<>();
		private boolean clear;

		public CacheEditor putString(String key, String value) {
			return put(key, value);
		}

		public CacheEditor putInt(String key, int value) {
			return put(key, value);
		}

		public CacheEditor putLong(String key, long value) {
			return put(key, value);
		}

		public CacheEditor putFloat(String key, float value) {
			return put(key, value);
		}

		public CacheEditor putBoolean(String key, boolean value) {
			return put(key, value);
		}

		/**
		 * A null change removes the key on commit.
		 */
		public CacheEditor remove(String key) {
			return put(key, null);
		}

		/**
		 * On commit the store is emptied first; the changes made in this editor stay.
		 */
		public synchronized CacheEditor clear() {
			clear = true;
			return this;
		}

		private synchronized CacheEditor put(String key, Object value) {
			changes.put(key, value);
			return this;
		}

		/**
		 * Applies the changes to the store and writes its file; false when the file can't be written.
		 */
		public boolean commit() {
			// Locks are always taken store first, then editor. put and clear take only the editor
			// lock, so they cannot deadlock against commit.
			synchronized (CacheStore.this) {
				synchronized (this) {
					if (clear) {
						values.clear();
						clear = false;
					}
					for (Map.Entry<String, Object> change : changes.entrySet()) {
						if (change.getValue() == null) {
							values.remove(change.getKey());
						} else {
							values.put(change.getKey(), change.getValue());
						}
					}
					// The editor is emptied and can be reused. The map already holds the changes
					// even if the write below fails and returns false.
					changes.clear();
				}
				File dir = file.getParentFile();
				if (dir != null && !dir.isDirectory()) {
					dir.mkdirs();
				}
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
					// The whole map is written on every commit, as a copy taken while the store
					// lock is held.
					out.writeObject(new HashMap<>(values));
					loaded = true;
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			}
		}
	}
}
