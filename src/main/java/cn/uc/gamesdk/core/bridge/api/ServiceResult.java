/*
 * Carries a service's answer: an optional JSON message that becomes the text returned to the page
 * or passed to bridgeCallbackSuccess, plus a keepCallback flag that stops BridgeActivity from
 * sending its async callback.
 */
package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONObject;

/**
 * 服务执行结果
 * 
 */
public class ServiceResult {
	public enum Status {
		NO_RESULT, OK
	}

	private final Status status;
	private final JSONObject message;
	private boolean keepCallback = false;

	public ServiceResult(Status status) {
		this(status, null);
	}

	public ServiceResult(Status status, JSONObject message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	// 回调页面的成功方法
	public String toSuccessCallbackString(String callbackId) {
		// JSONObject.quote makes callbackId a JS string literal, so id 7 gives
		// bridgeCallbackSuccess("7",{...});.
		return "bridgeCallbackSuccess(" + JSONObject.quote(callbackId) + "," + toString() + ");";
	}

	@Override
	public String toString() {
		// No message gives "", so a callback then has an empty second argument.
		return message == null ? "" : message.toString();
	}
}
