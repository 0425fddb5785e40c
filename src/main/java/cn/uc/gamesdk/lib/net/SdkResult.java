/*
 * Server answer holding an int code, a message and any data; success means code 1, and toJson
 * turns it into {code, msg, data} for the page.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器的应答
 * 
 */
public class SdkResult {
	/** 成功的code */
	public static final int CODE_SUCCESS = 1;

	private int code;
	private String message;
	/**
	 * Whatever the server's data field held: a JSONObject, JSONArray, primitive or null.
	 */
	private Object data;

	public static SdkResult create(int code, String msg) {
		SdkResult r = new SdkResult();
		r.code = code;
		r.message = msg;
		return r;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", code);
			obj.put("msg", message);
			// Null data leaves out the data key, because org.json's put removes a key whose value
			// is null.
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
