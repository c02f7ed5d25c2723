/*
 * Settings for one private conversation between the logged-in user and the peer whose id arrives
 * in the intent. The screen shows the peer's avatar, name and address and offers pin-to-top,
 * clearing the history and, for doctors, the peer's case list. Pin state is kept in two places: a
 * SharedPreferences key "userId toUserId" whose presence means pinned, and is_placed_top on the
 * stored MessageSession when one exists. initView registers the checkbox listener before initData
 * sets isTopKey and the checked state, so the listener must not fire until isTopKey is set.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.MessageManager;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.greenrobot.dao.MessageSession;

public class ChatSettingScreen extends BaseNavigateActivity {
	
	private ImageView headImageView;
	private TextView userNameTextView;
	private TextView userTitleTextView;
	private CheckBox sortCheckBox;
	private RelativeLayout caseLayout;
	
	private DisplayImageOptions options;
	private String userId;
	private String toUserId;
	private String userHead;
	private String userName;
	/**
	 * Preference key "loginId peerId", e.g. "12 34"; the stored value equals the key, and only its
	 * presence is checked.
	 */
	private String isTopKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting);
		titleTextView.setText(getText(R.string.title_chasetting));
		initView();
		initData();
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.chatsetting_user_logo);
		userNameTextView = (TextView) findViewById(R.id.chatsetting_username);
		userTitleTextView = (TextView) findViewById(R.id.chatsetting_title);
		sortCheckBox = (CheckBox) findViewById(R.id.chatsetting_sort);
		sortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// The contains checks avoid rewriting an existing key or removing an absent
					// one.
					if (!SharedPreferencesUtil.contains(ChatSettingScreen.this, isTopKey)) {
						SharedPreferencesUtil.setSharedPreferences(ChatSettingScreen.this, isTopKey, isTopKey);
					}
				}else{
					if (SharedPreferencesUtil.contains(ChatSettingScreen.this, isTopKey)) {
						SharedPreferencesUtil.remove(ChatSettingScreen.this, isTopKey);
					}
				}
				// The conversation list puts pinned conversations first.
				GreenDaoMessageSessionRepository sessions = new GreenDaoMessageSessionRepository(ChatSettingScreen.this);
				// With no stored session for this pair, only the preference changes.
				MessageSession session = sessions.getMessageSession(userId, toUserId);
				if (session != null) {
					session.setIs_placed_top(isChecked ? 1 : 0);
					sessions.insertOrUpdate(session);
				}
			}
		});
		caseLayout = (RelativeLayout) findViewById(R.id.chatsetting_case);
		// Non-doctors do not get the entry that leads to the peer's case list.
		if(!isDoctor()){
			caseLayout.setVisibility(View.GONE);
		}
	}

	private void initData() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo)
				.showImageOnFail(R.drawable.user_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15))
				.build();
		ApplicationConstants.getInstant(this);
		Intent intent = getIntent();
		userId = MyApplication.loginUserId;
		toUserId = intent.getStringExtra("userId");
		userHead = intent.getStringExtra("userHead");
		userName = intent.getStringExtra("userName");
		isTopKey = userId+" "+toUserId;

		String address = intent.getStringExtra("address");
		userNameTextView.setText(userName);
		if (StringUtil.isNotEmpty(address)) {
			userTitleTextView.setText(address);
		}
		ImageLoader.getInstance().displayImage(userHead, headImageView, options);
		// Restoring a pinned state changes the box from unchecked and so fires the listener, which
		// writes is_placed_top = 1 again; an unpinned state causes no change and no callback.
		sortCheckBox.setChecked(SharedPreferencesUtil.contains(ChatSettingScreen.this, isTopKey));
	}

	public void onClickClear(View v) {
		// The base class calls doConfirmAction only when the user confirms this dialog.
		showConfirmCustom("", getText(R.string.message_clear_record).toString());
	}

	@Override
	protected void doConfirmAction() {
		// Deletes this pair's history, in both stores, and then closes the screen.
		MessageManager.deleteMessage(ChatSettingScreen.this, userId, toUserId);
		new UtilsJsonSocket(this, userId).deleteMessagePrivate(toUserId);
		finish();
	}

	public void onClickCase(View v) {
		Intent intent = new Intent(this,CaseViewListScreen.class);
		// The peer's id is passed under "userId", the key CaseViewListScreen reads to choose whose
		// cases to list.
		intent.putExtra("userId", toUserId);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

}
