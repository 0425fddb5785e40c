/*
 * Starts an Alipay PayTask payment off the UI thread and hands its outcome back through a Handler,
 * and forwards a final result to the game's listener kept in SdkState.
 */
package cn.uc.gamesdk.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.lib.common.SdkState;
import cn.uc.gamesdk.lib.info.OrderInfo;

import com.alipay.sdk.app.PayTask;

/**
 * 支付启动及结果通知
 * 
 */
public class PayLauncher {

	// 把支付结果交给游戏的回调
	public static void notifyPayResult(OrderInfo orderInfo, int code) {
		if (SdkState.payListener != null) {
			// With no listener registered the result is dropped.
			SdkState.payListener.callback(code, orderInfo);
		}
	}

	// 在工作线程调用支付宝，结果以what=1发给handler，没有支付宝SDK时what=-1
	public static void pay(final Context context, final String payInfo, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// context must be an Activity; otherwise this cast throws ClassCastException,
					// which is not caught, and no message is sent.
					msg.obj = new PayTask((Activity) context).pay(payInfo);
					msg.what = 1;
				} catch (NoClassDefFoundError e) {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
