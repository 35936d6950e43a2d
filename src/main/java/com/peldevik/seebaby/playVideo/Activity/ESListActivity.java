/*
 * Shows a list of rows built from JsonUtils and routes row taps and every exit path by the
 * LIST_JUMPTO extra. With ACCOUNT_TO_ESLIST each row is one server name from getSName. With
 * CASULLYSEE_TO_ESLIST each row is a server name and a camera name joined by an underscore, one
 * row per camera. The listJumpTo value read in showView later picks the header text, what a tapped
 * row opens, and, for the back button, the back key and the menu exit, which name is logged out
 * and which screen follows.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Adapter.ListAdapter;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESListActivity extends BaseActivity {
	/**
	 * Stays empty until showView reads the extra; on exit paths an empty value is treated like
	 * CASULLYSEE_TO_ESLIST, so tg_admin is logged out and MainActivity is started.
	 */
	private String listJumpTo = "";
	private PreferencesHelper Helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before showView, because a window feature has to be requested before
		// setContentView is called there.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showView();
	}
	
	void showView(){
		// The layout id is resolved by resource name at run time through ToolUtils instead of a
		// generated R constant.
		View rootView = this.getLayoutInflater().inflate(ToolUtils.findIdByResName(this, "layout", "eslistview_activity"), null);
		this.setContentView(rootView);
		// Helper supplies the stored USERNAME that is logged out on the non-casual exit paths.
		Helper = new PreferencesHelper(ESListActivity.this);
		ListView list = null;
		TextView textview = null;
		ImageButton back = (ImageButton) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "back"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ESListActivity.this.finish();
				Intent its;
				// Same rule as onKeyDown and the menu callback: an empty or casual-mode value logs
				// out tg_admin and opens MainActivity; any other value logs out the saved username
				// and opens UserLoginActivity.
				if (listJumpTo.equalsIgnoreCase("") || listJumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_ESLIST)){
					FfmpegJni.getffmpegJni().logoutNodeReq("tg_admin");
					its = new Intent(ESListActivity.this, MainActivity.class);
				}
				else{
					FfmpegJni.getffmpegJni().logoutNodeReq(Helper.getString(PreferencesHelper.USERNAME, ""));
					its = new Intent(ESListActivity.this, UserLoginActivity.class);
				}
				startActivity(its);
			}
		});
		
		// Without extras, listJumpTo stays empty, no adapter or item listener is set, and only the
		// back button already wired above works.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null){
			ArrayList<String> esName = new ArrayList<String>();
			List<Map<String, Object>> mData = null;
			listJumpTo = extras.getString(Constants.LIST_JUMPTO);
			
			if (listJumpTo.equalsIgnoreCase(Constants.ACCOUNT_TO_ESLIST)){
				for (int i=0; i<JsonUtils.getAllESCount(); i++)
					esName.add(JsonUtils.getSName(i));
				
				mData = getESListName(esName);
			}
			else if (listJumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_ESLIST)){
				// Rows go server first, then camera; for example, server A with cameras 1 and 2
				// and server B with camera 3 give A_1, A_2, B_3.
				for (int i=0; i<JsonUtils.getAllESCount(); i++)
					for (int j=0; j<JsonUtils.getCamCount(i); j++)
						esName.add(JsonUtils.getSName(i)+"_"+JsonUtils.getCName(i, j));

				mData = getESListName(esName);
			}
		
			textview = (TextView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "textview"));
			// An empty or casual-mode value shows the casully_eslist string; any other value shows
			// eslist.
			if (listJumpTo.equalsIgnoreCase("") || listJumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_ESLIST)) 
				textview.setText(ToolUtils.findIdByResName(this, "string", "casully_eslist"));
			else
				textview.setText(ToolUtils.findIdByResName(this, "string", "eslist"));
			list = (ListView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "listView"));
			ListAdapter adapter = new ListAdapter(this, mData);             
			list.setAdapter(adapter);
			list.setOnItemClickListener(new ESListButtonClickListener());
		}
	}
	
	/**
	 * Builds one map per name, in input order, with a title and the same video2 drawable id under
	 * img, for ListAdapter; an empty input gives an empty list.
	 */
	private List<Map<String, Object>> getESListName(ArrayList<String> array){  	
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		for (int i=0; i<array.size(); i++){
			map = new HashMap<String, Object>();
			map.put("title", array.get(i));
			map.put("img",ToolUtils.findIdByResName(this, "drawable", "video2"));
			list.add(map);
		}
		
		return list;
	}
	
	private final class ESListButtonClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			Intent its;
			// In account mode the position is a server index; a server with exactly one camera
			// opens PlayVideoActivity with camera 0 selected, and any other camera count opens
			// FourScreenActivity.
			if (listJumpTo.equalsIgnoreCase(Constants.ACCOUNT_TO_ESLIST)){
					JsonUtils.setCurrES(position);
					its = new Intent();
					if (JsonUtils.getCamCount(position)==1){
						JsonUtils.setCurrCamPos(0);
						its.setClass(ESListActivity.this, PlayVideoActivity.class);
						startActivity(its);
					}
					else{
						its.setClass(ESListActivity.this, FourScreenActivity.class);
						startActivity(its);			
					}
			}
			else{
				// In any other mode the flat row position goes to getVideoPosition, whose return
				// value is not kept, and playback opens with the CASULLYSEE_TO_PLAYVIDEO extra.
				JsonUtils.getVideoPosition(position);
				its = new Intent(ESListActivity.this, PlayVideoActivity.class);
				its.putExtra(Constants.JUMPTO, Constants.CASULLYSEE_TO_PLAYVIDEO);
				startActivity(its);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press runs the exit route; repeated events skip it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			Intent its;
			if (listJumpTo.equalsIgnoreCase("") || listJumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_ESLIST)){
				FfmpegJni.getffmpegJni().logoutNodeReq("tg_admin");
				its = new Intent(ESListActivity.this, MainActivity.class);
			}
			else{
				FfmpegJni.getffmpegJni().logoutNodeReq(Helper.getString(PreferencesHelper.USERNAME, ""));
				its = new Intent(ESListActivity.this, UserLoginActivity.class);
			}
			startActivity(its);
		}
		// super is still called for the back key after the exit route has run.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"), menu);
	    super.onCreateOptionsMenu(menu);
	    return true;
	}
	/**
	 * OptionMenu菜单项被选中后，弹出退出确认对话框
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The callback logs out the same name as the back paths and then calls exitActivity.
		ToolUtils.showDialog(this, "exit", false, true, true, 
				new CallBackInterface() {		
					@Override
					public void callBack() {
						if (listJumpTo.equalsIgnoreCase("") || listJumpTo.equalsIgnoreCase(Constants.CASULLYSEE_TO_ESLIST))
							FfmpegJni.getffmpegJni().logoutNodeReq("tg_admin");
						else
							FfmpegJni.getffmpegJni().logoutNodeReq(Helper.getString(PreferencesHelper.USERNAME, ""));
						exitActivity();
					}
		});
	    // Returns false whichever item was chosen.
	    return false;
	}
}
