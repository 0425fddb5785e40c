/*
 * Base for the bridge tests. Before each test it clears the SdkState fields the services use,
 * starts BridgeActivity under Robolectric and finds its WebView. Tests can then call exec
 * synchronously or wait for an async callback.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.lib.common.SdkState;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * 启动BridgeActivity，像页面一样调用exec
 */
public abstract class BridgeTest {
	protected BridgeActivity activity;
	protected WebView webView;

	@Before
	public void startBridge() {
		SdkState.paymentInfo = null;
		SdkState.payListener = null;
		SdkState.sid = null;
		activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
		// The WebView is the only child of the content view because onCreate passes it to
		// setContentView.
		webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// 同步调用，返回结果JSON
	protected JSONObject call(String service, String action, String params) throws Exception {
		return new JSONObject(activity.exec(service, action, params, "0"));
	}

	// 等页面收到该callbackId的回调，返回回调的JSON
	protected JSONObject awaitCallback(String callbackId) throws Exception {
		String prefix = "javascript:bridgeCallbackSuccess(\"" + callbackId + "\",";
		// Polls up to 1000 times, 10 ms apart (about 10 s), running queued main-looper tasks so
		// that runOnUiThread's loadUrl takes effect.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix)) {
				// Keeps the text between the prefix and the trailing ");", so
				// javascript:bridgeCallbackSuccess("7",{...}); gives {...}.
				return new JSONObject(url.substring(prefix.length(), url.length() - 2));
			}
			Thread.sleep(10);
		}
		fail("页面没有收到回调 " + callbackId);
		return null;
	}
}
