/*
 * Returns the encoded bytes rather than a String; callers build the String themselves.
 */
package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

public class Base64Encoder {

	// 标准Base64，不换行
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
