/*
 * Forwards a script request to the SDK server. callSdkServer reads url, service and data, lets
 * processPassword encrypt the fields configured for that service, adds the session id, sends the
 * request through SdkServerClient and stores any new session the server returns. processPassword
 * finds the service in a locally stored config array, records each listed field's plain value in a
 * map and replaces it with SecurityUtil.encrypt output in the configured format. On result code
 * 133 callSdkServer restores the plain values and calls itself with a lower count; execute starts
 * at 1, so at most two requests are sent.
 */
package cn.uc.gamesdk.core.bridge.service;

import cn.uc.gamesdk.core.account.SessionManager;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.common.SdkState;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.SdkServerClient;
import cn.uc.gamesdk.lib.net.SdkResult;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.security.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟SDK服务器交互的相关接口
 * 
 */
public class SdkServerService extends Service {

	/** 类名称常量 */
	public static final String CLASS_NAME = "SdkServerService";
	/**
	 * 通过Sdk Server访问服务的方法常量
	 */
	public static final String METHOD_CALL_SDK_SERVER = "callSdkServer";

	@Override
	public boolean isSynch(String action) {
		// 请求服务端，将异步进行
		return false;
	}

	@Override
	public ServiceResult execute(final String action, final JSONObject paramObj, final String callbackId) {
		ServiceResult ret = null;

		if (action.equals(METHOD_CALL_SDK_SERVER)) {
			// A count of 1 allows exactly one resend after a code 133 reply.
			ret = callSdkServer(1, paramObj, callbackId);
		}

		return ret;
	}

	/**
	 * 处理密码
	 * 
	 * @param service
	 *            待处理的业务
	 * @param paramDataObj
	 *            相关业务的数据
	 * @param originalPassword
	 *            原密码
	 * @return true处理成功，false处理失败，如果失败则不能继续下一步动作
	 */
	private boolean processPassword(String service, JSONObject paramDataObj, Map<String, String> originalPassword) {
		final String LOG_METHOD = "processPassword";
		if (StringUtil.isEmpty(service)) {
			Logger.reportError(CLASS_NAME, LOG_METHOD, "INNER", "传递过来的service为空！", null, 2, "core_4.1.9.2");
			return false;
		}
		if (paramDataObj == null) {
			Logger.reportError(CLASS_NAME, LOG_METHOD, "INNER", "传递过来的paramDataObj为空!", null, 2, "core_4.1.9.2");
			return false;
		}
		if (originalPassword == null) {
			Logger.reportError(CLASS_NAME, LOG_METHOD, "INNER", "传递过来的originalPassword为空!", null, 2, "core_4.1.9.2");
			return false;
		}

		JSONArray sdkServiceConfigJson = SdkServiceServiceConfigCtrl.getSdkServiceConfig();
		try {
			// Only the first config entry whose service matches is used, and the method returns
			// true once its fields are done; a service with no entry also returns true with
			// nothing encrypted.
			for (int i = 0; i < sdkServiceConfigJson.length(); i++) {
				JSONObject serviceJson = sdkServiceConfigJson.getJSONObject(i);
				String serviceName = serviceJson.optString("service");
				if (StringUtil.isNotEmpty(serviceName)) {
					if (service.equals(serviceName)) {
						JSONArray fieldArray = serviceJson.getJSONArray("fields");
						for (int index = 0; index < fieldArray.length(); index++) {
							JSONObject field = fieldArray.getJSONObject(index);
							String fieldName = field.optString("name");
							int securityFmt = field.optInt("securityFmt");
							// An empty field name in the config aborts the whole request.
							if (StringUtil.isEmpty(fieldName)) {
								Logger.reportError(CLASS_NAME, LOG_METHOD, "resource", "本地保存的sdkServer_service_config.json异常，本地存储的文件内容为"
										+ sdkServiceConfigJson.toString(), null, 2, "core_4.1.9.2");
								return false;
							}
							// getString throws when the data lacks a configured field, so the
							// JSONException catch returns false and the request is not sent.
							String originalStr = paramDataObj.getString(fieldName);
							// The plain value is recorded before encryption so callSdkServer can
							// put it back before a resend.
							originalPassword.put(fieldName, originalStr);
							// Only formats 1 and 2 are accepted; a missing securityFmt reads as 0,
							// lands in default and aborts.
							switch (securityFmt) {
								case 1:
									paramDataObj.put(fieldName, SecurityUtil.encrypt(1, originalStr));
									break;
								case 2:
									paramDataObj.put(fieldName, SecurityUtil.encrypt(2, originalStr));
									break;
								default:
									Logger.reportError(CLASS_NAME, LOG_METHOD, "resource", "本地保存的sdkServer_service_config.json配置信息异常，本地存储的文件内容为"
											+ sdkServiceConfigJson.toString(), null, 2, "core_4.1.9.2");
									return false;
							}
						}
						return true;
					}
				}
			}
		} catch (JSONException e) {
			Logger.reportError(CLASS_NAME, LOG_METHOD, "resource", "sdkServer_service_config.json解析异常，本地存储的文件内容为" + sdkServiceConfigJson.toString(), null, 2, "core_4.1.9.2");
			return false;
		} catch (Exception e) {
			Logger.reportError(CLASS_NAME, LOG_METHOD, "resource", "对密码进行RSA加密异常", null, 2, "core_4.1.9.2");
			return false;
		}
		return true;
	}

	/**
	 * 通过SDK服务器调用服务
	 * 
	 * @param reSendCount
	 * @param paramObj
	 * @param callbackId
	 * @return
	 */
	public ServiceResult callSdkServer(final int reSendCount, final JSONObject paramObj, final String callbackId) {
		ServiceResult ret = null;
		try {
			String serverUrl = paramObj.optString("url", null);
			String service = paramObj.optString("service");
			JSONObject paramDataObj = paramObj.optJSONObject("data");
			// When data is present it is the same object held inside paramObj, so encryption and
			// the sid edit change the caller's paramObj; a missing data gets a fresh empty object
			// on each call.
			if (paramDataObj == null) {
				paramDataObj = new JSONObject();
				Logger.warn(CLASS_NAME, "callSdkServer", "paramObj 没有data传递");
			}

			// 对密码进行加密
			Map<String, String> originalPassword = new HashMap<String, String>();
			boolean processed = processPassword(service, paramDataObj, originalPassword);
			if (!processed) {
				// A failed field encryption returns an error with an empty message.
				return ServiceResultConverter.toErrorResult("");
			}

			// 为请求添加sid
			paramDataObj.put("sid", SdkState.sid);
			// The request body is the data object serialised after encryption and the sid were
			// added.
			SdkResult res = SdkServerClient.request(serverUrl, service, paramDataObj.toString(), "core_4.1.9.2");
			if (res.isSuccess()) {
				// The session is updated only when the reply data is a JSONObject with a non-empty
				// sid; a missing timeout reads as 0.
				if (res.getData() instanceof JSONObject) {
					JSONObject dataObj = (JSONObject) res.getData();
					String sid = dataObj.optString("sid");
					int timeout = dataObj.optInt("timeout");
					if (!StringUtil.isEmpty(sid)) {
						// 此处应该记录服务端返回的sid和超时时间
						SessionManager.updateSession(sid, timeout);
					}
				}

				// The server's SdkResult JSON is passed through as it is, not wrapped in
				// data/success/msg.
				ret = ServiceResultConverter.toSuccessResult(res.toJson());
			} else {
				if (res.getCode() == 133) {
					// Without a key pair no resend is tried.
					if (!SecurityUtil.hasKeyPair()) {
						return ServiceResultConverter.toErrorResult("网络没有响应，请稍后再试");
					}
					if (reSendCount > 0) {
						for (String key : originalPassword.keySet()) {
							if (originalPassword.containsKey(key)) {
								// Putting the plain value back means the recursive call's
								// processPassword encrypts the original text rather than the
								// already encrypted one.
								paramDataObj.remove(key);
								paramDataObj.put(key, originalPassword.get(key));
							} else {
								Logger.reportError(CLASS_NAME, "callSdkServer", "INNER", "对" + service + "重新发送请求时出现异常，重新发送请求中，无" + key + "属性", null, 2, "core_4.1.9.2");
								return ServiceResultConverter.toErrorResult("网络错误。");
							}
						}
						// The resend's result is returned directly; with a count of 0 a second 133
						// ends in the network error below.
						return callSdkServer(reSendCount - 1, paramObj, callbackId);
					} else {
						ret = ServiceResultConverter.toErrorResult("网络错误。");
					}
				} else if (res.getCode() == 134) {
					// Code 134 maps to a fixed password-check message instead of the server's
					// message.
					ret = ServiceResultConverter.toErrorResult("验证失败，请重新输入密码！");
				} else {
					// Any other failure code passes the server's own message through.
					ret = ServiceResultConverter.toErrorResult(res.getMessage());
				}
			}
		} catch (JSONException e) {
			// JSONException can only come from the put calls in this method, since processPassword
			// handles its own.
			Logger.reportError(CLASS_NAME, "callSdkServer", "json", "为请求添加sid异常，将影响请求的进行。请求的service为" + paramObj.optString("service"), null, 2, "core_4.1.9.2");
			return ServiceResultConverter.toErrorResult("callSdkServer", e);
		}

		return ret;
	}

}
