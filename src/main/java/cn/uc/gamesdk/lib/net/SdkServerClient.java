/*
 * Posts one JSON request {service, data, ver} to url and turns the JSON reply into an SdkResult.
 * Any failure on the way, whether in building the request, the network or parsing, becomes code
 * -2.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向SDK服务器发送请求
 * 
 */
public class SdkServerClient {
	private static final String CLASS_NAME = "SdkServerClient";
	/** 网络错误的code */
	public static final int CODE_NET_ERROR = -2;

	public static SdkResult request(String url, String service, String data, String version) {
		try {
			JSONObject req = new JSONObject();
			req.put("service", service);
			// data must be a JSON object string; otherwise the JSONException falls into the catch
			// and gives a network error.
			req.put("data", new JSONObject(data));
			req.put("ver", version);

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(req.toString().getBytes("UTF-8"));
			out.close();

			// An HTTP error status (400 and up) makes getInputStream throw, so that case also ends
			// as CODE_NET_ERROR.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();

			JSONObject ans = new JSONObject(buf.toString("UTF-8"));
			// code is required because getInt throws when it is absent; msg defaults to "" and
			// data to null.
			SdkResult r = SdkResult.create(ans.getInt("code"), ans.optString("msg"));
			r.setData(ans.opt("data"));
			return r;
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "request", "请求SDK服务器失败 " + url, e);
			// The url and cause go only to the log; the caller sees this fixed message.
			return SdkResult.create(CODE_NET_ERROR, "网络错误，请稍后再试");
		}
	}
}
