/*
 * Tests the notice list against a KindergartenServer and holds static helpers that
 * GrowActivityTest and LoveCookActivityTest import. main logs in and taps a menu row, and open
 * takes a started screen once its loading dialog closes. row, rows and text bind rows through the
 * adapter. refresh and loadMore drive an XListView's pull-to-refresh and footer. port and retried
 * steer the stored port. Loading is judged by ShadowDialog's latest dialog, so a screen's loading
 * dialog must be the last dialog shown when open waits.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.KindergartenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Notices; its static helpers serve the other screens' tests too. */
@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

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
	public void aTeacherAddsANoticeThatThenShowsFirst() throws Exception {
		Activity notices = open(main("13800000001", "123456", R.string.notice));
		assertEquals(Arrays.asList("体检通知", "教师节活动", "开学通知"), titles(notices));
		View add = notices.findViewById(R.id.btn_add_notice);
		// The teacher account sees the add button; a parent's does not.
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Activity form = StandIn.next(notices);
		form.findViewById(R.id.btn_hold_notice).performClick();
		// Saving with both fields empty is refused with this toast.
		assertEquals("请输入内容~！", ShadowToast.getTextOfLatestToast());
		StandIn.type(form, R.id.title_add_textview, "春游通知");
		StandIn.type(form, R.id.add_notice_ed, "周五去公园春游。");
		form.findViewById(R.id.btn_hold_notice).performClick();
		StandIn.await(form::isFinishing);
		// The form finishes on save and starts a fresh notice screen, where the new title comes
		// first.
		assertEquals(Arrays.asList("春游通知", "体检通知", "教师节活动", "开学通知"), titles(open(form)));
	}

	@Test
	public void aParentWithoutAddButtonRefreshesAndLoadsTheNextPage() throws Exception {
		addNotices();
		Activity notices = open(main("13800000002", "654321", R.string.notice));
		assertEquals(View.GONE, notices.findViewById(R.id.btn_add_notice).getVisibility());
		List<String> first = titles(notices);
		// The ten added titles come first, from 通知10 at index 0 to 通知1 at 9, then the first seeded
		// notice at 10: a page of 11.
		assertEquals(Arrays.asList(11, "通知10", "通知1", "体检通知"),
				Arrays.asList(first.size(), first.get(0), first.get(9), first.get(10)));
		ListView list = (ListView) notices.findViewById(R.id.lv_notify);
		refresh(list);
		assertEquals(first, titles(notices));
		loadMore(list);
		// The remaining two seeded notices follow, making 13 with nothing repeated by the refresh.
		assertEquals(Arrays.asList("教师节活动", "开学通知"), titles(notices).subList(11, 13));
		assertEquals(13, titles(notices).size());
	}

	@Test
	public void aTimedOutOrFailedLoadEndsTheLoadingAndTheSamePageComesNext() throws Exception {
		addNotices();
		Activity main = main("13800000002", "654321", R.string.notice);
		// The silent socket makes this first load time out. The socket closes before the port is
		// restored.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			port(silent.getLocalPort());
			open(main);
		}
		assertEquals("获取数据失败，请重新加载~!", ShadowToast.getTextOfLatestToast());
		port(server.getPort());
		StandIn.tapRow(main, R.string.notice);
		Activity notices = open(main);
		ListView list = (ListView) notices.findViewById(R.id.lv_notify);
		StandIn.start().stop(); // the reply is not JSON
		// This footer load meets a bad reply. The next one, with the port back, must still bring
		// the second page.
		loadMore(list);
		port(server.getPort());
		loadMore(list);
		assertEquals(Arrays.asList("教师节活动", "开学通知"), titles(notices).subList(11, 13));
	}

	@Test
	public void aNoticeWhoseReplyIsNotJsonTellsTheTeacher() throws Exception {
		StandIn.login("13800000001", "123456");
		// The form is built directly after login, without going through the list.
		Activity form = Robolectric.buildActivity(NotifiAddActivity.class).setup().get();
		StandIn.type(form, R.id.title_add_textview, "春游通知");
		StandIn.type(form, R.id.add_notice_ed, "周五去公园春游。");
		server.stop();
		form.findViewById(R.id.btn_hold_notice).performClick();
		StandIn.await(() -> "发送失败，请重试~！".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send keeps the form open for another try.
		assertFalse(form.isFinishing());
	}

	/**
	 * Posts ten notices to class 101 through the app's HTTP helper, titled 通知1 to 通知10, so the
	 * first page fills.
	 */
	private static void addNotices() {
		for (int i = 1; i <= 10; i++)
			new ToolUtils().httpost("/notifyInfo/uploadNotify", Arrays.asList(new BasicNameValuePair("cid", "101"),
					new BasicNameValuePair("title", "通知" + i), new BasicNameValuePair("context", "内容")));
	}

	/** points the app at that port of this machine */
	static void port(int port) {
		new PreferencesHelper(RuntimeEnvironment.getApplication()).put(Constants.LOGIN_PORT, port);
	}

	private static List<String> titles(Activity notices) {
		// One header row and one footer row are skipped.
		return rows(notices, R.id.lv_notify, 1, R.id.td_notice_title);
	}

	/** the main screen after a login, its menu row with that title tapped */
	static Activity main(String name, String password, int title) {
		// tapRow starts the chosen screen. Callers then pass main to open or retried to take it.
		Activity main = StandIn.mainScreen(name, password).get();
		StandIn.tapRow(main, title);
		return main;
	}

	/** the screen that `from` started, once it has loaded */
	static Activity open(Activity from) throws InterruptedException {
		Activity screen = StandIn.next(from);
		// The new screen's loading dialog is the latest dialog once next has returned it, so
		// loaded waits for that dialog.
		StandIn.await(NotifyActivityTest::loaded);
		return screen;
	}

	/** the loading dialog is gone */
	private static boolean loaded() {
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** row i of the list as its adapter binds it */
	static View row(Activity screen, int list, int i) {
		ListView view = (ListView) screen.findViewById(list);
		// A null convertView makes the adapter build a new row each call. Each call reflects the
		// current data, and clicks on the row run its listeners.
		return view.getAdapter().getView(i, null, view);
	}

	/** each row's texts under the ids, but `fixed` rows at each end (an XListView's header and footer) */
	static List<String> rows(Activity screen, int list, int fixed, int... ids) {
		List<String> rows = new ArrayList<String>();
		// The count is read again on each pass. With fixed 1 and a count of 5, positions 1 to 3
		// are read.
		for (int i = fixed; i < ((ListView) screen.findViewById(list)).getAdapter().getCount() - fixed; i++) {
			String text = "";
			for (int id : ids)
				text += (text.isEmpty() ? "" : " ") + text(row(screen, list, i), id);
			rows.add(text);
		}
		return rows;
	}

	/** a finger drawn 200dp down the XListView, then the refresh it starts */
	static void refresh(ListView list) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// 40 dp in pixels, using the display density.
		float step = 40 * list.getResources().getDisplayMetrics().density;
		for (int i = 0; i <= 6; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, 10 + step * Math.min(i, 5), 0));
		// After two seconds of idling, the refresh counts as done once the header hint returns to
		// its idle text.
		StandIn.idle(2000);
		StandIn.await(() -> text(list.getAdapter().getView(0, null, list), R.id.xlistview_header_hint_textview).equals("下拉刷新"));
	}

	/** a tap on the XListView's footer, then the page it loads */
	static void loadMore(ListView list) throws InterruptedException {
		// The footer sits at the adapter's last position.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		StandIn.idle(2000);
		// The footer hint returns to its idle text whether the page loaded or the load failed, as
		// the failure test relies on.
		StandIn.await(() -> text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list),
				R.id.xlistview_footer_hint_textview).equals("查看更多"));
	}

	/** builds the screen main started while the stored port never answers; after the time-out, port back, taps the retry */
	static Activity retried(Activity main, int port) throws Exception {
		// The silent port is stored before next builds the screen, so the first load goes there
		// and times out.
		PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			prefs.put(Constants.LOGIN_PORT, silent.getLocalPort());
			Activity screen = StandIn.next(main);
			Dialog loading = ShadowDialog.getLatestDialog();
			// Waits until an alert other than the loading dialog is latest: the time-out prompt.
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
			AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请求超时 是否重新加载", shadowOf(retry).getTitle() + " " + shadowOf(retry).getMessage());
			// The good port is stored before the retry is tapped, so the retried load reaches the
			// server.
			prefs.put(Constants.LOGIN_PORT, port);
			retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.await(NotifyActivityTest::loaded);
			return screen;
		}
	}
}
