package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 替身：支付宝智能支付SDK的PayTask（支付服务，不在此重建）。
 * 不连支付宝，每次都回答未支付（6001，用户取消）。
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		// Fixed answer in this stub; the library's PayTask actually performs the payment.
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
