package com.peldevik.seebaby.playVideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.peldevik.seebaby.playVideo.Activity.UserLoginActivity;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.KindergartenServer;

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
		JsonUtils.setUseralais("");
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

	/** Types the name and password on the login screen and taps 登录. */
	public static UserLoginActivity login(String name, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edituser)).setText(name);
		((EditText) login.findViewById(R.id.editpwd)).setText(password);
		login.findViewById(R.id.login).performClick();
		idle();
		return login;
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
