/*
 * Checks exec's dispatch: an unknown service and unparsable params fail synchronously with error
 * messages, and an async action answers "" and then delivers its result through the page callback.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeActivityTest extends BridgeTest {

	@Test
	public void dispatchRules() throws Exception {
		JSONObject r = call("NoSuchService", "x", "{}");
		assertFalse(r.getBoolean("success"));
		assertEquals("Service=NoSuchService,Action=x not found", r.getString("msg"));

		r = call("PayService", "getSupports", "not json");
		assertFalse(r.getBoolean("success"));
		assertTrue(r.getString("msg").startsWith("Method=exec,Error="));

		// 异步的action：立即返回""，结果回调页面
		assertEquals("", activity.exec("PayService", "cmccPay", "{}", "7"));
		// cmccPay runs asynchronously but comes back not found, so the error arrives through
		// callback 7 instead of the return value.
		assertEquals("Service=PayService,Action=cmccPay not found", awaitCallback("7").getString("msg"));
	}
}
