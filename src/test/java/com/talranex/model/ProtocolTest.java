/*
 * Checks the JSON that Protocol builds and the W5Data control frame. Each JSON command carries a
 * fixed head whose action names the request. Its body is filled from the arguments, the static
 * channelID or the clock, and the test puts channelID back to 1 after changing it.
 */
package com.talranex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.format.Time;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void commandsCarryTheHeadTheActionAndTheFilledBody() throws Exception {
		// Auto focus gives AFModel 0 with step length 0, and manual focus gives a step length of
		// 2.
		JSONObject auto = new JSONObject(Protocol.CWJSONSetCameraAF(CWJSONSetCameraLens.AF_CONTROL_MODEL_AUTO));
		JSONObject head = auto.getJSONObject("head");
		// The head is compared as text, so its field order and the empty message_id are part of
		// the check.
		assertEquals("{\"version\":\"1.0\",\"token\":\"11\",\"type\":\"request\",\"action\":\"CW_JSON_SetCameraAF\",\"message_id\":\"\"}",
				head.toString());
		assertEquals(0, auto.getJSONObject("body").getInt("AFModel"));
		assertEquals(0, auto.getJSONObject("body").getInt("AFStepLen"));
		JSONObject manual = new JSONObject(Protocol.CWJSONSetCameraAF(CWJSONSetCameraLens.AF_CONTROL_MODEL_MANUAL));
		assertEquals(2, manual.getJSONObject("body").getInt("AFStepLen"));

		// Zoom takes ChannelID from the static channelID, which is reset to 1 afterwards for other
		// tests.
		Protocol.channelID = 2;
		JSONObject zoom = new JSONObject(Protocol.Zoom(3)).getJSONObject("body");
		assertEquals(2, zoom.getInt("ChannelID"));
		assertEquals(3, zoom.getInt("ZoomModel"));
		Protocol.channelID = 1;

		// The fixed device-info request goes out as it is written.
		String info = Protocol.TWSystemInfo();
		assertEquals("CW_JSON_GetDeviceInfo", new JSONObject(info).getJSONObject("head").getString("action"));
		assertEquals(1, new JSONObject(info).getJSONObject("body").getInt("SoftWareVersion"));
		// Parsing the request and writing it back gives exactly the same text.
		assertEquals(info, BaseParam.ObjectToJson(BaseParam.parse(info)));
	}

	@Test
	public void imageTurnsFlipHorizontallyAndVertically() throws Exception {
		// A horizontal flip swaps 0↔1 and 2↔3 (XOR 1), and a vertical flip swaps 0↔2 and 1↔3 (XOR
		// 2).
		int[] horizontal = {1, 0, 3, 2};
		int[] vertical = {2, 3, 0, 1};
		for (int turn = 0; turn < 4; turn++) {
			CWJSONSetVideo video = new CWJSONSetVideo();
			video.ImageTurn = turn;
			assertEquals(horizontal[turn], new JSONObject(Protocol.CWJSONSetVideoImageH(video)).getJSONObject("body").getInt("ImageTurn"));
			// Set again so the vertical call starts from the same turn, whatever the horizontal
			// call left in the field.
			video.ImageTurn = turn;
			assertEquals(vertical[turn], new JSONObject(Protocol.CWJSONSetVideoImageV(video)).getJSONObject("body").getInt("ImageTurn"));
		}
		CWJSONSetVideo other = new CWJSONSetVideo();
		// A turn outside 0 to 3 goes out unchanged.
		other.ImageTurn = 7;
		assertEquals(7, new JSONObject(Protocol.CWJSONSetVideoImageH(other)).getJSONObject("body").getInt("ImageTurn"));
	}

	@Test
	public void setTimeSendsTheMonthFromOneToTwelve() throws Exception {
		Time now = new Time();
		now.setToNow();
		JSONObject body = new JSONObject(Protocol.CWJSONSetTime()).getJSONObject("body");
		// Time.month counts from 0, so the body's month is month + 1; Year is sent as years since
		// 1900.
		assertEquals(now.month + 1, body.getInt("Month"));
		assertEquals(now.year - 1900, body.getInt("Year"));
	}

	@Test
	public void w5FrameIsHeadTextAndChecksum() {
		// Five bytes hold exactly the head, three text bytes and the checksum.
		W5Data data = new W5Data(new byte[5]);
		data.SetControlHead((byte) 0xc2);
		// 'v' + 'e' + 'r' = 0x76 + 0x65 + 0x72 = 333; 255 − 333 = −78, whose low byte is 0xb2.
		data.SetControlCheckSum("ver");
		// 0xff minus the sum of 'v', 'e', 'r' (0x14d), low byte.
		assertArrayEquals(new byte[] {(byte) 0xc2, 'v', 'e', 'r', (byte) 0xb2}, data.GetControlData());
	}
}
