/*
 * Builds the intent that opens LoginAty_ and starts it for a result. It uses the fragment when one
 * is set; otherwise the context must be an Activity.
 */
package com.solsator.www.module.login.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class LoginAtyBuilder
        extends ActivityIntentBuilder<LoginAtyBuilder> {

    private Fragment fragment;

    public LoginAtyBuilder(Context context) {
        super(context, LoginAty_.class);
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
