package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galrerel.dayiyoudao.DyydApplication;

import e.k.a.j_2;
import e.k.a.o;
import e.k.a.r;
import e.k.a.x.m;

public class ApiHelper {
	public static j_2 httpClient;
	public static SharedPreferences prefs;

	/**
	 * Lazily created and synchronized, so concurrent first calls get one instance.
	 */
	public static synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(DyydApplication.instance);
		}
		return prefs;
	}

	public static j_2 getHttpClient() {
		initHttpClient(null);
		return httpClient;
	}

	public static void initHttpClient(j_2 client) {
		// Double-checked locking: the first caller installs the client, or a default one when it
		// passes null.
		if (httpClient == null) {
			synchronized (j_2.class) {
				if (httpClient == null) {
					if (client == null) {
						j_2.b_2 b = new j_2.b_2(null);
						client = new j_2(b, null);
					}
					httpClient = client;
				} else {
					// The exception is created but not thrown, so a second configuration is
					// silently ignored.
					new IllegalStateException("Only allowed to configure once.");
				}
			}
		}
	}

	/**
	 * Builds an unsent GET request for the URL; the caller adds parameters and sends it.
	 */
	public static m.b_2 getRequest(String url) {
		return new m.b_2(
				r.c(url).a(),//请求连接
				o.GET,//请求方式
				null
		);
	}

	public static e.k.a.x.j_2.b_2 postRequest(String url) {
		return new e.k.a.x.j_2.b_2(
				r.c(url).a(),//请求连接
				o.POST,//请求方式
				null
		);
	}

	public static boolean getBoolean2(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}
}
