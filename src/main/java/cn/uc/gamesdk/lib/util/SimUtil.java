/*
 * Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil {

	// SIM卡是否可用
	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
