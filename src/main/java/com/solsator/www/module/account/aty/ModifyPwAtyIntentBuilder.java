/*
 * Builds the Intent that opens ModifyPwAty_ and starts it for a result, launching from the held
 * Fragment when set and otherwise from the context.
 */
package com.solsator.www.module.account.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class ModifyPwAtyIntentBuilder
        extends ActivityIntentBuilder<ModifyPwAtyIntentBuilder> {

    private Fragment fragment;

    public ModifyPwAtyIntentBuilder(Context context) {
        super(context, ModifyPwAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        // With no fragment the context must be an Activity, or the cast fails with
        // ClassCastException.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

}
