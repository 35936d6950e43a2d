/*
 * Logs in as a teacher against the StandIn kindergarten server, then checks what JsonUtils reports
 * from the login's package. It checks kindergarten and camera counts, names, class and node ids,
 * camera ids and names, and the server address, port and type.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;

import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, which tearDown stops.
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The teacher has 阳光幼儿园 (class 101, one camera) and 月亮幼儿园 (class 102, six cameras). */
	@Test
	public void theTeachersPackageGivesBothKindergartensAndTheirCameras() {
		Activity main = StandIn.mainScreen("13800000001", "123456").get();
		// The main screen's intent carries ACCOUNT_TO_ESLIST as its jump target.
		assertEquals(Constants.ACCOUNT_TO_ESLIST, main.getIntent().getStringExtra(Constants.LIST_JUMPTO));
		assertEquals(2, JsonUtils.getAllESCount());
		// Seven cameras in total over both kindergartens: 1 + 6.
		assertEquals(7, JsonUtils.getAllCamCount());
		assertEquals("阳光幼儿园", JsonUtils.getSName(0));
		assertEquals("月亮幼儿园", JsonUtils.getSName(1));
		assertEquals(101, JsonUtils.getclassid(0));
		assertEquals(102, JsonUtils.getclassid(1));
		assertEquals("N1002", JsonUtils.getNodeID(1));
		assertEquals(6, JsonUtils.getCamCount(1));
		assertEquals(1, JsonUtils.getCamID(0, 0));
		// Camera ids are looked up by kindergarten and camera index. The sixth camera of the
		// second kindergarten has id 16.
		assertEquals(16, JsonUtils.getCamID(1, 5));
		assertEquals("午睡室", JsonUtils.getCName(1, 5));
		assertEquals("127.0.0.1", JsonUtils.getTip());
		assertEquals(13002, JsonUtils.getTsp());
		assertEquals(1, JsonUtils.getNtype());
	}
}
