/*
 * Base FragmentActivity that changes no behavior: each lifecycle callback it overrides, except
 * onCreate, calls super first and then logs its own name at error level under the tag
 * "ActivityMain". This gives subclasses a trace of start, resume, pause, stop, restart, destroy,
 * and state save and restore events.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melraro.base.utils.LogUtil;

public class ActivityBaseFragment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Android calls this only when the activity is recreated with saved state, so the log marks a
	 * restore.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		 LogUtil.e("ActivityMain",  "##-->>onRestoreInstanceState();");
	}

	@Override
	protected void onStart() {
		super.onStart();
		 LogUtil.e("ActivityMain",  "##-->>onStart();");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		 LogUtil.e("ActivityMain",  "##-->>onRestart();");
	}

	@Override
	protected void onResume() {
		super.onResume();
		 LogUtil.e("ActivityMain",  "##-->>onResume();");
	}

	@Override
	protected void onPause() {
		super.onPause();
		 LogUtil.e("ActivityMain",  "##-->>onPause();");
	}

	@Override
	protected void onStop() {
		super.onStop();
		 LogUtil.e("ActivityMain",  "##-->>onStop();");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 LogUtil.e("ActivityMain",  "##-->>onDestroy();");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.e("ActivityMain",  "##-->>onSaveInstanceState();");
	}

}
