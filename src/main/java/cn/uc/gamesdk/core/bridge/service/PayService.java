/*
 * Routes bridge calls, chosen by action name, to payment helpers: reading the stored payment info,
 * passing a pay result to the game, exiting, AES-encrypting text, listing supported features and
 * starting two kinds of Alipay payment. execute returns null for any name it has no branch for,
 * including cmccPay and cmccGamePay, which isSynch still reports as asynchronous. The two payment
 * actions post work to the UI thread, create a Handler there and call PayLauncher.pay. They then
 * return at once with a NO_RESULT result, and the real outcome later reaches the script side
 * through ctx.sendJavascript under the same callbackId.
 */
package cn.uc.gamesdk.core.bridge.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.pay.PayLauncher;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.lib.common.ActivityCallback;
import cn.uc.gamesdk.lib.common.SdkState;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.SdkResult;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.util.security.Base64Encoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关
 * 
 */
public class PayService extends Service {
	private static final String TAG = "PayService";

	/**
	 * These action names are matched by execute, and getSupports also advertises some of them to
	 * the caller.
	 */
	private static final String METHOD_GET_PAYMENT_INFO = "getPaymentInfo";
	private static final String METHOD_PAY_NOTIFY_CP = "payNotifyCp";
	private static final String METHOD_CMCC_PAY = "cmccPay";
	private static final String METHOD_EXIT_SDK = "exitSdk";
	private static final String METHOD_ALIX_PAY = "alixPay";
	private static final String METHOD_CMCC_GAME_PAY = "cmccGamePay";
	private static final String METHOD_AES_ENCRYPT = "aesEncrypt";
	private static final String METHOD_SIMPLE_ALIPAY = "simpleAlipay";
	private static final String METHOD_GET_SUPPORTS = "getSupports";

	@Override
	public boolean isSynch(String action) {
		// Only the three payment actions report asynchronous; every other name, unknown ones
		// included, reports synchronous.
		boolean isSynch = true;
		if (METHOD_CMCC_PAY.equals(action) || METHOD_CMCC_GAME_PAY.equals(action) || METHOD_ALIX_PAY.equals(action)) {
			isSynch = false;
		}
		return isSynch;
	}

	@Override
	public ServiceResult execute(final String action, final JSONObject paramObj, final String callbackId) {
		// Stays null when no branch matches, so an unrecognised action gets null back rather than
		// an error result.
		ServiceResult ret = null;
		if (METHOD_GET_PAYMENT_INFO.equals(action)) {
			ret = getPaymentInfo();
		} else if (METHOD_PAY_NOTIFY_CP.equals(action)) {
			ret = payNotifyCp(paramObj);
		} else if (METHOD_EXIT_SDK.equals(action)) {// 退出SDK
			ret = exitSdk();
		} else if (METHOD_ALIX_PAY.equals(action)) {// 支付宝插件支付
			ret = alixPay(paramObj, callbackId);
		} else if (METHOD_AES_ENCRYPT.equals(action)) {// AES加密
			ret = aesEncrypt(paramObj);
		} else if (METHOD_GET_SUPPORTS.equals(action)) {// 获取支持的功能
			ret = getSupports();
		} else if (METHOD_SIMPLE_ALIPAY.equals(action)) {// 支付宝智能SDK支付
			ret = simpleAlipay(paramObj, callbackId);
		}

		return ret;
	}

	/**
	 * 获取支持的扩展功能列表
	 * 
	 * @return
	 */
	private ServiceResult getSupports() {
		// simpleAlipay is listed first and only when its class can be loaded; the other three
		// names are listed every time.
		JSONArray supports = new JSONArray();
		if (hasSimpleAlipay()) {
			supports.put(METHOD_SIMPLE_ALIPAY);
		}
		supports.put(METHOD_ALIX_PAY);
		supports.put(METHOD_CMCC_PAY);
		supports.put(METHOD_AES_ENCRYPT);
		return ServiceResultConverter.toWrapSuccessResult(supports);
	}

	/**
	 * 判断是否存在支付宝智能SDK
	 * 
	 * @return
	 */
	private boolean hasSimpleAlipay() {
		boolean exists = true;
		try {
			// Class.forName loads and initialises the class; only ClassNotFoundException is turned
			// into false.
			Class.forName("com.alipay.sdk.app.PayTask");
		} catch (ClassNotFoundException e) {
			exists = false;
			Logger.info(TAG, "getSupports", "不存在智能SDK");
		}
		return exists;
	}

	/**
	 * 使用AES加密
	 * 
	 * @param paramObj
	 * @return
	 */
	private ServiceResult aesEncrypt(JSONObject paramObj) {
		ServiceResult result = null;
		// optString with a "" default never returns null here, so a missing key or plaintext
		// arrives as an empty string.
		String key = paramObj.optString("key", "");
		String plaintext = paramObj.optString("plaintext", "");
		// key.length counts chars, so 16 ASCII chars give a 128-bit key; a key whose
		// default-charset bytes are not 16 long passes this check but fails in init and ends in
		// the catch below.
		if (key == null || key.length() != 16) {
			result = ServiceResultConverter.toErrorResult("key格式不对");
		} else {
			try {
				// The same key bytes serve as both the AES key and the CBC IV.
				byte[] iv = key.getBytes();
				SecretKeySpec newKey = new SecretKeySpec(iv, "AES");
				Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				ecipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(iv));
				// PKCS5 padding always adds 1 to 16 bytes, so a 5-byte plaintext becomes one
				// 16-byte block and a 16-byte plaintext becomes two; 16 cipher bytes Base64-encode
				// to 24 chars.
				byte[] raw = ecipher.doFinal(plaintext.getBytes("UTF-8"));
				String ciphertext = new String(Base64Encoder.encode(raw));

				JSONObject message = new JSONObject();
				message.put("ciphertext", ciphertext);

				result = ServiceResultConverter.toWrapSuccessResult(message);
			} catch (Exception e) {
				result = ServiceResultConverter.toErrorResult("AES加密失败", e);
			}
		}
		return result;
	}

	/**
	 * 退出SDK
	 * 
	 * @return
	 */
	private ServiceResult exitSdk() {
		// The result wraps null with an empty message, so the caller gets the shared default
		// success object.
		CoreManager.getInstance().exitSdk();
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 获取跟支付相关的所有ID，一般接到支付回调时调用
	 * 
	 * @return
	 */
	public ServiceResult getPaymentInfo() {
		// Falls back to a fresh PaymentInfo when none is stored, so the reply carries that
		// object's defaults instead of failing.
		PaymentInfo paymentInfo = SdkState.paymentInfo;
		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("roleId", paymentInfo.getRoleId());
			obj.put("roleName", paymentInfo.getRoleName());
			obj.put("grade", paymentInfo.getGrade());
			obj.put("callbackInfo", paymentInfo.getCustomInfo());
			// callbackUrl is always sent as an empty string, whatever the stored info holds.
			obj.put("callbackUrl", "");
			obj.put("allowContinuousPay", paymentInfo.isAllowContinuousPay());
			obj.put("notifyUrl", paymentInfo.getNotifyUrl());
			obj.put("transactionNumCP", paymentInfo.getTransactionNumCP());
			// Rounds the amount to two decimals by formatting and re-parsing: 12.3 formats to
			// "12.30" and parses to 12.3, and 0.5 formats to ".50" because "#" allows no leading
			// zero, which parseDouble reads as 0.5.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINESE);
			df.applyPattern("#.00");
			obj.put("amount", Double.parseDouble(df.format(paymentInfo.getAmount())));

		} catch (JSONException e) {
			Logger.reportError(TAG, "getPaymentInfo", "json", paymentInfo.toString(), null, 2, "core_4.1.9.2");
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		} catch (NumberFormatException e) {
			Logger.error(TAG, "getPaymentInfo", "转换double类型报错", e);
			return ServiceResultConverter.toErrorResult("getPaymentInfo", e);
		}

		return ServiceResultConverter.toWrapSuccessResult(obj);
	}

	/**
	 * 支付通知SDK型CP支付结果
	 * 
	 * @param objectInfo
	 * @return
	 */
	public ServiceResult payNotifyCp(JSONObject objectInfo) {
		// A missing orderAmount arrives as NaN narrowed to float, and a missing payWay arrives as
		// 0.
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setOrderId(objectInfo.optString("orderId"));
		orderInfo.setOrderAmount((float) objectInfo.optDouble("orderAmount"));
		orderInfo.setPayWay(objectInfo.optInt("payWay"));
		orderInfo.setPayWayName(objectInfo.optString("payWayName"));

		// The code defaults to 1 when the script omits it.
		int code = objectInfo.optInt("code", 1);
		PayLauncher.notifyPayResult(orderInfo, code);
		return ServiceResultConverter.toWrapSuccessResult(null);
	}

	/**
	 * 支付宝支付H5接口
	 * 
	 * @param objectInfo
	 * @return
	 */
	private ServiceResult alixPay(JSONObject objectInfo, final String callbackId) {
		// payInfo is null when absent and is handed to PayLauncher.pay as it is.
		final String payInfo = objectInfo.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created inside the UI-thread runnable, so the no-arg Handler binds to that
				// thread's looper and handleMessage runs there.
				Handler callbackHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							String strRet = (String) msg.obj;
							Logger.info(TAG, "alixPay", "in callbackHandler 支付宝插件回调结果=" + strRet);
							switch (msg.what) {
								case -1: {
									// 需要安装插件
									SdkResult sr = SdkResult.create(-9, "支付宝插件需要安装");
									JSONObject obj = sr.toJson();
									ServiceResult res = ServiceResultConverter.toSuccessResult(obj);
									ctx.sendJavascript(res.toSuccessCallbackString(callbackId));
									break;
								}
								case 1:
									// A null result string sends nothing, and the script side gets
									// no reply for this message.
									if (strRet != null) {
										try {
											// Parses the ";"-separated result into JSON and keeps
											// the raw text under rawResult unless the parsed
											// object already has that key; a null parse result
											// sends the default success object.
											JSONObject obj = BaseHelper.string2JSON(strRet, ";");
											if (obj != null && !obj.has("rawResult")) {
												obj.put("rawResult", strRet);
											}

											ctx.sendJavascript(
													ServiceResultConverter.toWrapSuccessResult(obj).toSuccessCallbackString(callbackId));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								// Case 1 falls through to here, and default only breaks.
								default:
									break;
							}
							super.handleMessage(msg);
						} catch (Exception e) {
							Logger.reportError(TAG, "alixPay", "INNER", "", e, 2, "core_4.1.9.2");
						}
					}
				};

				PayLauncher.pay(ctx.getContext(), payInfo, callbackHandler);
			}
		});

		// Returned before the payment finishes, with NO_RESULT status and keepCallback set; the
		// handler answers the same callbackId later.
		ServiceResult result = new ServiceResult(ServiceResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		return result;
	}

	/**
	 * 支付宝智能SDK支付
	 * 
	 * @param objectInfo
	 * @return
	 */
	private ServiceResult simpleAlipay(JSONObject objectInfo, final String callbackId) {
		// Checked before any UI work, so a missing SDK yields an error result synchronously.
		if (!hasSimpleAlipay()) {
			return ServiceResultConverter.toErrorResult("不存在支付宝智能SDK");
		}

		final String payInfo = objectInfo.optString("payInfo", null);
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler callbackHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {

							String strRet = (String) msg.obj;

							Logger.info(TAG, "simpleAlipay", "in callbackHandler 支付宝智能SDK回调结果=" + strRet);
							// Unlike alixPay there is no -1 case and no call to
							// super.handleMessage; every what other than 1 is ignored.
							switch (msg.what) {
								case 1:
									if (strRet != null) {
										try {
											
											JSONObject obj = BaseHelper.string2JSON(strRet, ";");
											if (obj != null && !obj.has("rawResult")) {
												obj.put("rawResult", strRet);
											}

											ctx.sendJavascript(
													ServiceResultConverter.toWrapSuccessResult(obj).toSuccessCallbackString(callbackId));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								default:
									break;
							}
						} catch (Exception e) {
							Logger.reportError(TAG, "simpleAlipay", "INNER", "", e, 2, "core_4.1.9.2");
						}
					}
				};

				// Payment starts only once fetchActivity delivers an Activity, and the flag it
				// passes is not examined.
				CoreManager.getInstance().fetchActivity(new ActivityCallback<Activity>() {
					@Override
					public void callback(Integer flag, Activity activity) {
						PayLauncher.pay(activity, payInfo, callbackHandler);
					}
				});
			}
		});

		// Same deferred reply as alixPay: the handler answers this callbackId when the payment
		// reports back.
		ServiceResult result = new ServiceResult(ServiceResult.Status.NO_RESULT);
		result.setKeepCallback(true);
		return result;
	}

}
