/*
 * Sends a URL-encoded form to a server and parses the whole response body as one JSON object. post
 * joins the pairs into a single UTF-8 body and writes it with the given request method. It then
 * reads the response to its end before building the JSONObject, so a failed connection or a body
 * that is not JSON comes out of post as the thrown exception.
 */
package cn.net.cylanix.autocamera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts name-value pairs to the feedback server and reads its JSON answer.
 */
public class FeedbackHelper {

	public JSONObject post(String url, String method, List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// The separator goes only between pairs, so two pairs give a=1&b=2, with no leading or
			// trailing ampersand.
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();

		InputStream is = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			answer.write(buffer, 0, len);
		}
		is.close();
		conn.disconnect();
		return new JSONObject(answer.toString("UTF-8"));
	}
}
