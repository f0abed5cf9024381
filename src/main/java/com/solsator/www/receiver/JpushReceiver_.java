/*
 * Generated subclass that builds the AppPrefs from the incoming context before delegating, so
 * settings is non-null when the parent's onReceive reads it.
 */
package com.solsator.www.receiver;

import android.content.Context;
import android.content.Intent;

import com.solsator.www.common.AppPrefs;

public final class JpushReceiver_ extends JpushReceiver {
    private Context context;

    private void initPrefs() {
        this.settings = new AppPrefs(this.context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        initPrefs();
        super.onReceive(context, intent);
    }
}
