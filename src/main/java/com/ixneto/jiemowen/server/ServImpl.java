/*
 * Turns a relative path into an HTTP request to the API server and returns the reply body as a
 * UTF-8 string. doGet, doPost and doPostForm all go through open, which adds the base URL and the
 * timeouts, and then through read, which drains the reply with copy. Any IOException along the way
 * is logged under TAG and replaced by the fixed NETWORK_ERROR JSON. Callers therefore always get a
 * string back and never see an IOException.
 */
package com.ixneto.jiemowen.server;

import com.ixneto.jiemowen.App;
import com.ixneto.jiemowen.MLog;
import com.ixneto.jiemowen.task.JsonUtil;
import com.ixneto.jiemowen.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the modules' *ServImpl classes: sends a request to the API server and returns the text
 * of its reply. The server's address is the manifest meta-data JIEMOWEN_API_URL; the paths
 * ("/api_xp/...?act=...&key=value...") come from the *ServDefine classes.
 * On a network failure the reply is {"result":JsonUtil.ERR_NETWORK}, which the tasks show as
 * JsonUtil.getErrMsg(JsonUtil.ERR_NETWORK).
 */
public class ServImpl {

	/**
	 * The literal is {"result":101}, built from ERR_NETWORK so the code the tasks look up and the
	 * code sent back here stay the same.
	 */
	private static final String NETWORK_ERROR = "{\"result\":" + JsonUtil.ERR_NETWORK + "}";

	/**
	 * getClass() returns the runtime class, so each subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();

	public ServImpl() {
	}

	/**
	 * GET 请求
	 * @param relativeUrl path and query, e.g. "/api_xp/question.php?act=search&user_id=7&key_word=" + encode("美国 签证");
	 *        sent as given, so a text value comes through {@link #encode}
	 */
	protected String doGet(String relativeUrl) {
		// A connect or read timeout, a malformed URL, or a reply status that makes getInputStream
		// throw all arrive here as IOException.
		try {
			return read(open(relativeUrl));
		} catch (IOException e) {
			MLog.e(TAG, "GET " + relativeUrl + " failed: " + e);
			return NETWORK_ERROR;
		}
	}

	/**
	 * POST 上传头像：sends the file at filePath as the multipart/form-data part "user_avatar".
	 * @param relativeUrl path and query, as for doGet
	 */
	protected String doPost(String relativeUrl, String filePath) {
		try {
			HttpURLConnection conn = open(relativeUrl);
			File file = new File(filePath);
			// The boundary must not occur inside the file bytes; the current time makes it
			// different from one request to the next.
			String boundary = "----jiemowen" + System.currentTimeMillis();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// try-with-resources closes the body stream before read(conn) asks for the reply,
			// which is the point where the request is complete.
			try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"user_avatar\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				copy(in, out);
				// The closing delimiter is the boundary followed by two dashes, which ends the
				// multipart body.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			return read(conn);
		} catch (IOException e) {
			MLog.e(TAG, "POST " + relativeUrl + " failed: " + e);
			return NETWORK_ERROR;
		}
	}

	/**
	 * POST 表单：sends form ("key=value&...", each value through {@link #encode}) as an
	 * application/x-www-form-urlencoded body, so that a password stays out of the URL and the log.
	 * @param relativeUrl path and query, as for doGet
	 */
	protected String doPostForm(String relativeUrl, String form) {
		try {
			HttpURLConnection conn = open(relativeUrl);
			conn.setDoOutput(true);
			// The caller is expected to have encoded each value with encode, because the form
			// string is written as it stands.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			return read(conn);
		} catch (IOException e) {
			MLog.e(TAG, "POST " + relativeUrl + " failed: " + e);
			return NETWORK_ERROR;
		}
	}

	/** A query value percent-encoded as UTF-8 (a null value is sent as the text "null"). */
	protected static String encode(String value) {
		try {
			// URLEncoder writes a space as "+", which is form encoding; the replace turns it into
			// %20, so "a b" becomes "a%20b". UTF-8 is always supported, so the catch branch is not
			// reached in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens base URL + relativeUrl. */
	private HttpURLConnection open(String relativeUrl) throws IOException {
		// The base URL and relativeUrl are joined as strings, so relativeUrl must begin with "/".
		String url = Utils.getMetaValue(App.getContext(), "JIEMOWEN_API_URL") + relativeUrl;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The limits are in milliseconds: 10 seconds to connect and 30 seconds between reads.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The whole reply is collected as bytes before it is decoded, so a multi-byte
			// character that is split across two 8192-byte reads still decodes correctly.
			return out.toString("UTF-8");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// read returns -1 only at end of stream, and n may be less than the buffer size, so only n
		// bytes are written each time.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
