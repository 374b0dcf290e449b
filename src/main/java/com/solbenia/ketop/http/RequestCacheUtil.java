/*
 * Fetches a url body as UTF-8 text and stores each successful body in the "request_cache"
 * preferences, so a later failure for the same key can fall back to it.
 */
package com.solbenia.ketop.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，成功的结果按 (contentType, url) 缓存；请求失败且允许缓存时返回缓存内容
 */
public class RequestCacheUtil {

	public static String getRequestContent(Context context, String url, String sourceType,
			String contentType, boolean useCache) throws IOException {
		SharedPreferences cache = context.getSharedPreferences("request_cache", Context.MODE_PRIVATE);
		// The key joins contentType and the full url, query included. For example, the same url
		// with "&psize=7" appended has its own entry and no fallback until it succeeds once.
		String key = contentType + ":" + url;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 response is thrown as IOException inside the try, so it goes through the
			// same cache fallback as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int j;
			while ((j = in.read(b)) != -1) {
				out.write(b, 0, j);
			}
			in.close();
			String body = out.toString("UTF-8");
			// commit writes synchronously, so the cache is updated before the body is returned.
			cache.edit().putString(key, body).commit();
			return body;
		} catch (IOException e) {
			String cached = cache.getString(key, null);
			// With useCache false, or with no earlier success for this key, the original exception
			// propagates.
			if (useCache && cached != null) {
				return cached;
			}
			throw e;
		}
	}
}
