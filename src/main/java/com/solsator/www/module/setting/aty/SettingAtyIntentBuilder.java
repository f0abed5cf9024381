/*
 * Builds the intent for SettingAty_ and starts it for a result, through a fragment when one is
 * set, otherwise through the context cast to Activity.
 */
package com.solsator.www.module.setting.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class SettingAtyIntentBuilder
        extends ActivityIntentBuilder<SettingAtyIntentBuilder> {

    private Fragment fragment;

    public SettingAtyIntentBuilder(Context context) {
        super(context, SettingAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        // In the else branch a context that is not an Activity makes the cast throw
        // ClassCastException.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

}
