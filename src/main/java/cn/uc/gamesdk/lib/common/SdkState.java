/*
 * Static fields shared across the SDK; BridgeActivity sets context, SessionManager sets sid, and
 * BridgeTest clears the others before each test.
 */
package cn.uc.gamesdk.lib.common;

import android.content.Context;

import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;

/**
 * SDK运行状态
 * 
 */
public class SdkState {
	public static Context context;
	/** 当前订单 */
	public static PaymentInfo paymentInfo;
	public static String sid;
	/** 游戏的支付回调 */
	public static ActivityCallback<OrderInfo> payListener;
}
