/*
 * Reads the whole sdkServer_service_config.json resource from the classpath root and parses it as
 * a JSON array, anew on every call.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * 读取sdkServer_service_config.json：需要加密字段的服务
 * 
 */
public class SdkServiceServiceConfigCtrl {
	public static final String CLASS_NAME = "SdkServiceServiceConfigCtrl";
	private static final String CONFIG_FILE = "/sdkServer_service_config.json";

	public static JSONArray getSdkServiceConfig() {
		try {
			InputStream in = SdkServiceServiceConfigCtrl.class.getResourceAsStream(CONFIG_FILE);
			// The \A delimiter makes next() return the entire stream as one token.
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String text = s.next();
			s.close();
			return new JSONArray(text);
		} catch (Exception e) {
			Logger.reportError(CLASS_NAME, "getSdkServiceConfig", "resource", "读取" + CONFIG_FILE + "失败", e, 2, "core_4.1.9.2");
			// A missing resource, an empty file or bad JSON is logged and yields an empty array,
			// so callers need no null check.
			return new JSONArray();
		}
	}
}
