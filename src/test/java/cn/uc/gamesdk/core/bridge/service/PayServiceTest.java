/*
 * Drives PayService through BridgeActivity.exec as the page would. It covers order lookup, passing
 * a pay result to the game listener, AES encryption, both Alipay actions, closing the SDK and the
 * list of supported payments.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.bridge.BridgeTest;
import cn.uc.gamesdk.lib.common.ActivityCallback;
import cn.uc.gamesdk.lib.common.SdkState;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest extends BridgeTest {

	@Test
	public void getPaymentInfo() throws Exception {
		// With SdkState.paymentInfo cleared to null by BridgeTest, the reply still holds a data
		// object with amount 0.
		assertEquals(0, call("PayService", "getPaymentInfo", "{}").getJSONObject("data").getDouble("amount"), 0);

		PaymentInfo info = new PaymentInfo();
		info.setRoleId("r1");
		info.setAmount(12.5f);
		SdkState.paymentInfo = info;
		JSONObject data = call("PayService", "getPaymentInfo", "{}").getJSONObject("data");
		assertEquals(12.5, data.getDouble("amount"), 0);
		assertEquals("r1", data.getString("roleId"));
	}

	@Test
	public void payNotifyCp() throws Exception {
		final Object[] got = new Object[2];
		SdkState.payListener = new ActivityCallback<OrderInfo>() {
			@Override
			public void callback(Integer flag, OrderInfo obj) {
				got[0] = flag;
				got[1] = obj;
			}
		};
		// The code field reaches the listener as its flag; the other fields fill the OrderInfo.
		call("PayService", "payNotifyCp", "{\"orderId\":\"o1\",\"orderAmount\":6,\"payWay\":2,\"payWayName\":\"支付宝\",\"code\":0}");
		assertEquals(0, got[0]);
		OrderInfo order = (OrderInfo) got[1];
		assertEquals("o1", order.getOrderId());
		assertEquals(6f, order.getOrderAmount(), 0);
		assertEquals(2, order.getPayWay());
		assertEquals("支付宝", order.getPayWayName());
	}

	@Test
	public void aesEncrypt() throws Exception {
		// 期望值由openssl enc -aes-128-cbc算出
		JSONObject r = call("PayService", "aesEncrypt", "{\"key\":\"1234567890abcdef\",\"plaintext\":\"hello 中文\"}");
		assertEquals("ysk163AklKk2Nx2tCVWeiQ==", r.getJSONObject("data").getString("ciphertext"));

		// A 5-character key is refused with a message rather than an exception.
		r = call("PayService", "aesEncrypt", "{\"key\":\"short\",\"plaintext\":\"x\"}");
		assertFalse(r.getBoolean("success"));
		assertEquals("key格式不对", r.getString("msg"));
	}

	@Test
	public void alipayCallsBack() throws Exception {
		// alixPay is asynchronous: exec returns "" and PayTask's 6001 answer comes back through
		// callback a1, both parsed as resultStatus and raw as rawResult.
		assertEquals("", activity.exec("PayService", "alixPay", "{\"payInfo\":\"p\"}", "a1"));
		JSONObject data = awaitCallback("a1").getJSONObject("data");
		assertEquals("6001", data.getString("resultStatus"));
		assertTrue(data.getString("rawResult").startsWith("resultStatus={6001}"));

		// simpleAlipay answers the same way, through callback a2.
		activity.exec("PayService", "simpleAlipay", "{\"payInfo\":\"p\"}", "a2");
		assertEquals("6001", awaitCallback("a2").getJSONObject("data").getString("resultStatus"));
	}

	@Test
	public void exitSdk() throws Exception {
		assertTrue(call("PayService", "exitSdk", "{}").getBoolean("success"));
		// A success reply is not enough; the bridge activity itself must also be closing.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getSupports() throws Exception {
		// Only the first entry is checked; more may follow.
		assertEquals("simpleAlipay", call("PayService", "getSupports", "{}").getJSONArray("data").getString(0));
	}
}
