/*
 * Builds the intent that opens the browser screen, storing the page address and title under the
 * extra keys that GeneralBrowserAty_ reads back.
 */
package com.solsator.www.base.browser;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class GeneralBrowserAtyBuilder
    extends ActivityIntentBuilder<GeneralBrowserAtyBuilder>
{

    private Fragment fragment;

    public GeneralBrowserAtyBuilder(Context context) {
        super(context, GeneralBrowserAty_.class);
    }

    @Override
    public void startForResult(int requestCode) {
        // When a fragment is set, the result comes back to that fragment; otherwise context has to
        // be an Activity, or the cast throws ClassCastException.
        if (fragment!= null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public GeneralBrowserAtyBuilder url(String url_) {
        return super.extra("m_url", url_);
    }

    public GeneralBrowserAtyBuilder title(String title_) {
        return super.extra("m_title", title_);
    }

}
