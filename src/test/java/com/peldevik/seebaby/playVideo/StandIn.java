package com.peldevik.seebaby.playVideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Activity.UserLoginActivity;
import com.peldevik.seebaby.playVideo.Activity.UserMainActivity;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.KindergartenServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a fresh stand-in server for each test, the app pointed at it on Wi-Fi, and the
 * login a user makes.
 */
public final class StandIn {

	private StandIn() {
	}

	/** Starts a stand-in server on a free port and stores its address as the app's login server. */
	public static KindergartenServer start() throws Exception {
		KindergartenServer server = KindergartenServer.start(0);
		Field singleton = PreferencesHelper.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		PreferencesHelper helper = new PreferencesHelper(app);
		helper.put(Constants.LOGIN_IP_ADDR, "127.0.0.1");
		helper.put(Constants.LOGIN_PORT, server.getPort());
		wifi(true);
		return server;
	}

	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? info : null);
	}

	/**
	 * Types the name and password on the login screen, taps 登录 and waits until the login that
	 * the tap started has ended (its progress dialog closed).
	 */
	public static UserLoginActivity login(String name, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.edituser, name);
		type(login, R.id.editpwd, password);
		login.findViewById(R.id.login).performClick();
		try {
			await(() -> login.progressDialog == null || !login.progressDialog.isShowing());
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return login;
	}

	/** Logs in and builds the main screen that the login started, its life cycle at hand. */
	public static ActivityController<UserMainActivity> mainScreen(String name, String password) {
		Intent started = shadowOf(login(name, password)).getNextStartedActivity();
		return Robolectric.buildActivity(UserMainActivity.class, started).setup();
	}

	/** Taps the main screen's menu row with that title. */
	public static void tapRow(Activity main, int title) {
		ListView menu = (ListView) main.findViewById(R.id.id_menulayout);
		ListAdapter rows = menu.getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (main.getString(title).equals(((Map<?, ?>) rows.getItem(i)).get("title").toString()))
				menu.performItemClick(rows.getView(i, null, menu), i, i);
	}

	/** Sets the text of the activity's EditText with that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of the app's last toast (ToolUtils' toast view). */
	public static String toastText() {
		return ((TextView) ToolUtils.toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
	}

	/** Waits up to 15 s for what a screen's worker thread posts, running the main thread meanwhile. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs what the main thread has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread's clock run on by ms, running what falls due. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen that the activity started last, created and shown. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
