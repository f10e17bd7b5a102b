/*
 * Keeps a set of key-value settings mirrored between Android SharedPreferences and a CacheStore
 * opened from a FileCacheDir on external storage. The constructor opens both stores, compares the
 * timestamp each one holds, copies the whole content of the winning store into the other, and then
 * stamps both with the current time when the stamps disagree or are both zero. The put and remove
 * methods stage changes on one editor per store, created lazily by ensureEditors, and the changes
 * are written when commit runs. The numeric and boolean getters read SharedPreferences and turn to
 * the external store only when prefs is null, while getString also falls back when prefs returns
 * an empty value.
 */
package com.dralafen.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.dralafen.store.CacheStore.CacheEditor;
import com.sdk.base.util.text.StringUtil;

import java.io.File;
import java.util.Map;

public class PreferenceCache {

	/**
	 * Internal store; stays null when no Context was given, in which case the getters read from
	 * cache instead.
	 */
	private SharedPreferences prefs = null;
	/**
	 * External store; stays null when the media is unavailable, directoryName is empty, or opening
	 * it throws.
	 */
	private CacheStore cache = null;
	/**
	 * Created on the first put by ensureEditors and reused by later puts, including after commit,
	 * so staged changes from all callers pile up together.
	 */
	private Editor prefsEditor = null;
	/**
	 * Only created while externalWritable is true, so on read-only media puts reach prefs alone.
	 */
	private CacheEditor cacheEditor = null;

	private Context context;
	private FileCacheDir externalCache;
	/**
	 * Decides which side wins the initial sync and whether commit restamps prefs.
	 */
	private boolean preferExternal = false;
	private String prefName = "";
	private String directoryName = "";
	private boolean overwriteFlag = false;

	/**
	 * Each store keeps the time in millis of its last sync under this key; put and remove refuse
	 * it so callers cannot overwrite it.
	 */
	private static final String TIMESTAMP_KEY = "";
	private static final String BACKUP_KEY = "";

	/**
	 * Set once from the storage state in the constructor and not re-checked by commit or reload.
	 */
	private boolean externalReadable = false;
	private boolean externalWritable = false;

	
	public PreferenceCache(Context con, String directoryName, String prefName, boolean overwriteFlag, boolean preferExternal) {
		this.overwriteFlag = overwriteFlag;
		this.preferExternal = preferExternal;
		this.prefName = prefName;
		this.directoryName = directoryName;
		this.context = con;

		long prefsTimeStamp = 0;
		long cacheTimeStamp = 0;

		// Without a context prefs stays null and prefsTimeStamp stays 0.
		if (context != null) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			prefsTimeStamp = prefs.getLong(TIMESTAMP_KEY, 0);
		}

		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// An empty state, which is also what remains when the call above threw, is treated as no
		// external storage.
		if (StringUtil.isEmpty(state)) {
			// unknown
			externalWritable = false;
			externalReadable = false;
		} else if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			externalWritable = true;
			externalReadable = true;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// We can only read the media
			externalReadable = true;
			externalWritable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			externalWritable = false;
			externalReadable = false;
		}

		// Either mount state lets the external store be opened, but writing to it still depends on
		// externalWritable.
		if ((externalReadable || externalWritable) && context != null) {
			if (!StringUtil.isEmpty(directoryName)) {
				externalCache = openExternalCache(directoryName);
				if (externalCache != null) {
					try {
						cache = externalCache.openStore(prefName, 0);
						cacheTimeStamp  = cache.getLong(TIMESTAMP_KEY, 0L);

						// Default mode: the side with the larger stamp is copied over the other,
						// and a tie copies prefs to cache; for example prefs 2000 and cache 1500
						// copies prefs into cache. After each copy the local stamps are swapped
						// and the overwritten store is reopened.
						if (!preferExternal) {
							if (prefsTimeStamp > cacheTimeStamp) {
								copyPrefsToCache(prefs, cache);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								cache = externalCache.openStore(prefName, 0);
							} else if (prefsTimeStamp < cacheTimeStamp) {
								copyCacheToPrefs(cache, prefs);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
							} else if (prefsTimeStamp == cacheTimeStamp) {
								copyPrefsToCache(prefs, cache);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								cache = externalCache.openStore(prefName, 0);
							}
						} else {
							// Both stamps are re-read; for example prefs 0 and cache 900 copies
							// the external content into prefs, and prefs 700 with cache 0 copies
							// prefs outward.
							prefsTimeStamp = prefs.getLong(TIMESTAMP_KEY, 0);
							cacheTimeStamp  = cache.getLong(TIMESTAMP_KEY, 0L);

							if(prefsTimeStamp > cacheTimeStamp && cacheTimeStamp > 0) {
								copyPrefsToCache(prefs, cache);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								cache = externalCache.openStore(prefName, 0);
							} else if (prefsTimeStamp < cacheTimeStamp && prefsTimeStamp > 0) {
								copyCacheToPrefs(cache, prefs);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
							} else if (prefsTimeStamp == 0 && cacheTimeStamp > 0) {
								copyCacheToPrefs(cache, prefs);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
							} else if (cacheTimeStamp == 0 && prefsTimeStamp > 0) {
								copyPrefsToCache(prefs, cache);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								cache = externalCache.openStore(prefName, 0);
							} else if (prefsTimeStamp == cacheTimeStamp) {
								copyPrefsToCache(prefs, cache);
								long temp = prefsTimeStamp;
								prefsTimeStamp = cacheTimeStamp;
								cacheTimeStamp = temp;
								cache = externalCache.openStore(prefName, 0);
							}
						}

					} catch (Exception ex) {

					} // catch
				}// if
			}// if
		}// if

		// refresh the timestamps when the two stores disagree or are both empty
		if (prefsTimeStamp != cacheTimeStamp || (prefsTimeStamp == 0 && cacheTimeStamp == 0)) {
			long currentTime = System.currentTimeMillis();
			// In preferExternal mode only a fresh pair (both 0) is stamped. Otherwise, for
			// example, prefs 2000 and cache 1500 are still unequal after the swap, so both get
			// currentTime, while equal nonzero stamps are left as they are.
			if (!preferExternal || (preferExternal && prefsTimeStamp == 0 && cacheTimeStamp == 0)) {
				if (prefs != null) {
					Editor e = prefs.edit();
					e.putLong(TIMESTAMP_KEY, currentTime);
					e.commit();
				}

				try {
					if (cache != null) {
						CacheEditor ce = cache.edit();
						ce.putLong(TIMESTAMP_KEY, currentTime);
						ce.commit();
					}
				} catch (Exception ex) {

				}// catch
			}// if
		}
	}

	/**
	 * Besides returning the FileCacheDir, this also stores it in the externalCache field, which
	 * reload and commit reopen from later; returns null when getExternalDir yields null.
	 */
	private FileCacheDir openExternalCache(String directoryName) {
		FileCacheDir cache = null;
		File dir = getExternalDir(directoryName);
		if (dir != null) {
			externalCache = new FileCacheDir(dir.getAbsolutePath());
			cache = externalCache;
		}// if
		return cache;
	}

	/**
	 * Resolve the directory for the given name on external storage, creating it if missing.
	 * @param directoryName The directory name to use
	 * @return The directory, or null if there is no external storage root
	 */
	private File getExternalDir(String directoryName) {
		File externalCacheDir = null;
		File sdRoot = Environment.getExternalStorageDirectory();

		if (sdRoot != null) {
			String cacheDir = String.format("", sdRoot.getAbsolutePath(), File.separator, directoryName);
			externalCacheDir = new File(cacheDir);
			if (externalCacheDir != null) {
				if (!externalCacheDir.exists()) {
					// The result of mkdirs is not checked, so the File is returned whether or not
					// the directory could be created.
					externalCacheDir.mkdirs();
				}
			}
		}
		return externalCacheDir;
	}

	/**
	 * Replaces the cache's whole content with a snapshot of prefs in one edit that is committed at
	 * the end. Values of any type other than String, Integer, Long, Float and Boolean are dropped,
	 * and the timestamp entry is copied like any other key.
	 */
	private void copyPrefsToCache(SharedPreferences prefs, CacheStore cache) {
		if (prefs == null || cache == null) {
			return;
		}

		CacheEditor ce = cache.edit();
		if (ce != null) {
			// The clear makes keys that are absent from prefs disappear from the cache too.
			ce.clear();
			Map<String, ?> map = prefs.getAll();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (value instanceof String) {
					ce.putString(key, (String) value);
				} else if (value instanceof Integer) {
					ce.putInt(key, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					ce.putLong(key, ((Long) value).longValue());
				} else if (value instanceof Float) {
					ce.putFloat(key, ((Float) value).floatValue());
				} else if (value instanceof Boolean) {
					ce.putBoolean(key, ((Boolean) value).booleanValue());
				}
			}
			ce.commit();
		} // if
	}

	/**
	 * Does the same as copyPrefsToCache in the other direction, with the same set of value types
	 * kept.
	 */
	private void copyCacheToPrefs(CacheStore cache, SharedPreferences prefs) {
		if (cache == null || prefs == null) {
			return;
		}

		Editor e = prefs.edit();
		if (e != null) {
			e.clear();
			Map<String, ?> map = cache.getAll();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (value instanceof String) {
					e.putString(key, (String) value);
				} else if (value instanceof Integer) {
					e.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					e.putLong(key, (Long) value);
				} else if (value instanceof Float) {
					e.putFloat(key, (Float) value);
				} else if (value instanceof Boolean) {
					e.putBoolean(key, (Boolean) value);
				}
			}
			e.commit();
		} // if
	}

	/**
	 * Returns whether the external store reports itself loaded; when it is not loaded, commit
	 * runs, which flushes staged edits and reopens the store. Because ensureEditors and every
	 * getter call this, a read or a put can trigger a full commit. With no cache it returns false
	 * and does nothing.
	 */
	private boolean refreshCache() {
		boolean result = false;
		if (cache != null) {
			result = cache.isLoaded();
			// write pending changes out when the store reports it is not loaded
			if (!result) {
				commit();
			}
		}
		return result;
	}

	/**
	 * ensure editors ready to allow adding and editing of shared prefs
	 */
	private void ensureEditors() {
		if (prefsEditor == null) {
			if (prefs != null) {
				prefsEditor = prefs.edit();
			}
		}

		if (externalWritable) {
			if (cacheEditor == null) {
				if (cache != null) {
					cacheEditor = cache.edit();
				}
			}
		}

		refreshCache();
	}

	/**
	 * Empty keys and the timestamp key are ignored; the value is staged on both editors and
	 * written by commit. The other put methods and remove follow the same rule.
	 */
	public void putInt(String key, int val) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.putInt(key, val);
			}

			if (cacheEditor != null) {
				cacheEditor.putInt(key, val);
			}
		}
	}

	public void putLong(String key, long val) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.putLong(key, val);
			}

			if (cacheEditor != null) {
				cacheEditor.putLong(key, val);
			}
		}
	}

	public void putBoolean(String key, boolean val) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.putBoolean(key, val);
			}

			if (cacheEditor != null) {
				cacheEditor.putBoolean(key, val);
			}
		}
	}

	public void putFloat(String key, float val) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.putFloat(key, val);
			}

			if (cacheEditor != null) {
				cacheEditor.putFloat(key, val);
			}
		}
	}

	public void putString(String key, String val) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.putString(key, val);
			}

			if (cacheEditor != null) {
				cacheEditor.putString(key, val);
			}
		}
	}

	public void remove(String key) {
		if (!StringUtil.isEmpty(key) && !key.equals(PreferenceCache.TIMESTAMP_KEY)) {
			ensureEditors();
			if (prefsEditor != null) {
				prefsEditor.remove(key);
			}

			if (cacheEditor != null) {
				cacheEditor.remove(key);
			}
		}//if
	}

	/**
	 * Re-fetches prefs and, when the media is mounted (or mounted read-only with a cache already
	 * open), reopens the external store. Staged editors are kept, and a failure to open leaves the
	 * previous cache in place.
	 */
	public void reload() {
		if (prefs != null && context != null) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}

		// check the external storage state
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!StringUtil.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && cache != null)) {
				try {
					if (externalCache != null) {
						cache = externalCache.openStore(prefName, 0);
					}// if
				} catch (Exception ex) {}// catch
			}
		}
	}

	/**
	 * Stages a wipe of both stores plus a fresh stamp; nothing is written until commit, which in
	 * default mode restamps prefs again.
	 */
	public void clear() {
		ensureEditors();
		long currentTime = System.currentTimeMillis();
		if (prefsEditor != null) {
			prefsEditor.clear();
			prefsEditor.putLong(TIMESTAMP_KEY, currentTime);
		}

		if (cacheEditor != null) {
			cacheEditor.clear();
			cacheEditor.putLong(TIMESTAMP_KEY, currentTime);
		}
	}

	/**
	 * write changes to file system
	 * @return true if write is successful
	 */
	public boolean commit() {
		boolean result = true;
		long currentTime = System.currentTimeMillis();
		if (prefsEditor != null) {
			// The prefs stamp advances only in default mode, so in preferExternal mode prefs keeps
			// its earlier stamp.
			if (!preferExternal) {
				if (prefs != null) {
					prefsEditor.putLong(TIMESTAMP_KEY, currentTime);
				}
			}
			// A failed prefs write makes the result false, but the external side is still
			// attempted.
			if (!prefsEditor.commit()) {
				result = false;
			}
		}

		if (prefs != null && context != null) {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}

		// check the external storage state
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!StringUtil.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// When the media has become available since construction, the store is opened,
				// fully copied in the direction of the mode, and given a new editor. prefsEditor
				// has already committed above, so copying prefs carries those changes outward.
				if(cache == null) {
					FileCacheDir dir = openExternalCache(directoryName);
					if (dir != null) {
						cache = dir.openStore(prefName, 0);
						if (!preferExternal) {
							copyPrefsToCache(prefs, cache);
						} else {
							copyCacheToPrefs(cache, prefs);
						}
						cacheEditor = cache.edit();
					}
				} else if(cacheEditor != null) {
					if(!cacheEditor.commit()) {
						result = false;
					}
				}
			}

			// The store is reopened after the write so later reads see the new content.
			if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && cache != null)) {
				try {
					if (externalCache != null) {
						cache = externalCache.openStore(prefName, 0);
					}// if
				} catch (Exception ex) {}// catch
			}
		}

		return result;
	}

	/**
	 * An empty string in prefs counts as missing and the external value is tried; for example, a
	 * key absent from prefs but present in the cache returns the cache value. Returns an empty
	 * string when neither store has the key.
	 */
	public String getString(String key) {
		String result = "";
		refreshCache();
		if (prefs != null) {
			result = prefs.getString(key, "");
			if (!StringUtil.isEmpty(result)) {
				return result;
			}
		}

		if (cache != null) {
			result = cache.getString(key, "");
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * The cache is consulted only when prefs is null, so a key missing from prefs returns 0 even
	 * if the cache holds it.
	 */
	public int getInt(String key) {
		int result = 0;
		refreshCache();
		if (prefs != null) {
			result = prefs.getInt(key, 0);
		} else if (cache != null) {
			result = cache.getInt(key, 0);
		}
		return result;
	}

	public long getLong(String key) {
		long result = 0;
		refreshCache();
		if (prefs != null) {
			result = prefs.getLong(key, 0);
		} else if (cache != null) {
			result = cache.getLong(key, 0L);
		}
		return result;
	}

	public float getFloat(String key) {
		float result = 0.0f;
		refreshCache();
		if (prefs != null) {
			result = prefs.getFloat(key, 0.0f);
		} else if (cache != null) {
			result = cache.getFloat(key, 0.0f);
		}
		return result;
	}

	public boolean getBoolean(String key) {
		boolean result = false;
		refreshCache();
		if (prefs != null) {
			result = prefs.getBoolean(key, false);
		} else if (cache != null) {
			result = cache.getBoolean(key, false);
		}
		return result;
	}

	/**
	 * Returns null when neither store is open.
	 */
	public Map<String,?> getAll() {
		Map<String, ?> result = null;
		refreshCache();
		if (prefs != null) {
			result = prefs.getAll();
		} else if (cache != null) {
			result = cache.getAll();
		}
		return result;
	}
}
