/*
 * Tests two ToolUtils paths. getErrorInfo gets each code of a table and must show that code's
 * string in ToolUtils' own toast, with an unknown code falling back to account_fail. httpost is
 * pointed, through the login address and port in the preferences, at two local peers. It must
 * return TIMEOUT from a socket that never answers, and the body from an HTTP server that echoes
 * the request.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

	@Test
	public void errorCodesShowTheirStrings() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row pairs an error code with its expected string. 12345 is outside the table and
		// checks the fallback.
		int[][] table = { { Constants.LOGIN_FAIL, R.string.login_fail },
				{ Constants.DECIPHERING_FAIL, R.string.deciphering_fail }, { Constants.TCS_LOAD, R.string.tcs_load },
				{ Constants.USER_EXPIRE, R.string.user_expire }, { Constants.SAME_USENAME, R.string.same_usename },
				{ Constants.NETWORK_FAIL, R.string.networkconnent }, { Constants.REQUEST_FAIL, R.string.load_fail },
				{ 12345, R.string.account_fail } };
		for (int[] row : table) {
			ToolUtils.getErrorInfo(activity, row[0], true);
			// Compared by identity: the toast shown must be the one held in ToolUtils.toast.
			assertSame(ToolUtils.toast, ShadowToast.getLatestToast());
			TextView text = (TextView) ToolUtils.toast.getView().findViewById(R.id.tvTextToast);
			// The message names the code of the failing row.
			assertEquals("code " + row[0], activity.getString(row[1]), text.getText().toString());
		}
	}

	@Test
	public void httpostReturnsTimeoutWhenTheServerNeverAnswers() throws Exception {
		// Bound but never accepting, so connections wait in the backlog of 50 and no reply ever
		// comes; httpost has to time out.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		try {
			pointAt(silent.getLocalPort());
			assertEquals("TIMEOUT", post(new ArrayList<BasicNameValuePair>()));
		} finally {
			silent.close();
		}
	}

	@Test
	public void httpostPostsTheFormToTheMethodPathAndReturnsTheBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The reply echoes the method, the path and the decoded account value, so one
				// string checks all three.
				String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
				for (String pair : read(exchange.getRequestBody()).split("&")) {
					// The assertion can only pass if httpost form-encodes values, since a raw & or
					// = from 王 a&b=c would break these splits.
					String[] kv = pair.split("=", 2);
					if (kv[0].equals("account"))
						answer += " " + URLDecoder.decode(kv[1], "UTF-8");
				}
				// The length is counted in UTF-8 bytes, not characters, because 王 takes three
				// bytes.
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		try {
			// Port 0 at create lets the system pick a free port, which is read back here.
			pointAt(server.getAddress().getPort());
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("classid", "7"));
			// A non-ASCII character, a space, & and = together test the encoding round trip.
			params.add(new BasicNameValuePair("account", "王 a&b=c"));
			assertEquals("POST /notifyInfo/getNotify 王 a&b=c", post(params));
		} finally {
			server.stop(0);
		}
	}

	private static void pointAt(int port) {
		// httpost finds its host and port under these preference keys, so the tests write them
		// into the application's preferences.
		PreferencesHelper helper = new PreferencesHelper(MyApplication.getInstance());
		helper.put(Constants.LOGIN_IP_ADDR, "127.0.0.1");
		helper.put(Constants.LOGIN_PORT, port);
	}

	// httpost's own timeout is about 5 s; the test waits at most 15 s
	private static String post(final List<BasicNameValuePair> params) throws Exception {
		// Running httpost on its own thread lets the test give up after 15 s with a
		// TimeoutException instead of hanging. shutdownNow then interrupts the worker.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			return executor.submit(new Callable<String>() {
				@Override
				public String call() {
					return new ToolUtils().httpost("/notifyInfo/getNotify", params);
				}
			}).get(15, TimeUnit.SECONDS);
		} finally {
			executor.shutdownNow();
		}
	}

	/**
	 * Reads the body to its end in 1 KB chunks and decodes it as UTF-8.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1)
			bytes.write(buf, 0, len);
		return new String(bytes.toByteArray(), "UTF-8");
	}
}
