/*
 * Hosts a JavaScript-enabled WebView whose page calls Java through exec, exposed as ucgamesdk, and
 * routes each call to a Service chosen by name. Calls rely on onCreate having run: it publishes
 * the activity in SdkState.context and CoreManager, registers the three services, and only then
 * loads the page from the url extra. Synchronous actions return their JSON text directly; the rest
 * run on a new thread and answer by calling bridgeCallbackSuccess in the page through
 * sendJavascript.
 */
package cn.uc.gamesdk.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.PayService;
import cn.uc.gamesdk.core.bridge.service.PhoneService;
import cn.uc.gamesdk.core.bridge.service.SdkServerService;
import cn.uc.gamesdk.core.bridge.service.ServiceResultConverter;
import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.lib.common.SdkState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK的H5界面，页面通过exec调用各服务
 * 
 */
public class BridgeActivity extends Activity {
	/**
	 * Keyed by the name the page passes as exec's first argument; filled once in onCreate and only
	 * read afterwards.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkState.context = this;
		CoreManager.getInstance().setActivity(this);
		addService("PayService", new PayService());
		addService("PhoneService", new PhoneService());
		addService("SdkServerService", new SdkServerService());

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Only exec carries @JavascriptInterface, so the page can call ucgamesdk.exec but not the
		// other public methods.
		webView.addJavascriptInterface(this, "ucgamesdk");
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without a url extra the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private void addService(String name, Service service) {
		service.setContext(this);
		services.put(name, service);
	}

	public Context getContext() {
		return this;
	}

	public void sendJavascript(final String js) {
		// The WebView must be driven from the UI thread, so this lets worker threads send script;
		// the script runs by being loaded as a javascript: URL.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + js);
			}
		});
	}

	@JavascriptInterface
	public String exec(final String service, final String action, String params, final String callbackId) {
		final JSONObject paramObj;
		try {
			// Params that are not a JSON object fail here, before any service lookup, and come
			// back as an exec error.
			paramObj = new JSONObject(params);
		} catch (Exception e) {
			return ServiceResultConverter.toErrorResultStr("exec", e);
		}
		final Service s = services.get(service);
		if (s == null) {
			return ServiceResultConverter.toActionNotFoundResult(service, action).toString();
		}
		// The service decides per action; a synchronous result returns as ServiceResult.toString,
		// which is "" when it has no message.
		if (s.isSynch(action)) {
			return call(s, service, action, paramObj, callbackId).toString();
		}
		// 异步执行，结果回调页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceResult result = call(s, service, action, paramObj, callbackId);
				// A result with keepCallback set sends nothing from here.
				if (!result.getKeepCallback()) {
					sendJavascript(result.toSuccessCallbackString(callbackId));
				}
			}
		}).start();
		// "" tells the page the answer will arrive through bridgeCallbackSuccess with its
		// callbackId.
		return "";
	}

	private ServiceResult call(Service s, String service, String action, JSONObject paramObj, String callbackId) {
		ServiceResult result = s.execute(action, paramObj, callbackId);
		// A null from execute becomes a not-found result, so the test's async cmccPay call
		// receives "Service=PayService,Action=cmccPay not found" and callers never see null.
		return result != null ? result : ServiceResultConverter.toActionNotFoundResult(service, action);
	}
}
