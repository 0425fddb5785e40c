/*
 * Builds ServiceResult objects for the bridge services, all with status OK; an error is an
 * OK-status result whose JSON body has success false. Wrapped results use a data/success/msg
 * object, while toSuccessResult passes the caller's object through unchanged. A shared default
 * object, filled once in the static block, is returned for a wrapped success with no data and a
 * blank message, and only that object also carries code 1.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResultConverter {

	/** 类名称常量 */
	public static final String CLASS_NAME = "ServiceResultConverter";

	/** KEY_DATA */
	private static final String KEY_DATA = "data";
	/** KEY_SUCCESS */
	private static final String KEY_SUCCESS = "success";
	/** KEY_MSG */
	private static final String KEY_MSG = "msg";
	/** KEY_CODE */
	private static final String KEY_CODE = "code";
	/** DEFAULT_SUCCESS_JSON */
	private static final JSONObject DEFAULT_SUCCESS_JSON;

	// Action action不存在
	public static ServiceResult toActionNotFoundResult(String service, String action) {
		return toErrorResult("Service=" + service + ",Action=" + action + " not found");
	}

	// 请求发生错误
	public static ServiceResult toErrorResult(String errorMsg) {
		return toServiceResult(false, null, errorMsg);
	}

	// 请求发生错误
	public static ServiceResult toErrorResult(String methodName, Exception e) {
		// A null exception message ends up as the text "null" in the error string.
		return toErrorResult("Method=" + methodName + ",Error=" + e.getMessage());
	}

	/**
	 * 发生错误返回字符串
	 * 
	 * @param methodName
	 * @param e
	 * @return
	 */
	public static String toErrorResultStr(String methodName, Exception e) {
		return toErrorResult("Method=" + methodName + ",Error=" + e.getMessage()).toString();
	}

	private static ServiceResult toServiceResult(boolean successFlag, Object resultObj, String errMsg) {
		JSONObject mobject;
		// For toWrapSuccessResult(null) the message is "", so the shared default object is used
		// whenever StringUtil.isBlank treats "" as blank.
		if (successFlag && resultObj == null && StringUtil.isBlank(errMsg)) {
			mobject = DEFAULT_SUCCESS_JSON;
		} else {
			mobject = new JSONObject();
			try {
				// org.json drops a key when it is put with a null value, so error results carry no
				// data key and the code key is never added here.
				mobject.put(KEY_DATA, resultObj);
				mobject.put(KEY_SUCCESS, successFlag);
				mobject.put(KEY_MSG, errMsg);
			} catch (JSONException e) {
				Logger.reportError(CLASS_NAME, "toServiceResult", "json", "", e, 2, "core_4.1.9.2");
			}
		}
		return new ServiceResult(ServiceResult.Status.OK, mobject);
	}

	// 返回成功结果
	public static ServiceResult toSuccessResult(JSONObject mobject) {
		// Adds no wrapper and no success flag; the object is sent to the script exactly as given.
		return new ServiceResult(ServiceResult.Status.OK, mobject);
	}

	// 返回成功结果(包含wrap)
	public static ServiceResult toWrapSuccessResult(Object resultObj) {
		return toServiceResult(true, resultObj, "");
	}

	static {
		DEFAULT_SUCCESS_JSON = new JSONObject();
		try {
			// Because null values drop their keys, the default object ends up holding only success
			// true and code 1.
			DEFAULT_SUCCESS_JSON.put(KEY_DATA, null);
			DEFAULT_SUCCESS_JSON.put(KEY_SUCCESS, true);
			DEFAULT_SUCCESS_JSON.put(KEY_MSG, null);
			DEFAULT_SUCCESS_JSON.put(KEY_CODE, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
