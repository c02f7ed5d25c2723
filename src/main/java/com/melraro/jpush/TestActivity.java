/*
 * A simple screen that shows the title and message passed in its intent extras, under a custom
 * title bar with a back button. The order of calls in onCreate matters: the window feature is
 * requested first, then the layouts are set, then views are bound and filled.
 */
package com.melraro.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.application.Const;

public class TestActivity extends Activity {
	
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	
	private TextView test_tv;
	private ImageView orderImageView;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.actvity_test);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bottom_menu_title);
		// Views must be bound before initData, which writes to them.
		initView();
		initData();
	}

	private void initData() {
		orderImageView.setImageResource(R.drawable.button_back_selector);
		orderImageView.setVisibility(View.VISIBLE);
		
		Intent intent =  getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		// Empty or missing extras leave the layout's default text unchanged.
		if(!TextUtils.isEmpty(title)){
			titleTextView.setText(title);
		}
		String msg = intent.getStringExtra(EXTRA_MESSAGE);
		if(!TextUtils.isEmpty(msg)){
			test_tv.setText(msg);
		}
	}

	private void initView() {
		test_tv = (TextView) findViewById(R.id.test_tv);
		titleTextView = (TextView) findViewById(R.id.bottom_menu_title);
		orderImageView = (ImageView) findViewById(R.id.bottom_menu_order);
	}

	/**
	 * Used as the title bar button handler and by the back key. The view argument is ignored, so
	 * passing null is allowed.
	 */
	public void onClickOrder(View view) {
		finish();
		Const.overridePendingTransitionFinish(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed here so the custom finish transition runs instead of the default one.
		case KeyEvent.KEYCODE_BACK:
			onClickOrder(null);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
