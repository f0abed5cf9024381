/*
 * Lazily builds the single SessionManager instance on first request and binds it to the
 * application context, not the caller's.
 */
package com.solsator.www.common;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionHolder extends SessionManager {
	private Context context;

	private static SessionHolder instance;

	public static SessionHolder getInstance(Context context) {
		if (instance == null) {
			// The caller's view-change notifier is swapped out for null during construction and
			// put back afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance = new SessionHolder(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private SessionHolder(Context context) {
		super();
		this.context = context;
	}

	private void init() {
	}
}
