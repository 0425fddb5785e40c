/*
 * Exposes one bridge action, smsSendMessage, which sends a plain text SMS after checking that the
 * SIM is ready and that the app holds SEND_SMS. Every action is reported synchronous, and execute
 * returns null for any other action name.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.telephony.SmsManager;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.common.SdkState;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.SimUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

public class PhoneService extends Service {

	/** 类名称常量 */
	public static final String CLASS_NAME = "PhoneService";
	/**
	 * 发送短信方法常量
	 */
	public static final String METHOD_SMS_SEND_MESSAGE = "smsSendMessage";

	@Override
	public boolean isSynch(String action) {
		return true;
	}

	@Override
	public ServiceResult execute(final String action, final JSONObject paramObj, final String callbackId) {
		ServiceResult ret = null;
		// Calling equals on action means action must be non-null.
		if (action.equals(METHOD_SMS_SEND_MESSAGE)) {
			ret = smsSendMessage(paramObj);
		}

		return ret;
	}

	/**
	 * 发送短信
	 * 
	 * @param objectInfo
	 * @return
	 */
	public ServiceResult smsSendMessage(JSONObject objectInfo) {
		ServiceResult result = null;
		String dstaddr = objectInfo.optString("dstAddr");
		String msg = objectInfo.optString("text");

		// The SIM check runs before the permission check, and each failure returns its own error
		// message without trying to send.
		if (!SimUtil.isSimReady(SdkState.context)) {
			Logger.info(CLASS_NAME, "smsSendMessage", "SIM卡不可用");
			result = ServiceResultConverter.toErrorResult("SIM卡不可用");
		} else if (!PermissionUtil.hasPermission(ctx.getContext(), "android.permission.SEND_SMS")) {
			Logger.info(CLASS_NAME, "smsSendMessage", "应用程序没有发送短信的权限");
			result = ServiceResultConverter.toErrorResult("应用程序没有发送短信的权限");
		} else {
			try {
				// An empty dstAddr or text sends nothing, yet the method still reports success
				// below.
				if (StringUtil.isNotEmpty(dstaddr) && StringUtil.isNotEmpty(msg)) {
					SmsManager smsManager = SmsManager.getDefault();
					// No sent or delivery intents are passed, so success here only means the call
					// did not throw.
					smsManager.sendTextMessage(dstaddr, null, msg, null, null);
				}
			} catch (Exception e) {
				Logger.reportError(CLASS_NAME, "smsSendMessage", "unknown", "", e, 2, "core_4.1.9.2");
				return ServiceResultConverter.toErrorResult("发送短信失败");
			}
			result = ServiceResultConverter.toWrapSuccessResult(null);
		}
		return result;

	}

}
