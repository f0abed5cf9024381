/*
 * Keeps the API token and the logged-in user in memory, backed by rows in the local database.
 * Token lookup tries memory, then the database, then the server, and stores a usable server reply.
 * User lookup tries memory, then the database.
 */
package com.solsator.www.common;

import android.content.Context;

import com.google.gson.Gson;
import com.solsator.www.common.crypto.Md5Util;
import com.solsator.www.common.db.dao.TokenDao;
import com.solsator.www.common.db.dao.UserDao;
import com.solsator.www.net.api.SellerRestClient;

import lanritra.unity.db.TokenDb;
import lanritra.unity.db.UserDb;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SessionManager {

	/**
	 * Static, so every instance shares it, and WebUrls reads it directly. It stays null until
	 * getToken or saveToken fills it.
	 */
	public static String token;

	private UserDb user;

	public String getToken(Context context) {
		if (token == null) {
			TokenDb localToken = new TokenDao(context.getApplicationContext())
					.queryToken();
			if (localToken != null) {
				token = localToken.getToken();
			} else {
				// 本地没有令牌时向服务器申请，签名为 appcode 与时间的 MD5；须在后台线程调用
				long time = System.currentTimeMillis() / 1000;
				String json = new SellerRestClient(context).getToken(time,
						Md5Util.md5("YOUR_APPCODE" + time));
				if (json != null) {
					saveToken(context, new Gson().fromJson(json, TokenDb.class));
				}
			}
		}
		return token;
	}

	/**
	 * A null or empty token string is ignored, leaving both the cache and the database unchanged.
	 */
	public void saveToken(Context context, TokenDb token) {
		if (token == null || token.getToken() == null
				|| token.getToken().equals("")) {
			return;
		}
		this.token = token.getToken();
		new TokenDao(context.getApplicationContext()).insert(token);
	}

	public UserDb getUser(Context context) {
		if (user == null) {
			user = new UserDao(context.getApplicationContext()).queryUser();
		}
		return user;
	}

	public void saveUser(Context context, UserDb user) {
		this.user = user;
		if (this.user != null) {
			new UserDao(context.getApplicationContext()).save(user);
		}
	}

	public void clearUser(Context context) {
		user = null;
		new UserDao(context.getApplicationContext()).clear();
	}

	/**
	 * If nothing is cached, getUser loads the user from the database and caches it.
	 */
	public boolean isLoggedIn(Context context) {
		return user != null || getUser(context.getApplicationContext()) != null;
	}
}
