/*
 * Shows a list of four server features: playback, summary, statistics and distribution. The
 * "SERVERISVALID" extra decides the playback entry's title and whether tapping it opens
 * RecordActivity in playback mode. The other three entries do nothing when tapped. The back button
 * and back key just close the screen, while the options menu's exit logs the user out and leaves
 * the app.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Adapter.ListAdapter;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerActivity extends BaseActivity{
	
	private List<Map<String, Object>> mData;
	
	/**
	 * Read from the intent in showView before getData runs, because getData uses it to pick the
	 * first entry's title.
	 */
	private boolean server_valid=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before showView calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showView();
	}
	
	void showView(){
		LayoutInflater mLayoutInflater = getLayoutInflater();
		View rootView = mLayoutInflater.inflate(ToolUtils.findIdByResName(this, "layout", "server_activity"), null);
		setContentView(rootView);
		
		Bundle bundle=getIntent().getExtras();
		// getBoolean returns false when the key is missing, which gives the entry its
		// invalid-playback title and makes tapping it do nothing.
		server_valid=bundle.getBoolean(Constants.SERVERISVALID);
		ListView list=(ListView) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "listView"));
		mData=getData();
		ListAdapter adapter=new ListAdapter(this, mData);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ListButtonClickListener());
		
		ImageButton back=(ImageButton) rootView.findViewById(ToolUtils.findIdByResName(this, "id", "back"));
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each entry is a map with a "title" text and an "img" drawable id, for ListAdapter. The order
	 * they are added in sets the positions 0 to 3 that onItemClick switches on.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(server_valid){
			map.put("title", getResources().getText(ToolUtils.findIdByResName(this, "string", "huifang")));
		}else {
			map.put("title", getResources().getText(ToolUtils.findIdByResName(this, "string", "invalid_huifang")));
		}
		map.put("img", ToolUtils.findIdByResName(this, "drawable", "replay2"));
		list.add(map);

		// A new map for each entry. Reusing the previous one would overwrite the values already
		// added to the list.
		map = new HashMap<String, Object>();
		map.put("title",getResources().getText(ToolUtils.findIdByResName(this, "string", "zhaiyao")));
		map.put("img", ToolUtils.findIdByResName(this, "drawable", "video_int2"));
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title",getResources().getText(ToolUtils.findIdByResName(this, "string", "tongji")));
		map.put("img", ToolUtils.findIdByResName(this, "drawable", "statistics2"));
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title",getResources().getText(ToolUtils.findIdByResName(this, "string", "fenbu")));
		map.put("img", ToolUtils.findIdByResName(this, "drawable", "dis"));
		list.add(map);
		return list;
	}

	private final class ListButtonClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only position 0 is handled, and only when the server is valid. Positions 1 to 3 fall
			// through to default.
			switch (position) {
			case 0:
				if(server_valid){
					Intent intent=new Intent(ServerActivity.this,RecordActivity.class);
					// BACK_PLAY makes RecordActivity show the playback title and use type 1.
					intent.putExtra(Constants.JUMPTO, Constants.BACK_PLAY);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key closes the screen. Every key event is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"),
				menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		ToolUtils.showDialog(this, "exit", false, true, true, new CallBackInterface() {
			@Override
			public void callBack() {
				FfmpegJni.getffmpegJni().logoutNodeReq(
						new PreferencesHelper(ServerActivity.this).getString(PreferencesHelper.USERNAME, ""));
				exitActivity();
			}
		});
		return false;
	}
}
