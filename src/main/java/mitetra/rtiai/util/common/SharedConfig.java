package mitetra.rtiai.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's shared preferences.
 */
public class SharedConfig {
	private final SharedPreferences mPrefs;

	private SharedConfig(Context context) {
		mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static SharedConfig getInstance(Context context) {
		return new SharedConfig(context);
	}

	public String getStringValue(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}
}
