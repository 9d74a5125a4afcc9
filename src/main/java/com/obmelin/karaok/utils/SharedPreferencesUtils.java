/*
 * Keeps the app's settings in one private preferences file. setParam writes through one editor and
 * chooses the typed put from the value's class. Most readers take an explicit Context. getParam
 * uses the static mContext instead, so it needs mContext to be set before its first call; a null
 * there ends in a NullPointerException.
 */
package com.obmelin.karaok.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's settings, in one preferences file.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "karaok";
	// 供 getParam(String, Object) 使用，PlayAidlService 创建时设置
	public static Context mContext;

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** Stores a Boolean, Integer or String by its class. */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			// Any other type, a Long for example, is stored as its toString text. A null value
			// stores a null string, which removes the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes synchronously, so a read straight after this one sees the new value.
		editor.commit();
	}

	/** Reads the value of the default's class, through mContext. */
	public static Object getParam(String key, Object defaultObject) {
		// mContext is the only context this method has.
		SharedPreferences sp = sp(mContext);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		// Any default that is not a Boolean or an Integer is cast to String, so String keys need a
		// String or null default.
		return sp.getString(key, (String) defaultObject);
	}

	public static boolean getBooleanParam(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static int getIntParam(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void setIntParam(Context context, String key, int value) {
		setParam(context, key, value);
	}

	public static String getStringParam(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setStringParam(Context context, String key, String value) {
		setParam(context, key, value);
	}
}
