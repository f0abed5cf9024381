/*
 * Starts the push SDK when the app process is created. It then either sets the stored user's id as
 * the push alias or stops push delivery when no user is stored.
 */
package com.solsator.www.common;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class TTApplication extends Application {

	@Bean
	SessionManager sessionManager;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		// sessionManager must already be injected when this runs.
		if (sessionManager.isLoggedIn(this)) {
			JPushInterface.setAlias(this, sessionManager.getUser(this).id,
					new TagAliasCallback() {
						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
						}
					});
		} else {
			JPushInterface.stopPush(this);
		}
	}
}
