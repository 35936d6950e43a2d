/*
 * Shows a paged list of growth records fetched from "/growInfo/getGrow". The shared runnable posts
 * the class id and the nstart/nend window from a worker thread, stores the reply in strResp and
 * signals handler, which updates the list on the main thread. Pull-down refresh resets the window
 * to the first page, and load-more moves it forward, guarded by brefreshing. A timeout brings up a
 * retry dialog, and a loading dialog is shown until a reply comes.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.peldevik.seebaby.playVideo.Adapter.GrowListViewAdapter;
import com.peldevik.seebaby.playVideo.ListView.XListView;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private Button btn_add;
	private ImageView imageView;
	private Dialog mDialog;
	private XListView listView;
	private GrowListViewAdapter adapter;

	private String strResp = "";
	private ToolUtils m_tools = new ToolUtils();
	/**
	 * Page window sent as spage and epage. It starts at 0 to 10 and moves by 11 for each
	 * load-more, so the second window is 11 to 21.
	 */
	private int nstart;
	private int nend;
	/**
	 * Lets only one load-more run at a time. It is cleared when a response reaches message 0 or a
	 * failure reaches message 1.
	 */
	private boolean brefreshing;

	public GrowActivity() {
		nstart = 0;
		nend = 10;
		brefreshing = false;
	}

	/**
	 * Created on the main thread along with the activity, so its messages run there even when they
	 * are sent from the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is a parsed response, message 1 a failed one (or a retry declined), and
			// message 2 is a timeout, which offers a retry.
			case 0:
				GrowActivity.this.mDialog.dismiss();
				// 第一页（首次加载、下拉刷新）替换已显示的行，之后的页接在后面
				if (nstart == 0)
					listView.setAdapter(adapter = new GrowListViewAdapter(GrowActivity.this, ""));
				adapter.refreshData(strResp);
				adapter.notifyDataSetChanged();
				onLoad();
				brefreshing = false;
				break;
			case 2:
				GrowActivity.this.mDialog.dismiss();
				showTimeOutDialog();

				break;
			case 1:
				GrowActivity.this.mDialog.dismiss();
				Toast.makeText(GrowActivity.this, "获取数据失败，请重新加载~!",
						Toast.LENGTH_LONG).show();
				// 加载更多失败时窗口退回，下次加载更多仍取这一页
				if (brefreshing) {
					// From the window 11 to 21, this goes back to 0 to 10.
					nstart = nstart - 11;
					nend = nend - 11;
				}
				onLoad();
				brefreshing = false;
				break;
			}
		};
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread. strResp is written here and read by message 0 on the main
			// thread.
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			int classid = JsonUtils.getclassid(0);
			params.add(new BasicNameValuePair("classid", classid+ ""));
			params.add(new BasicNameValuePair("spage", nstart +""));
			params.add(new BasicNameValuePair("epage", nend +""));
			String strmethod = "/growInfo/getGrow";
			strResp = m_tools.httpost(strmethod, params);
			
			// httpost reports a timeout as the text "TIMEOUT", which leads to the retry dialog
			// instead of the failure toast.
			if (strResp.equals("TIMEOUT")) {
				handler.sendEmptyMessage(2);
			} else {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(strResp);
					// both keys must be present for the response to count as valid
					jsonObj.getString("state");
					jsonObj.getString("errorcode");
					handler.sendEmptyMessage(0);

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}

			}

		}

	};
	/**
	 * The date is formatted once when the activity is built, so every refresh shows that same
	 * time.
	 */
	Calendar scal = Calendar.getInstance();
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String notisedate = formater.format(scal.getTime());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growactivity);

		// The request starts before the views are found. Its result is handled only after onCreate
		// returns, because handler messages run on the main thread.
		new Thread(runnable).start();

		imageView = (ImageView) findViewById(R.id.image_grow);
		btn_add = (Button) findViewById(R.id.btn_add);
		imageView.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		showRoundProcessDialog(GrowActivity.this, R.layout.load_anim);

		ShowView();

	}

	/**
	 * Cancel reports the timeout as a failure through message 1. OK runs the request again and
	 * shows the loading dialog again.
	 */
	private void showTimeOutDialog() {
		new AlertDialog.Builder(this)
				.setTitle("请求超时")
				.setMessage("是否重新加载")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.sendEmptyMessage(1);
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(runnable).start();
								mDialog.show();

							}
						}).show();

	}

	private void ShowView() {
		listView = (XListView) findViewById(R.id.lv_baby);

		// Placeholder adapter; the first reply replaces it because nstart is still 0.
		adapter = new GrowListViewAdapter(this, strResp);

		listView.setPullLoadEnable(true);

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_grow:
			finish();
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this, GrowAddActivity.class);
			startActivity(intent);
			// Adding a record closes this list; GrowCommentActivity reopens it after a comment is
			// sent.
			finish();
			break;
		default:
			break;
		}

	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(notisedate);
	}

	@Override
	public void onRefresh() {
		// After 2 seconds the window is reset to the first page, so message 0 builds a new
		// adapter.
		handler.postDelayed(new Runnable() {
			public void run() {
				nstart = 0;
				nend = 10;
				new Thread(runnable).start();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		Log.e("text1", "go here");
		handler.postDelayed(new Runnable() {
			public void run() {
				// Skipped while a load-more is in flight, so the window moves at most one page per
				// pending request.
				if (!brefreshing) {
					brefreshing = true;
					nstart = nstart + 11;
					nend = nend + 11;
					new Thread(runnable).start();
				}

			}
		}, 2000);
	}

	/**
	 * Shows a loading dialog that swallows the HOME and SEARCH keys and leaves other keys to the
	 * default handling. Its layout is set after show().
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};

		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(layout);
	}

}
