package com.norvofen.library.sync;

import com.norvofen.library.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public static class WebResult {
		public int statusCode;
		public String content;

		public int getStatusCode() {
			return statusCode;
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * GETs the URL. The body is read only for a 200 answer; a failed connection throws.
	 */
	public static WebResult downloadUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			WebResult result = new WebResult();
			result.statusCode = conn.getResponseCode();
			if (result.statusCode == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					result.content = Utility.readIt(is);
				} finally {
					is.close();
				}
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
