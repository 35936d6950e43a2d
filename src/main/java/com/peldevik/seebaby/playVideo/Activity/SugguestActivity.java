/*
 * Shows a suggestion screen whose button only closes the activity; the text field's hint is read
 * once and set again on each focus change.
 */
package com.peldevik.seebaby.playVideo.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.peldevik.seebaby.playVideo.R;

public class SugguestActivity extends BaseActivity implements OnClickListener{

	private Button  suggbutton;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features are accepted only before content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggestionactivity);
		final EditText editText1 = (EditText) findViewById(R.id.sg_ed);
		// Saved now for the focus listener; toString fails if the field has no hint.
		final String string = editText1.getHint().toString();
		editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
			boolean hasFocus=false ;
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both branches assign the same saved hint.
				if (!hasFocus)
					editText1.setHint(string);
				else
					editText1.setHint(string);
			}
		});
		initview();
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		suggbutton= (Button) findViewById(R.id.sugg_btn);
		suggbutton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// Only sugg_btn uses this listener.
		switch(v.getId()){
		
		case R.id.sugg_btn:
			
			finish();
			break;
		}
	}

}
