/*
 * Shows the about screen without a title bar and routes both of its controls through one click
 * handler keyed on view id: the button closes this screen and the frame opens the suggestion
 * screen on top of it.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.peldevik.seebaby.playVideo.R;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private Button aboutbutton;
	private FrameLayout sugg_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, since Android rejects window
		// features asked for after content is set.
		requestWindowFeature(  
				Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.about);
		initview();
	}
	private void initview() {
		aboutbutton=(Button) findViewById(R.id.about_btn);
		sugg_btn=(FrameLayout) findViewById(R.id.sugguest_fl);
		aboutbutton.setOnClickListener(this);
		sugg_btn.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_btn:
			finish();
			break;
		case R.id.sugguest_fl:
			Intent intent=new Intent(this,SugguestActivity.class);
			startActivity(intent);
			break;
			
	}
	}
}
