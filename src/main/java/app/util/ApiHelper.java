/*
 * Static helpers shared across the app: lazily created default SharedPreferences, one KalleConfig,
 * and builders for GET and POST request APIs from a URL string.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galrerel.dayiyoudao.DyydApplication;

import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.RequestMethod;
import com.yanzhenjie.kalle.Url;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public class ApiHelper {
	public static KalleConfig httpClient;
	public static SharedPreferences prefs;

	/**
	 * Synchronized so that calls racing on first use create a single instance.
	 * DyydApplication.instance must already be set when this is first called.
	 */
	public static synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(DyydApplication.instance);
		}
		return prefs;
	}

	public static KalleConfig getHttpClient() {
		initHttpClient(null);
		return httpClient;
	}

	/**
	 * Double-checked: only the first call made while httpClient is unset stores a config, either
	 * the one given or a default one when null. Later calls keep the existing config.
	 */
	public static void initHttpClient(KalleConfig client) {
		if (httpClient == null) {
			synchronized (KalleConfig.class) {
				if (httpClient == null) {
					if (client == null) {
						KalleConfig.Builder b = KalleConfig.newBuilder();
						client = b.build();
					}
					httpClient = client;
				} else {
					new IllegalStateException("Only allowed to configure once.");
				}
			}
		}
	}

	public static SimpleUrlRequest.Api getRequest(String url) {
		return new SimpleUrlRequest.Api(
				Url.newBuilder(url).build(),//请求连接
				RequestMethod.GET//请求方式
		);
	}

	public static com.yanzhenjie.kalle.simple.SimpleBodyRequest.Api postRequest(String url) {
		return new com.yanzhenjie.kalle.simple.SimpleBodyRequest.Api(
				Url.newBuilder(url).build(),//请求连接
				RequestMethod.POST//请求方式
		);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}
}
