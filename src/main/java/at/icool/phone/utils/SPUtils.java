/*
 * Both methods open the same private preferences file by FILE_NAME. put chooses the typed setter
 * from the runtime class of the value, and get chooses the getter from the class of the default. A
 * key must therefore be read with a default of the same type it was written with.
 */
package at.icool.phone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores small values in one preferences file. The type is taken from the value given to put and
 * from the default given to get, so get returns an Integer, Boolean, Float, Long or String.
 * The file is the login screen's, which reads last_phone_number and last_phone_pwd from it.
 */
public class SPUtils {
	public static final String FILE_NAME = "LoginActivity";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Strings and any other object, for example a Double, are stored as their toString
			// text; a null value is stored through putString(key, null), which removes the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes before returning, so a get right after sees the new value.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			// If the key was stored with another type, the typed getter throws ClassCastException;
			// "5" put as a String and read with default 0 throws.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Any other default, null included, goes through getString; a default that is not a String
		// fails on this cast.
		return sp.getString(key, (String) defaultObject);
	}
}
