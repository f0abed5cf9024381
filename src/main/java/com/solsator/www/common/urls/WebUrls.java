/*
 * Builds two web page URLs carrying the app code and the token currently cached in SessionManager.
 */
package com.solsator.www.common.urls;

import com.solsator.www.common.SessionManager;

public class WebUrls {

	/**
	 * Begins with "=" because each URL string ends at "appcode" with no equals sign.
	 */
	private static final String APPCODE = "=YOUR_APPCODE";

	public static String getProceedsUrl() {
		return "http://www.takeaway.example/index.php?mod=wap&code=proceeds&appcode"
				+ APPCODE + "&token=" + SessionManager.token;
	}

	public static String getFundUrl() {
		return "http://www.takeaway.example/m.php?mod=seller&code=h5_fund&appcode"
				+ APPCODE + "&token=" + SessionManager.token;

	}

}
