/*
 * Builds a login package from camera counts alone and parses it with ParseTesTts. It sets the
 * result into JsonUtils' private parseJson field, then checks two things: how JsonUtils maps a
 * flat camera position to a kindergarten and camera index, and which last camera id each
 * kindergarten's four-screen pages give.
 */
package com.peldevik.seebaby.playVideo.Utils;

import com.peldevik.seebaby.playVideo.json.ParseTesTts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** JsonUtils' rules for the video screens: flat camera positions and the four-screen pages. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsVideoTest {

	/** Kindergartens with these camera counts, as the login's JSON package would list them. */
	private static void cameras(int... counts) throws Exception {
		StringBuilder es = new StringBuilder();
		for (int n : counts) {
			// Each kindergarten is named k and gets cameras with cid 1 to n. A count of 0 gives an
			// empty cam array.
			es.append(es.length() > 0 ? "," : "").append("{\"sname\":\"k\",\"cam\":[");
			for (int j = 0; j < n; j++)
				es.append(j > 0 ? "," : "").append("{\"cid\":").append(j + 1).append('}');
			es.append("]}");
		}
		ParseTesTts parsed = new ParseTesTts();
		parsed.parseJson("{\"es\":[" + es + "]}");
		Field held = JsonUtils.class.getDeclaredField("parseJson");
		held.setAccessible(true);
		held.set(null, parsed);
		// esCount is set separately because JsonUtils receives the parsed package directly.
		JsonUtils.setEsCount(parsed.esCount);
	}

	private static String at(int position) {
		// getVideoPosition sets the current kindergarten and camera, which the two getters then
		// read.
		JsonUtils.getVideoPosition(position);
		return JsonUtils.getCurrES() + "/" + JsonUtils.getCurrCamPos();
	}

	@Test
	public void videoPositionWalksTheCameraCountsSkippingEmptyKindergartens() throws Exception {
		cameras(2, 0, 3);
		assertEquals("0/0", at(0));
		assertEquals("0/1", at(1));
		// Position 2 skips the empty second kindergarten. The first holds positions 0 and 1, so 2
		// is camera 0 of kindergarten 2.
		assertEquals("2/0", at(2));
		assertEquals("2/2", at(4));
		// The five cameras fill positions 0 to 4, so 5 is out of range and the previous 2/2 stays.
		assertEquals("2/2", at(5)); // past the last camera: unchanged
		assertEquals("0/1", at(1));
	}

	@Test
	public void fourScreenLastCamIdCountsDownOnePerPageOfFour() throws Exception {
		cameras(1, 4, 5, 8, 9);
		// Counts 1 and 4 fit one page of four and give 0xff. Counts 5 and 8 need two pages and
		// give 0xfe. Count 9 needs three pages and gives 0xfd.
		int[] last = { 0xff, 0xff, 0xfe, 0xfe, 0xfd };
		for (int i = 0; i < last.length; i++)
			assertEquals(last[i], JsonUtils.getFourScreenLastCamID(i));
	}
}
