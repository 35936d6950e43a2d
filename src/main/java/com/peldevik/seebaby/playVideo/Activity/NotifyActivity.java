/*
 * Shows a paged list of notices for the current class, fetched from the server on a background
 * thread and handed to the UI thread through a handler. onCreate starts the first fetch and a
 * loading dialog. The runnable posts classid plus an spage/epage window taken from nstart/nend,
 * stores the reply in strResp and sends message 0 or 1. The handler rebuilds the adapter for the
 * first page or adds rows for later pages, then ends the list's refresh and load-more states and
 * dismisses the dialog. Pull-to-refresh resets the window to 0..10; load-more moves it by 11,
 * guarded by brefreshing, and a failed load-more moves it back.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.app.Activity;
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

import com.peldevik.seebaby.playVideo.Adapter.NotifyListViewAdapter;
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

public class NotifyActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener {

    private ImageView return_notice; // 返回图片
    private Button add_btn; // 添加公告按钮
    private XListView listView;
    private NotifyListViewAdapter adapter;
    private ToolUtils m_tools = new ToolUtils();
    private Dialog mDialog;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifi_activity);

        // Starting the fetch before mDialog is created still works: the handler runs on the main
        // thread, so its messages are handled only after onCreate returns, when mDialog exists.
        new Thread(runnable).start();
        showRoundProcessDialog(NotifyActivity.this, R.layout.load_anim);

        return_notice = (ImageView) findViewById(R.id.image_notify);
        add_btn = (Button) findViewById(R.id.btn_add_notice);
        /* 类型为0时不显示添加公告按钮 */
        int type = JsonUtils.getNtype();
        if (type == 0) {
            add_btn.setVisibility(View.GONE);
        } else {
            add_btn.setVisibility(View.VISIBLE);
        }
        return_notice.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        ShowView();
    }

    /***
     * 请求超时
     */
    private void showTimeOutDialog() {
        // The retry restarts the fetch with the current nstart/nend window and reshows the same
        // mDialog; cancel only closes the prompt.
        new AlertDialog.Builder(this)
                .setTitle("请求超时")
                .setMessage("是否重新加载")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                new Thread(runnable).start();
                                mDialog.show();
                            }
                        }).show();
    }

    private void ShowView() {
        listView = (XListView) findViewById(R.id.lv_notify);
        // Pull-load must be enabled for the list to call onLoadMore.
        listView.setPullLoadEnable(true);
        // The adapter starts from whatever strResp holds now; the handler replaces it when the
        // first page arrives.
        adapter = new NotifyListViewAdapter(this, strResp);
        listView.setAdapter(adapter);

        listView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.image_notify:
            finish();
            break;
        case R.id.btn_add_notice:
            // 跳转到公告新增界面
            Intent intent = new Intent(NotifyActivity.this,
                    NotifiAddActivity.class);
            startActivity(intent);

            break;
        default:
            break;
        }

    }

    /**
     * strResp is written by the worker thread before it posts a message, and read by the handler
     * afterwards.
     */
    private String strResp = "";
    /**
     * The window sent as spage/epage: the first page is 0..10, one load-more gives 11..21, and two
     * give 22..32.
     */
    private int nstart = 0;
    private int nend = 10;

    /**
     * what 0 means a valid response arrived, 1 means the request timed out or its reply was not
     * valid, and 2 shows the reload prompt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // 第一页（首次加载、下拉刷新）替换已显示的行，之后的页接在后面
                if (nstart == 0)
                    listView.setAdapter(adapter = new NotifyListViewAdapter(NotifyActivity.this, ""));
                // For page one the adapter was just rebuilt from an empty string, so only this
                // reply's rows are shown.
                adapter.refreshData(strResp);
                adapter.notifyDataSetChanged();

                // onLoad stops both the refresh and the load-more indicators, whichever one
                // started this fetch.
                onLoad();
                // Clears the guard set in onLoadMore, so another page can be requested.
                brefreshing = false;
                mDialog.dismiss();
                break;
            case 1:
                Toast.makeText(NotifyActivity.this, "获取数据失败，请重新加载~!",
                        Toast.LENGTH_LONG).show();
                // 加载更多失败时窗口退回，下次加载更多仍取这一页
                if (brefreshing) {
                    // For example, a failed fetch of 11..21 moves the window back to 0..10, so the
                    // next load-more asks for 11..21 again.
                    nstart = nstart - 11;
                    nend = nend - 11;
                }
                onLoad();
                brefreshing = false;
                mDialog.dismiss();
                break;
            case 2:
                // Dismisses the loading dialog first, then offers the retry prompt.
                mDialog.dismiss();
                showTimeOutDialog();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The runnable reads nstart and nend when it runs, so the window at that moment decides which
     * page is fetched.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

            int classid = JsonUtils.getclassid(0);
            params.add(new BasicNameValuePair("classid", classid + ""));

            params.add(new BasicNameValuePair("spage", nstart + ""));
            params.add(new BasicNameValuePair("epage", nend + ""));

            String strmethod = "/notifyInfo/getNotify";
            strResp = m_tools.httpost(strmethod, params);
            // "TIMEOUT" is the marker the tool returns for a timed-out request; that case, like a
            // reply that is not valid, shows a toast and ends the loading.
            if (strResp.equals("TIMEOUT")) {
                handler.sendEmptyMessage(1);
            } else {
                try {
                    // A reply that is not a JSON object throws here and also ends in message 1.
                    JSONObject jsonObj = new JSONObject(strResp);
                    // 缺少这两个字段时不刷新列表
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

    Calendar scal = Calendar.getInstance();
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The date is formatted once when the activity is built, so every call to setRefreshTime shows
     * that same time.
     */
    String notisedate = formater.format(scal.getTime());

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(notisedate);
    }

    @Override
    public void onRefresh() {
        // Refresh waits 2000 ms, then resets the window to 0..10; nstart of 0 makes the handler
        // rebuild the adapter.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                nstart = 0;
                nend = 10;
                new Thread(runnable).start();
            }
        }, 2000);
    }

    /**
     * Set only by onLoadMore and cleared by both handler outcomes. While it is set, further
     * load-more requests are ignored, and case 1 uses it to move the window back.
     */
    private boolean brefreshing = false;

    @Override
    public void onLoadMore() {
        Log.e("text", "go here");
        // The guard is checked when the delayed runnable runs 2000 ms later, not when onLoadMore
        // is called.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!brefreshing) {
                    brefreshing = true;
                    nstart = nstart + 11;
                    nend = nend + 11;
                    new Thread(runnable).start();
                }
            }
        }, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            NotifyActivity.this.finish();
        }
        // Returns false for every key, so this method never reports a key as handled.
        return false;
    }

    public void showRoundProcessDialog(Context mContext, int layout) {
        // Swallows HOME and SEARCH while the loading dialog is shown; returning false lets the
        // dialog handle other keys as usual.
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
        // Set after show() because AlertDialog builds its own content when it is first shown,
        // which would replace a layout set earlier.
        mDialog.setContentView(layout);

    }

}
