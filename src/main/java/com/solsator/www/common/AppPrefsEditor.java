/*
 * Gives one typed field for each of the keys AppPrefs reads. Because EditorHelper is parameterised
 * on this class, each setter returns the editor, so edits can be chained before applying.
 */
package com.solsator.www.common;

import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.EditorHelper;

public final class AppPrefsEditor extends EditorHelper<AppPrefsEditor> {

	/**
	 * Package-private, so callers get instances only through AppPrefs.edit().
	 */
	AppPrefsEditor(SharedPreferences sharedPreferences) {
		super(sharedPreferences);
	}

	public BooleanPrefEditorField<AppPrefsEditor> videoNotifyEditor() {
		return booleanField("isVideoNotify");
	}
	
	public BooleanPrefEditorField<AppPrefsEditor> blPrintEditor() {
		return booleanField("isBlPrint");
	}
	
	public BooleanPrefEditorField<AppPrefsEditor> autoPrintEditor() {
		return booleanField("isAutoPrint");
	}
}
