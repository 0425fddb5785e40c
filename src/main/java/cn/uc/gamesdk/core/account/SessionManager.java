/*
 * Writes the given sid into the static SdkState.sid, replacing any earlier value.
 */
package cn.uc.gamesdk.core.account;

import cn.uc.gamesdk.lib.common.SdkState;

public class SessionManager {

	// 记录服务端返回的sid，下次请求带上
	public static void updateSession(String sid, int timeout) {
		SdkState.sid = sid;
	}
}
