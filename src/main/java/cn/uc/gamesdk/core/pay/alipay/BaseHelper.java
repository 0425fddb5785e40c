/*
 * Turns Alipay's key={value} result text into a flat JSONObject of strings; split is a regex
 * passed to String.split.
 */
package cn.uc.gamesdk.core.pay.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	/**
	 * 把支付宝结果，如 resultStatus={9000};memo={};result={...}，转成JSON
	 */
	public static JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		for (String item : src.split(split)) {
			int pos = item.indexOf("={");
			if (pos > 0) {
				// resultStatus={6001} gives key resultStatus, value 6001; an item whose "={" is
				// missing or at position 0 is skipped.
				json.put(item.substring(0, pos), item.substring(pos + 2, item.lastIndexOf('}')));
			}
		}
		return json;
	}
}
