/*
 * Builds the intent that starts MainAty_. For startForResult, it launches from the fragment if one
 * is set, otherwise from the context, which must then be an Activity or the cast fails.
 */
package com.solsator.www.module.main.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class MainAtyIntentBuilder
     extends ActivityIntentBuilder<MainAtyIntentBuilder>
{

    private Fragment fragment;

    public MainAtyIntentBuilder(Context context) {
        super(context, MainAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

}
