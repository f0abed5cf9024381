/*
 * Builds the intent for PrintSettingAty_ and starts it for a result, through a fragment when one
 * is set, otherwise through the context cast to Activity.
 */
package com.solsator.www.module.setting.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class PrintSettingAtyIntentBuilder
        extends ActivityIntentBuilder<PrintSettingAtyIntentBuilder> {

    private Fragment fragment;

    public PrintSettingAtyIntentBuilder(Context context) {
        super(context, PrintSettingAty_.class);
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
