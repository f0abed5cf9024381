/*
 * Opens the private shared-preferences file "MyPrefs" and exposes three boolean settings for
 * reading. Writes go through the editor returned by edit(), which uses the same keys.
 */
package com.solsator.www.common;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPrefs extends SharedPreferencesHelper {

	public AppPrefs(Context context) {
		super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
	}

	public AppPrefsEditor edit() {
		return new AppPrefsEditor(getSharedPreferences());
	}

	/**
	 * Defaults to true when the key has never been written. The other two settings default to
	 * false.
	 */
	public BooleanPrefField videoNotifyPref() {
		return booleanField("isVideoNotify", true);
	}

	public BooleanPrefField blPrintPref() {
		return booleanField("isBlPrint", false);
	}

	public BooleanPrefField autoPrintPref() {
		return booleanField("isAutoPrint", false);
	}
}
