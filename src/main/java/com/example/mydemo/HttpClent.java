package com.example.mydemo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClent {

	/** The server's Chinese and English addresses; the setting mydemo.server points them at it. */
	public static String HTTP_ADDRESS = System.getProperty("mydemo.server", "http://localhost:8765/");
	public static String HTTP_ADDRESS_EN = HTTP_ADDRESS + "en/";

	/** Sends the request and returns the reply body. */
	public static String httpGet(String url, String method, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
