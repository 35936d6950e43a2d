package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.KindergartenServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

	private KindergartenServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aWrongOldPasswordIsToldAndTheRightOneChangesIt() throws Exception {
		Activity main = StandIn.next(StandIn.login("13800000002", "654321"));
		tapRow(main, R.string.change_psw);
		Activity change = StandIn.next(main);
		submit(change, "000000", "888888");
		await(() -> "输入的原密码错误，请重新输入~！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		submit(change, "654321", "888888");
		await(change::isFinishing);
		assertTrue(StandIn.next(change) instanceof UserLoginActivity);
		assertTrue(StandIn.next(StandIn.login("13800000002", "888888")) instanceof UserMainActivity);
	}

	private static void submit(Activity change, String old, String fresh) {
		((EditText) change.findViewById(R.id.editText_oldNumber)).setText(old);
		((EditText) change.findViewById(R.id.editText_newpassword)).setText(fresh);
		((EditText) change.findViewById(R.id.editText_newagpassword)).setText(fresh);
		change.findViewById(R.id.imagebutton_change).performClick();
	}

	private static void tapRow(Activity main, int title) {
		ListView menu = (ListView) main.findViewById(R.id.id_menulayout);
		ListAdapter rows = menu.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (main.getString(title).equals(((Map<?, ?>) rows.getItem(i)).get("title").toString()))
				menu.performItemClick(rows.getView(i, null, menu), i, i);
	}

	/** Waits up to 10 s for what the screen's worker thread posts. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			StandIn.idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
