/*
 * Checks smsSendMessage through the bridge. With SEND_SMS granted the text goes to SmsManager with
 * the given address and body; without the permission, or with no ready SIM, it answers with a
 * message instead.
 */
package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.core.bridge.BridgeTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneServiceTest extends BridgeTest {
	private static final String SMS = "{\"dstAddr\":\"10086\",\"text\":\"CXYE\"}";

	@Test
	public void sendsWithPermission() throws Exception {
		// Robolectric reports permissions as denied unless granted, so only this test holds
		// SEND_SMS.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
		assertTrue(call("PhoneService", "smsSendMessage", SMS).getBoolean("success"));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("CXYE", sent.getText());
	}

	@Test
	public void refusesWithoutPermission() throws Exception {
		// Clears any earlier send so that the assertNull below sees only this call.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		JSONObject r = call("PhoneService", "smsSendMessage", SMS);
		assertEquals("应用程序没有发送短信的权限", r.getString("msg"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void refusesWithoutSim() throws Exception {
		// Permission is not granted here either, so getting the SIM message shows that the SIM
		// check runs before the permission check.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("SIM卡不可用", call("PhoneService", "smsSendMessage", SMS).getString("msg"));
	}
}
