package com.milenor.fashionfenke.util;

import com.brinetor.app.util.SpUtils;

/**
 * Older name of the app's preference store: the same file and the same get/put members as SpUtils
 * (PreferenceHelper adds the typed settings).
 */
public class PreferencesUtils extends SpUtils {
}
