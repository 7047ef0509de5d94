/*
 * Sends one HTTP POST per instance. startPost runs post on a new thread, then hands the reply
 * text, or null after any exception, to the callback on the main looper. post uses 10-second
 * connect and read timeouts, writes the body as UTF-8 and reads the whole reply before returning
 * it. encryption and parseJSONDecryption form a Base64 pair: the first encodes a string's UTF-8
 * bytes without line wraps, the second decodes named string fields of a JSON object.
 */
package com.goolink.comm;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a body to http://host+path on a thread; the reply, null on failure, comes on the main
 * thread. The system property myhttp.host (host:port), where set, replaces the host.
 */
public class MyHttp {
	public interface MyHttpCallBack {
		void onGetHttpResult(String info);
	}

	private final MyHttpCallBack mCallBack;
	private final String mHost, mPath, mPostInfo;

	public MyHttp(MyHttpCallBack callBack, String host, String path, String postinfo) {
		mCallBack = callBack;
		mHost = host;
		mPath = path;
		mPostInfo = postinfo;
	}

	public void startPost() {
		// The Handler is created on the calling thread but bound to the main looper, so the
		// callback runs on the UI thread whichever thread calls startPost.
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String result = post();
			handler.post(() -> mCallBack.onGetHttpResult(result));
		}, "MyHttp").start();
	}

	private String post() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + System.getProperty("myhttp.host", mHost) + mPath).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.getOutputStream().write(mPostInfo.getBytes(StandardCharsets.UTF_8));
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns -1 at the end of the reply.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String encryption(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Each key's decoded value; null where the key is missing or its value unreadable. */
	public static String[] parseJSONDecryption(String json, String[] keys) {
		String[] values = new String[keys.length];
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (Exception e) {
			// A reply that is not a JSON object leaves every entry null, the same result as every
			// key missing.
			return values;
		}
		for (int i = 0; i < keys.length; i++) {
			try {
				values[i] = new String(Base64.decode(obj.getString(keys[i]), Base64.NO_WRAP), StandardCharsets.UTF_8);
			} catch (Exception e) {
				values[i] = null;
			}
		}
		return values;
	}
}
