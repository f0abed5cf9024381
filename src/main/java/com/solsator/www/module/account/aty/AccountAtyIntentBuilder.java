/*
 * Builds the Intent that opens AccountAty_ and starts it for a result, using the held Fragment as
 * launcher when one is set and otherwise the builder's context.
 */
package com.solsator.www.module.account.aty;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class AccountAtyIntentBuilder
    extends ActivityIntentBuilder<AccountAtyIntentBuilder>
{

    private Fragment fragment;

    public AccountAtyIntentBuilder(Context context) {
        super(context, AccountAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        // Without a fragment, the context must be an Activity, or the cast throws
        // ClassCastException.
        if (fragment!= null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

}
