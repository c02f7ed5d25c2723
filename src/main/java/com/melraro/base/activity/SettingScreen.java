/*
 * Settings screen that shows the app version or a pending-upgrade notice and the cached data size,
 * and opens the help, declaration, about, security, rating, test and (for doctors) consultation
 * pages. Background work goes to ServiceTask: a task type is added to its shared static taskSet,
 * then startService is called. Results come back as Const.ACTION_CACHE_SIZE and
 * Const.ACTION_UPGRADE broadcasts, which the inner receiver turns into label updates or dialogs.
 * Each confirm dialog records its purpose in dialogType before it is shown, and doConfirmAction
 * branches on that value. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.test.ActivityTest;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置：清空缓存、检测版本、退出登录等。
 */
public class SettingScreen extends BaseNavigateActivity {

	private String TAG = "SettingScreen";

	/**
	 * Shows either the version name or, when an upgrade URL is stored, the upgrade notice.
	 */
	TextView versionTextView = null;

	TextView setting_tv_clear_cache;
	private View setting_rl_clear_cache;


	RelativeLayout helpLayout = null;
	RelativeLayout consultationLayout = null;
	TextView helpDeliver = null;

	/**
	 * Holds "clearCache", "logout" or "upgrade", set just before a confirm dialog opens;
	 * doConfirmAction reads it to decide what the confirmation does.
	 */
	private String dialogType;
	private myBroadcastReceiver mBroadcastReceiver;
	private Utils utils;
	private UtilsDialog utilsDialog;
	/**
	 * Set to "logout" only when the logout request is actually sent, so doSuccess can tell that
	 * reply apart.
	 */
	private String flag;
	private ApplicationConstants applicationConstants;
	/**
	 * Context used for preference reads in initData, the upgrade check and the receiver.
	 */
	private Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must be assigned before initData, which reads preferences through activity.
		activity = this;
		initView();
		initData();
		initListener();
		// Registered after initView so a broadcast arriving at once already finds
		// setting_tv_clear_cache and utilsDialog set up.
		mBroadcastReceiver = new myBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Const.ACTION_CACHE_SIZE);
		intentFilter.addAction(Const.ACTION_UPGRADE);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initView() {
		versionTextView = (TextView) findViewById(R.id.setting_version);

		setting_rl_clear_cache = findViewById(R.id.setting_rl_clear_cache);

		setting_tv_clear_cache = (TextView) findViewById(R.id.setting_tv_clear_cache);

		// The help and consultation views are looked up only for doctors, so for other users
		// helpLayout, helpDeliver and consultationLayout stay null.
		if (isDoctor()) {
			helpLayout = (RelativeLayout) findViewById(R.id.setting_help_layout_help);
			helpDeliver = (TextView) findViewById(R.id.setting_help_divider);
			consultationLayout = (RelativeLayout) findViewById(R.id.setting_layout_consultation);
			consultationLayout.setVisibility(View.VISIBLE);
			helpLayout.setVisibility(View.GONE);
			helpDeliver.setVisibility(View.GONE);
		}

	}

	private void initData() {
		utilsDialog = new UtilsDialog(this);
		applicationConstants = ApplicationConstants.getInstant(this);
		// 检查是否已有可升级的新版本
		String url = SharedPreferencesUtil.getSharedPreferences(activity,
				Const.SHARED_PREFERENCES_UPGRADE_URL, "");
		// A non-empty stored upgrade URL is treated as a newer version being available, so the
		// label shows the upgrade message instead of the version name.
		if (!TextUtils.isEmpty(url)) {
			String message = SharedPreferencesUtil.getSharedPreferences(activity,
					Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, "");
			// Falls back to the built-in text when the stored message is empty.
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.msg_version_upgrade_tv);
			}
			versionTextView.setText(Html.fromHtml(String.format(
					getString(R.string.msg_version_upgrade_text), message)));
		} else {
			/* 版本号 */
			versionTextView.setText(Html.fromHtml(String.format(
					getString(R.string.msg_version),
					ManifestUtil.getVerisionName(SettingScreen.this))));
		}

		/* 缓存大小 */
		String cacheString = SharedPreferencesUtil.getSharedPreferences(
				SettingScreen.this, "cacheSize", "0B");
		// Shows the last stored size at once, or "0B" before any size has been saved; the fresh
		// value arrives later through the receiver.
		setting_tv_clear_cache.setText(Html.fromHtml(String.format(
				getText(R.string.msg_cache).toString(), cacheString)));


		// taskSet is static and shared with ServiceTask and SplashScreen; the contains check keeps
		// a single entry per task type.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CACHE_SIZE)) {
			ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CACHE_SIZE);
		}
		Intent intentService = new Intent(SettingScreen.this, ServiceTask.class);
		// The refreshed size comes back through the ACTION_CACHE_SIZE branch of
		// myBroadcastReceiver, which rereads the "cacheSize" preference.
		startService(intentService);


	}

	private void initListener() {

		setting_rl_clear_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialogType must be set before the dialog opens, because doConfirmAction reads it
				// when the user confirms.
				dialogType = "clearCache";
				showConfirmCustom("", getString(R.string.label_clear_cache_dialog));
			}

		});
	}

	/**
	 * Only asks for confirmation; the logout request itself is built and sent in doConfirmAction.
	 */
	public void onClickLogout(View view) {
		dialogType = "logout";
		showConfirmCustom("", getString(R.string.label_logout_dialog));
	}

	public void onClickHelp(View view) {
		Intent intent = new Intent(SettingScreen.this, WebScreen.class);
		// The help, declare and about handlers differ only in the "type" extra passed to
		// WebScreen.
		intent.putExtra("type", "help");
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	public void onClickDeclare(View view) {
		Intent intent = new Intent(SettingScreen.this, WebScreen.class);
		intent.putExtra("type", "declare");
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	public void onClickAbout(View view) {
		Intent intent = new Intent(SettingScreen.this, WebScreen.class);
		intent.putExtra("type", "about");
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	public void onClickSecurityCenter(View view) {
		Intent intent = new Intent(SettingScreen.this, SecurityCenterScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	/**
	 * 检测最新版本
	 *
	 * @param view
	 */
	public void onClickCheckVersion(View view) {
		// With an upgrade URL already stored, the upgrade dialog opens at once. Otherwise a
		// waiting dialog is shown and an upgrade check is queued, and the receiver's
		// ACTION_UPGRADE branch shows the outcome.
		String url = SharedPreferencesUtil.getSharedPreferences(SettingScreen.this,
				Const.SHARED_PREFERENCES_UPGRADE_URL, "");
		if (!TextUtils.isEmpty(url)) {
			String message = SharedPreferencesUtil.getSharedPreferences(activity,
					Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, "");
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.msg_version_upgrade_message);
			}
			dialogType = "upgrade";
			showConfirmCustom(getString(R.string.msg_version_upgrade), message);
		} else {
			// The receiver calls utilsDialog.dismissConfirm before it shows the result of the
			// check.
			utilsDialog.showWaiting(SettingScreen.this.getString(R.string.msg_check_version));
			if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_UPGRADE)) {
				ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_UPGRADE);
			}
			Intent intent = new Intent(SettingScreen.this, ServiceTask.class);
			startService(intent);
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Only the logout request sets flag. The reply body is just logged, and logout then
		// completes locally through MyApplication.doLogout.
		if (flag.equals("logout")) {
			if (obj != null && (!TextUtils.isEmpty(obj.toString()))) {
				LogUtil.v(TAG, "##-->>Logout success result:" + obj.toString());
			}
			((MyApplication) getApplicationContext()).doLogout(SettingScreen.this);
		}
	}

	@Override
	protected void doConfirmAction() {
		if (dialogType.equals("clearCache")) {
			if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_CLEAR_CACHE)) {
				ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_CLEAR_CACHE);
			}
			Intent intentService = new Intent(SettingScreen.this, ServiceTask.class);
			startService(intentService);
			// The label is reset to "0B" right away instead of waiting for the service to report
			// the new size.
			setting_tv_clear_cache.setText(Html.fromHtml(String.format(
					getText(R.string.msg_cache).toString(), "0B")));

		} else if (dialogType.equals("logout")) {
			String device_id = SharedPreferencesUtil.getSharedPreferences(SettingScreen.this,
					"SHARED_PREFERENCES_DEVICE_ID", "");
			// The token is Base64-encoded with NO_WRAP so the value has no line breaks; for
			// example, the bytes "abc" encode to "YWJj".
			String ticket = Base64.encodeToString(applicationConstants.getToken().getBytes(),
					Base64.NO_WRAP);
			Map<String, String> params = new HashMap<>();
			params.put("ticket", ticket);
			params.put("device_id", device_id);
			// When offline nothing is sent and no local logout happens, because doSuccess is only
			// reached through this request.
			if (NetworkUtil.isNetworkAvailable(SettingScreen.this)) {
				flag = "logout";
				BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
				t.execute(ServiceConstants.BASEURL_V3 + ServiceConstants.POST_DEVICE_LOGOUT, params,
						getText(R.string.msg_wait), "POST");
			}
		} else if (dialogType.equals("upgrade")) {
			String url = SharedPreferencesUtil.getSharedPreferences(SettingScreen.this,
					Const.SHARED_PREFERENCES_UPGRADE_URL, "");
			if (!TextUtils.isEmpty(url)) {
				// The stored URL only decides whether to act. With TYPE_UP_APP equal to 1, the
				// link opened comes from utils.getDownloadUrl(); otherwise UpGradeService handles
				// the upgrade.
				if (Const.TYPE_UP_APP == 1) {
					// Created lazily on the first upgrade confirmation and reused after that.
					if (utils == null) {
						utils = new Utils(this);
					}
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(utils.getDownloadUrl());
					intent.setData(content_url);
					startActivity(intent);
					Const.overridePendingTransition(this);
				} else {
					Intent intent = new Intent(this, UpGradeService.class);
					startService(intent);
				}
			}
		}
	}

	/**
	 * 前往应用市场评分
	 *
	 * @param view
	 */
	public void onClickGrade(View view) {

		// If no app can handle the market URI, startActivity throws ActivityNotFoundException,
		// which is caught here and shown as a toast.
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK opens the store page in its own task rather than on top of this screen's
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Const.overridePendingTransition(this);
		} catch (Exception e) {
			showToast(getResources().getString(R.string.label_grade_null));
		}
	}

	public void onClickConsultation(View view) {
		Intent intent = new Intent(SettingScreen.this,
				ActivityDoctorSettingConsultation.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	/**
	 * 进行测试
	 *
	 * @param view
	 */
	public void onTest(View view) {
		Intent intent = new Intent(SettingScreen.this, ActivityTest.class);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	private class myBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Runs on the main thread because the receiver is registered without a handler, so it
			// can update views directly.
			if (action.equals(Const.ACTION_CACHE_SIZE)) {
				// 更新缓存大小
				String cacheString = SharedPreferencesUtil.getSharedPreferences(context,
						"cacheSize", "0B");
				setting_tv_clear_cache.setText(Html.fromHtml(String.format(
						getText(R.string.msg_cache).toString(), cacheString)));

			} else if (action.equals(Const.ACTION_UPGRADE)) {
				// Closes the waiting dialog opened by onClickCheckVersion before the result is
				// shown.
				utilsDialog.dismissConfirm();
				String url = SharedPreferencesUtil.getSharedPreferences(SettingScreen.this,
						Const.SHARED_PREFERENCES_UPGRADE_URL, "");
				// Same choice as in onClickCheckVersion: a stored URL means an upgrade is offered,
				// and an empty one gives the "no upgrade" notice.
				if (!TextUtils.isEmpty(url)) {
					String message = SharedPreferencesUtil.getSharedPreferences(activity,
							Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, "");
					if (TextUtils.isEmpty(message)) {
						message = getString(R.string.msg_version_upgrade_message);
					}
					dialogType = "upgrade";
					showConfirmCustom(getString(R.string.msg_version_upgrade), message);
				} else {
					showConfirmOnlyOk(R.string.msg_version_title,
							R.string.msg_version_no_upgrade);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering stops broadcasts from reaching views of a destroyed activity.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
