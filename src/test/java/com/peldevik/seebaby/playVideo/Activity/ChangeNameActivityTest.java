package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {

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
	public void theNewAliasIsKeptAtTheServerAndOnTheMainScreen() throws Exception {
		UserLoginActivity login = StandIn.login("13800000002", "654321");
		ActivityController<UserMainActivity> main = Robolectric
				.buildActivity(UserMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		tapRow(main.get(), R.string.chang_name);
		Activity change = StandIn.next(main.get());
		main.pause().stop();
		((EditText) change.findViewById(R.id.editText_name)).setText("小明爸爸");
		change.findViewById(R.id.imagebutton_confirm).performClick();
		await(change::isFinishing);
		main.restart().resume();
		assertEquals("小明爸爸", alias(main.get()));

		JsonUtils.setUseralais(""); // the app started afresh
		assertEquals("小明爸爸", alias(StandIn.next(StandIn.login("13800000002", "654321"))));
	}

	private static String alias(Activity main) {
		return ((TextView) main.findViewById(R.id.textView_runh)).getText().toString();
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
