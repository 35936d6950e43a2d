/*
 * Main screen after login. It shows the user's alias, a video button, a settings button and an
 * eight-row menu in which each row opens its own screen. The video button picks its target from
 * the LIST_JUMPTO extra and from the camera counts in JsonUtils. Menu rows map by position to
 * MENU_CLASSES, so the three static arrays must keep the same length and order. Choosing any
 * option-menu item asks the user to confirm; confirming sends a logout for the saved username and
 * closes all registered screens.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;
import com.peldevik.seebaby.playVideo.Adapter.ListAdapter;
import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Utils.Constants;
import com.peldevik.seebaby.playVideo.Utils.FfmpegJni;
import com.peldevik.seebaby.playVideo.Utils.JsonUtils;
import com.peldevik.seebaby.playVideo.Utils.PreferencesHelper;
import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's main screen after login: the alias, the video button, settings and the menu list.
 */
public class UserMainActivity extends BaseActivity {

	// 菜单行的顺序与 MENU_CLASSES 一一对应
	private static final int[] MENU_TITLES = { R.string.baby_grow, R.string.notice, R.string.loveCook,
			R.string.course_table, R.string.tongji, R.string.chang_name, R.string.change_psw, R.string.about };
	/**
	 * Icon for each row, at the same index as MENU_TITLES; getData reads both arrays with the same
	 * i.
	 */
	private static final int[] MENU_IMGS = { R.drawable.item01, R.drawable.item02, R.drawable.item03,
			R.drawable.item04, R.drawable.item05, R.drawable.item06, R.drawable.item07, R.drawable.item08 };
	/**
	 * Target screen for each row, indexed by list position in onItemClick; it must have an entry
	 * for every title row.
	 */
	private static final Class<?>[] MENU_CLASSES = { GrowActivity.class, NotifyActivity.class,
			LoveCookActivity.class, CourseActivity.class, StatisticsActivity.class,
			ChangeNameActivity.class, ChangePswActivity.class, AboutActivity.class };

	private TextView userText;
	/**
	 * "account_to_eslist" when the account has two or more kindergartens, else null.
	 */
	private String listJumpTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usermain);

		// May be null; when it is, the video button goes through the camera-count branches
		// instead.
		listJumpTo = getIntent().getStringExtra(Constants.LIST_JUMPTO);
		userText = (TextView) findViewById(R.id.textView_runh);
		// The first alias comes from the launching intent; onRestart later reads the alias from
		// JsonUtils instead.
		userText.setText(getIntent().getStringExtra("user"));

		Button seebaby = (Button) findViewById(R.id.seebaby);
		seebaby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent its = new Intent();
				// Three-way choice. If LIST_JUMPTO is set, ESListActivity opens with it. If it is
				// not set, the total from getAllESCount is above zero and the current one has
				// exactly one camera, camera 0 plays directly. In every other case
				// FourScreenActivity opens.
				if (listJumpTo != null) {
					its.setClass(UserMainActivity.this, ESListActivity.class);
					its.putExtra(Constants.LIST_JUMPTO, listJumpTo);
				} else if (JsonUtils.getAllESCount() > 0
						&& JsonUtils.getCamCount(JsonUtils.getCurrES()) == 1) {
					// 与 ESListActivity 的点击规则相同：只有一个晒宝时直接播放第0个
					JsonUtils.setCurrCamPos(0);
					its.setClass(UserMainActivity.this, PlayVideoActivity.class);
				} else {
					// 没有幼儿园时由 FourScreenActivity 自己提示
					its.setClass(UserMainActivity.this, FourScreenActivity.class);
				}
				startActivity(its);
			}
		});

		Button setting = (Button) findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserMainActivity.this, HelpActivity.class));
			}
		});

		ListView menu = (ListView) findViewById(R.id.id_menulayout);
		menu.setAdapter(new ListAdapter(this, getData()));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index and matches MENU_CLASSES directly, because no header
				// rows are added to this list.
				startActivity(new Intent(UserMainActivity.this, MENU_CLASSES[position]));
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// ChangeNameActivity stores a new alias in JsonUtils
		userText.setText(JsonUtils.getUseralais());
	}

	/**
	 * Builds one map per row with the keys ListAdapter reads: "img" as an Integer drawable id and
	 * "title" as the resource text, a CharSequence.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < MENU_TITLES.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", MENU_IMGS[i]);
			map.put("title", getResources().getText(MENU_TITLES[i]));
			list.add(map);
		}
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu resource is looked up by name at runtime, through findIdByResName.
		inflater.inflate(ToolUtils.findIdByResName(this, "menu", "option_menu"), menu);
		super.onCreateOptionsMenu(menu);
		// Returning true makes the options menu show.
		return true;
	}

	/**
	 * OptionMenu菜单项被选中后，弹出退出确认对话框
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item opens the same confirm dialog; the chosen item is never checked.
		super.onOptionsItemSelected(item);
		ToolUtils.showDialog(this, "exit", false, true, true, new CallBackInterface() {
			@Override
			public void callBack() {
				// The logout request goes first, using the saved username or an empty string when
				// none is saved; exitActivity runs after it.
				FfmpegJni.getffmpegJni().logoutNodeReq(
						new PreferencesHelper(UserMainActivity.this).getString(PreferencesHelper.USERNAME, ""));
				exitActivity();
			}
		});
		// Always returns false, after the dialog has been shown.
		return false;
	}
}
