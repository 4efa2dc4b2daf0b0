/*
 * Sends one HTTP request and returns the response body as a string, or null on any exception or
 * non-200 status. With a non-null body the request is a POST, gzip-compressed when the body has 8
 * or more bytes; with a null body no method is set, so HttpURLConnection's default GET is used.
 * timeoutMillis is shared static state applied to both connect and read, and LocationTask
 * overwrites it from its option before each network lookup, so every caller uses whichever value
 * was set last.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import magic.Logger;

final class HttpUtil {

	static int timeoutMillis = 6000;

	public static String post(String requestUrl, byte[] requestBytes, HashMap<String, String> headers) {
		String ret = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(requestUrl);
			urlConnection = (HttpURLConnection) url.openConnection();

			// 在API 14~18上不复用连接
			if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
				urlConnection.setRequestProperty("Connection", "Close");
			}
			urlConnection.setConnectTimeout(timeoutMillis);
			urlConnection.setReadTimeout(timeoutMillis);
			if (requestBytes != null) {
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				OutputStream out = null;
				try {
					// 压缩大内容
					byte[] wr = null;
					// Example: a 5-byte body is written unchanged with no Content-Encoding header;
					// a 100-byte body is sent in its gzip form with the header set.
					if (requestBytes.length >= 8) {
						wr = gzip(requestBytes);
						// The header must be set before getOutputStream, because request
						// properties cannot be changed once the connection is open.
						urlConnection.setRequestProperty("Content-Encoding", "gzip");
						out = urlConnection.getOutputStream();
						out.write(wr);
						if (Logger.enabled) Logger.log("gzip:" + wr.length + "/" + requestBytes.length);
					} else {
						out = urlConnection.getOutputStream();
						out.write(requestBytes);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			int responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				ret = readStream(urlConnection.getInputStream());
			} else {
				ret = readStream(urlConnection.getErrorStream());
				Logger.error("request rejected:" + responseCode + ", " + ret);
				// The error body is read only for the log; resetting ret makes every non-200
				// status look like a failure to callers.
				ret = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				// Disconnects on every path, whether the request succeeded or threw.
				urlConnection.disconnect();
			}
		}
		return ret;
	}

	/**
	 * Joins all lines without separators, so line breaks in the body are dropped; decodes with the
	 * default charset, returns null on a read failure and closes the stream in every case.
	 */
	private static String readStream(InputStream in) {
		String ret;
		try {
			StringBuilder o = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = r.readLine()) != null) {
				o.append(line);
			}
			ret = o.toString();
		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Compresses the whole array in memory; finish writes the gzip trailer before toByteArray,
	 * without which the returned bytes would be incomplete.
	 */
	private static byte[] gzip(byte[] content) throws IOException {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		GZIPOutputStream w = null;
		try {
			w = new GZIPOutputStream(r);
			w.write(content);
			w.finish();
			return r.toByteArray();
		} finally {
			r.close();
			if (w != null) w.close();
		}
	}

}
