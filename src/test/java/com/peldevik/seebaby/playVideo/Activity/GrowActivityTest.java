/*
 * Drives the growth-record feed through Robolectric against a KindergartenServer, one per test.
 * Each test logs in, opens the feed from a main-menu row and reads each list row as its adapter
 * binds it. It then taps likes, comments, pictures and the add button. Navigation and row reading
 * come from NotifyActivityTest's static helpers, so adapter position 0 is the XListView header.
 * The failure tests move the stored port to a silent socket or a bad reply and then back to this
 * server, so the order of the port calls matters.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.StandIn;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;
import com.peldevik.seebaby.playVideo.info.GrowUserInfo;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.KindergartenServer;

import static com.peldevik.seebaby.playVideo.Activity.NotifyActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrowActivityTest {

	/**
	 * Set in setUp and stopped in tearDown, which JUnit runs even when a test fails.
	 */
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
	public void aLikeCountsAtOnceAndASentCommentShowsWhenTheListComesBack() throws Exception {
		Activity grow = open(main("13800000002", "654321", R.string.baby_grow));
		// Each entry is poster name, like count and comment count.
		assertEquals(Arrays.asList("王老师 1 0", "小明妈妈 0 0", "王老师 1 2"), posts(grow));
		// Adapter position 2 is the second post, because position 0 is the header. It starts with
		// no likes and no comments, so the like shows as 1 at once, before any reload.
		View post = row(grow, R.id.lv_baby, 2);
		post.findViewById(R.id.like_add_ll).performClick();
		assertEquals("1", text(post, R.id.add_num_like));
		post.findViewById(R.id.comment_add_ll).performClick();
		Activity comments = StandIn.next(grow);
		// A post with no comments opens a comment screen whose list is hidden.
		assertEquals(View.GONE, comments.findViewById(R.id.comment_listview).getVisibility());
		comments.findViewById(R.id.activity_comment_send).performClick();
		// An empty comment is refused with an alert dialog, while the new-post form below refuses
		// with a toast.
		assertEquals("您忘记输入内容了! ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		StandIn.type(comments, R.id.word_message_comment, "唱得真好听！");
		comments.findViewById(R.id.activity_comment_send).performClick();
		StandIn.await(comments::isFinishing);

		// The finished comment screen started a fresh feed screen, and open waits for its load.
		Activity back = open(comments);
		// The second post now has the earlier like and one comment, so both reached the server.
		assertEquals(Arrays.asList("王老师 1 0", "小明妈妈 1 1", "王老师 1 2"), posts(back));
		row(back, R.id.lv_baby, 2).findViewById(R.id.comment_add_ll).performClick();
		// The comment list is read from position 0 with no header skipped. Each entry joins the
		// poster label and the text.
		assertEquals(Arrays.asList("小明妈妈说： 唱得真好听！"),
				rows(StandIn.next(back), R.id.comment_listview, 0, R.id.row_discuss_name, R.id.row_discuss_content));
	}

	@Test
	public void aPictureOpensTheViewerThereAndANewPostShowsFirst() throws Exception {
		Activity grow = open(main("13800000002", "654321", R.string.baby_grow));
		// Adapter position 3 is the third post, the one with two pictures.
		GridView pictures = (GridView) row(grow, R.id.lv_baby, 3).findViewById(R.id.grow_gridview);
		assertEquals(2, pictures.getAdapter().getCount());
		// Clicking picture position 1 opens the viewer on that page: current item 1 of 2.
		pictures.performItemClick(null, 1, 1);
		ViewPager viewer = (ViewPager) StandIn.next(grow).findViewById(R.id.viewPager_csize);
		assertEquals(Arrays.asList(2, 1), Arrays.asList(viewer.getAdapter().getCount(), viewer.getCurrentItem()));

		grow.findViewById(R.id.btn_add).performClick();
		Activity form = StandIn.next(grow);
		form.findViewById(R.id.activity_selectimg_send).performClick();
		// The new-post form refuses empty text with a toast.
		assertEquals("您忘记输入内容了! ", ShadowToast.getTextOfLatestToast());
		StandIn.type(form, R.id.word_message, "今天画了一只小猫。");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		StandIn.await(form::isFinishing);
		// The new post is first (adapter position 1) and has no likes or comments yet.
		assertEquals("小明妈妈 0 0 今天画了一只小猫。", rows(open(form), R.id.lv_baby, 1, R.id.grow_name_tv,
				R.id.add_num_like, R.id.add_num_comment, R.id.context_ttv).get(0));
	}

	@Test
	public void aTimedOutLoadOffersARetryThenRefreshesAndPages() throws Exception {
		// Ten posts plus the three seeded ones make 13, so the first page holds 11 and the next
		// page brings the last two.
		addGrows();
		Activity grow = retried(main("13800000002", "654321", R.string.baby_grow), server.getPort());
		List<String> first = posts(grow);
		assertEquals(11, first.size());
		ListView list = (ListView) grow.findViewById(R.id.lv_baby);
		refresh(list);
		// A pull-to-refresh reloads the same first page rather than adding to it.
		assertEquals(first, posts(grow));
		loadMore(list);
		assertEquals(Arrays.asList("小明妈妈 0 0", "王老师 1 2"), posts(grow).subList(11, 13));
	}

	@Test
	public void aFailedLoadOrADeclinedRetryEndsTheLoadingAndTheSamePageComesNext() throws Exception {
		addGrows();
		Activity main = main("13800000002", "654321", R.string.baby_grow);
		StandIn.start().stop(); // the reply is not JSON
		open(main);
		// The failed load ends with this toast. The menu row is then tapped again with the port
		// back on this server.
		assertEquals("获取数据失败，请重新加载~!", ShadowToast.getTextOfLatestToast());
		port(server.getPort());
		StandIn.tapRow(main, R.string.baby_grow);
		Activity grow = open(main);
		ListView list = (ListView) grow.findViewById(R.id.lv_baby);
		// The socket is bound but never accepts, so requests to it get no reply and time out
		// instead of failing at once. try-with-resources closes it before the port is restored.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			port(silent.getLocalPort());
			Dialog loading = ShadowDialog.getLatestDialog();
			// The footer is the adapter's last position. Clicking it asks the silent port for the
			// next page.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			StandIn.idle(2000);
			// The loading dialog stays latest until the time-out alert replaces it, so this waits
			// out the time-out.
			StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
			// The negative button declines the retry. The footer load below must still bring posts
			// 12 and 13, so neither failure advanced the page.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		StandIn.idle();
		port(server.getPort());
		loadMore(list);
		assertEquals(Arrays.asList("小明妈妈 0 0", "王老师 1 2"), posts(grow).subList(11, 13));
	}

	@Test
	public void aLikeOnAPostOthersLikedStaysWhenItsRowIsBoundAgain() throws Exception {
		// The teacher account this time. Its first post (adapter position 1) already has one like.
		Activity grow = open(main("13800000001", "123456", R.string.baby_grow));
		row(grow, R.id.lv_baby, 1).findViewById(R.id.like_add_ll).performClick();
		assertEquals("王老师 2 0", posts(grow).get(0));
		// Binding row 1 again rebuilds it from the adapter's data. A second tap must leave the
		// count at 2.
		View again = row(grow, R.id.lv_baby, 1);
		again.findViewById(R.id.like_add_ll).performClick();
		assertEquals("2", text(again, R.id.add_num_like));
	}

	@Test
	public void aCommentThatFailsLeavesSendForAnotherTry() throws Exception {
		StandIn.login("13800000002", "654321");
		// Built directly with an empty comment list and a post id the server has no post for.
		Activity comments = Robolectric.buildActivity(GrowCommentActivity.class, new Intent()
				.putExtra("comment", new ArrayList<GrowUserInfo>()).putExtra("t_cid", "99")).setup().get();
		StandIn.type(comments, R.id.word_message_comment, "好");
		View send = comments.findViewById(R.id.activity_comment_send);
		send.performClick(); // no such post: 404
		// Waiting for Send to be clickable again waits for the failure to be handled.
		StandIn.await(send::isClickable);
		assertEquals("发送失败，请重新发送~!", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the second send fails on the connection rather than with a 404,
		// and must also give Send back.
		server.stop();
		send.performClick();
		StandIn.await(send::isClickable);
	}

	/**
	 * Adds ten posts through the app's own HTTP helper, under the same uid and poster name as the
	 * seeded teacher posts.
	 */
	private static void addGrows() {
		for (int i = 1; i <= 10; i++)
			new ToolUtils().httpost("/growInfo/addGrow", Arrays.asList(new BasicNameValuePair("classid", "101"),
					new BasicNameValuePair("uid", "13800000001"), new BasicNameValuePair("name", "王老师"),
					new BasicNameValuePair("context", "第" + i + "篇")));
	}

	/** each post's name, likes and comments */
	private static List<String> posts(Activity grow) {
		// One header and one footer row are skipped (fixed 1). Each entry joins name, likes and
		// comments with spaces, e.g. "<name> 1 2".
		return rows(grow, R.id.lv_baby, 1, R.id.grow_name_tv, R.id.add_num_like, R.id.add_num_comment);
	}
}
