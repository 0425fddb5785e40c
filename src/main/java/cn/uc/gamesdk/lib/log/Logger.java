/*
 * Thin wrappers over android.util.Log that prefix each message with the method name, as in
 * "request: msg".
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

public class Logger {

	public static void info(String tag, String method, String msg) {
		Log.i(tag, method + ": " + msg);
	}

	public static void warn(String tag, String method, String msg) {
		Log.w(tag, method + ": " + msg);
	}

	public static void error(String tag, String method, String msg, Throwable e) {
		Log.e(tag, method + ": " + msg, e);
	}

	public static void reportError(String tag, String method, String type, String msg, Throwable e, int level, String version) {
		// Only logs; type, level and version go into the text, as in "init [security,2,ver]: msg".
		Log.e(tag, method + " [" + type + "," + level + "," + version + "]: " + msg, e);
	}
}
