package com.solsator.www.common;

/**
 * Application subclass that injects the session manager before the
 * application's onCreate() runs.
 */
public final class TTApplication_ extends TTApplication {

	private static TTApplication instance;

	@Override
	public void onCreate() {
		instance = this;

		injectSessionManager();

		super.onCreate();
	}

	private void injectSessionManager() {
		sessionManager = SessionHolder.getInstance(this);
	}

}
