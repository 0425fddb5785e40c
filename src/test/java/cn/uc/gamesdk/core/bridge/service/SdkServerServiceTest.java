/*
 * Runs callSdkServer against a local SdkServer that echoes each request. It checks that the
 * password is encrypted and the returned sid kept, that a missing password sends nothing, how
 * codes 134 and 133 are answered, and that a stopped server gives the network error.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import cn.uc.gamesdk.core.bridge.BridgeTest;
import cn.uc.gamesdk.lib.common.SdkState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkServerServiceTest extends BridgeTest {
	private SdkServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	// 页面调用callSdkServer，返回回调的JSON
	private JSONObject login(int code, String data, String callbackId) throws Exception {
		if (server == null) {
			// One server per test, made with the first login's code; later logins in the same test
			// reuse it and ignore their code.
			server = new SdkServer(code);
		}
		String params = "{\"url\":\"" + server.url() + "\",\"service\":\"account.login\",\"data\":" + data + "}";
		assertEquals("", activity.exec("SdkServerService", "callSdkServer", params, callbackId));
		return awaitCallback(callbackId);
	}

	@Test
	public void loginEncryptsAndKeepsSid() throws Exception {
		JSONObject r = login(1, "{\"userName\":\"u\",\"password\":\"secret\"}", "s1");
		assertEquals(1, r.getInt("code"));
		JSONObject data = r.getJSONObject("data");
		String password = data.getJSONObject("data").getString("password");
		assertNotEquals("secret", password);
		// The server echoes the data it received, so this is the password as sent: Base64 of 128
		// bytes, not the plain text.
		assertEquals(128, Base64.decode(password, Base64.DEFAULT).length);
		assertEquals(data.getString("sid"), SdkState.sid);

		r = login(1, "{\"password\":\"secret\"}", "s2");
		// The second request carried the sid from the first answer, as the echo shows.
		assertEquals(data.getString("sid"), r.getJSONObject("data").getJSONObject("data").getString("sid"));
	}

	@Test
	public void loginWithoutPasswordSendsNothing() throws Exception {
		JSONObject r = login(1, "{\"userName\":\"u\"}", "s3");
		assertEquals(false, r.getBoolean("success"));
		assertEquals(0, server.count());
	}

	@Test
	public void code134AsksForPassword() throws Exception {
		assertEquals("验证失败，请重新输入密码！", login(134, "{\"password\":\"secret\"}", "s4").getString("msg"));
	}

	@Test
	public void code133ResendsOnce() throws Exception {
		assertEquals("网络错误。", login(133, "{\"password\":\"secret\"}", "s5").getString("msg"));
		// One call makes two requests: code 133 leads to one resend before the error.
		assertEquals(2, server.count());
	}

	@Test
	public void serverDownAnswersNetworkError() throws Exception {
		server = new SdkServer(1);
		// Stopped before use, so the request fails and SdkServerClient's -2 network error message
		// comes back.
		server.stop();
		assertEquals("网络错误，请稍后再试", login(1, "{\"password\":\"secret\"}", "s6").getString("msg"));
	}
}
