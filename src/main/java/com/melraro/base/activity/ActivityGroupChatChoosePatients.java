/*
 * Lets the user tick several contacts from the locally stored contact list and invite them all to
 * a group chat in one POST. Contacts are read from the GreenDao repository unless a contact-fetch
 * task is already queued in ServiceTask. When the list is empty, a progress overlay is shown and
 * ServiceTask is started; its broadcast later reloads the list, restores ticks from seles and
 * refreshes the adapter. Ticked user ids live in seles, which onClickSave joins with commas for
 * the request. A floating letter view added to the window during setup follows the side bar, and
 * it is removed along with the receiver in onDestroy.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterDoctorContact;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.widgets.ProgressHUD;
import com.melraro.base.widgets.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGroupChatChoosePatients extends BaseNavigateActivity {


	private ListView addressList = null;
	private SideBar sideBar = null;
	private WindowManager windowManager = null;
	private TextView mDialogText = null;
	private AdapterDoctorContact contactAdapter = null;
	/**
	 * Static, so it outlives this activity and is reused whenever initData skips the repository
	 * because a contact fetch is already pending.
	 */
	private static List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Set to "onClickSave" before posting so doSuccess reacts only to that reply.
	 */
	private String flag="";
	private GreenDaoContactRepository greenDaoContactRepository;
	private JSONUtil jsonUtil;
	private ReceiverUpView receiverUpView;
	private String loginUserId;

	//标签
	private static final String TAG = "ActivityGroupChatChoosePatients";
	private ArrayList<String> groupMemberUserIds;//群组用户Id集合
	/**
	 * User ids ticked on this screen, in tick order; the broadcast receiver uses it to re-tick
	 * contacts after a reload.
	 */
	private List<String> seles = new ArrayList<String>();
	private String group_id;//群组Id
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist);
		initView();
		initData();//初始数据源
		initBroadcaseReceiver();//初始化广播
		initListener();//初始化监听事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The letter overlay was added directly to the window manager, so it must be removed here
		// or it would stay attached after the activity is gone.
		if(windowManager != null && mDialogText != null){
			windowManager.removeView(mDialogText);
		}
		if(receiverUpView != null){
			unregisterReceiver(receiverUpView);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		addressList = (ListView) findViewById(R.id.addresslist_list);
		sideBar = (SideBar) findViewById(R.id.addresslist_sidebar);
		setSaveVisibility(true);
		setSaveTextView(R.string.group_chat_choose_patients_ok);
	}

	/**
	 * 初始化数据源
	 */
	private void initData(){
		loginUserId = MyApplication.loginUserId;
		greenDaoContactRepository = new GreenDaoContactRepository(ActivityGroupChatChoosePatients.this);

		jsonUtil = new JSONUtil(ActivityGroupChatChoosePatients.this);

		Intent intent = getIntent();
		groupMemberUserIds = intent.getStringArrayListExtra("groupMemberUserIds");
		group_id = intent.getStringExtra("group_id");

		// When a contact fetch is already queued, the repository is skipped and the static list
		// from an earlier load is kept.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)) {
			List<com.melraro.greenrobot.dao.Contact> tmplist = greenDaoContactRepository.getAllRankName(loginUserId);
			contactList = jsonUtil.Contacts2ToContacts(tmplist);
		}
		//判断联系人列表是否为空
		if (contactList.size() == 0) {
			if (mProgressHUD == null) {
				mProgressHUD = ProgressHUD.show(this, getText(R.string.msg_wait), true, true, null);
			}
			initNet();
		}

		contactAdapter = new AdapterDoctorContact(this, contactList, true,groupMemberUserIds);
		addressList.setAdapter(contactAdapter);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		sideBar.setListView(addressList,contactAdapter);

		// The side bar height is the screen height scaled by 450/480, minus a fixed top band of 97
		// and a bottom band of a quarter of the width at a 90:160 ratio. On a 480 by 800 screen
		// that gives 750 - 67 - 97 = 586.
		int topH = 97;
		int bottomH = (ScreenUtil.getWidth(this) / 4 * 90 / 160);
		sideBar.getLayoutParams().height = (ScreenUtil.getHeight(this) * 450 / 480 - bottomH - topH);
		sideBar.setHeight(sideBar.getLayoutParams().height);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The letter view floats over the app without taking focus or touches, so it never blocks
		// the list beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(mDialogText, lp);
		sideBar.setTextView(mDialogText);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener(){
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tapping toggles the tick. An unticked contact already in the group is ignored;
				// otherwise its id is added to seles. A ticked contact is unticked and its id
				// removed.
				if(!contactList.get(position).getIsSelect()){
					for (int i = 0; i < groupMemberUserIds.size(); i++) {
						if (contactList.get(position).getUserId().equals(groupMemberUserIds.get(i))) {
							return;
						}
					}
					String selectUserId = contactList.get(position).getUserId();
					seles.add(selectUserId);
					contactList.get(position).setIsSelect(true);
				} else {
					String selectUserId = contactList.get(position).getUserId();
					seles.remove(selectUserId);
					contactList.get(position).setIsSelect(false);
				}
				contactAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClickSave(View view) {
		if(seles.size()!=0){
			// Ids are joined with commas in tick order, so ticking 12 and then 7 sends user_ids
			// "12,7".
			String doctor_user_ids="";
			for (int i = 0; i < seles.size(); i++) {
				if (TextUtils.isEmpty(doctor_user_ids)) {
					doctor_user_ids = seles.get(i);
				} else {
					doctor_user_ids = doctor_user_ids + "," + seles.get(i);
				}
			}
			flag = "onClickSave";
			Map<String,String> params = new HashMap<String,String>();
			params.put("group_id",group_id);
			params.put("user_ids",doctor_user_ids);
			LogUtil.v(TAG, "##-->>user_ids："+doctor_user_ids);
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_GROUP_CHOOSE_PARIENTS, params, "正在保存...","POST");

		} else {
			showToast(getString(R.string.group_chat_choose_patients_null));
		}

	}

	private void initNet() {
		// The task type is added only if absent, and the service is started on every call.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)) {
			ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CONTACT);
		}
		Intent intent = new Intent(ActivityGroupChatChoosePatients.this,ServiceTask.class);
		startService(intent);
	}

	@Override
	protected void doSuccess(Object obj) {
		// After the base handling, only the save reply acts here: it is logged, RESULT_OK is set,
		// and onClickTopBack(null) leaves the screen.
		super.doSuccess(obj);
		if(flag.equals("onClickSave")){
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.v(TAG, "##-->>邀请患者加入结果：" + obj.toString());
			}
			showToast(getString(R.string.group_chat_setting_choose_patient_ok));

			Intent intent = new Intent(ActivityGroupChatChoosePatients.this, ActivityGroupChatSetting.class);
			setResult(RESULT_OK,intent);
			onClickTopBack(null);

		}

	}

	/**
	 * 初始化广播接收器，用于数据跟新后刷新UI
	 */
	private void initBroadcaseReceiver() {
		receiverUpView = new ReceiverUpView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);
		registerReceiver(receiverUpView, intentFilter);
	}

	/**
	 * 广播接收器类型
	 */
	private class ReceiverUpView extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
			// Any other action is ignored, although the filter registers only the contact-update
			// action.
			if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)) {
				//刷新联系人的UI
				if (mProgressHUD != null && mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}

				// The list is rebuilt from the repository, which loses the ticks, so they are
				// restored from seles to keep the screen in step with what will be sent.
				List<com.melraro.greenrobot.dao.Contact> tmplist = greenDaoContactRepository.getAllRankName(loginUserId);
				contactList = jsonUtil.Contacts2ToContacts(tmplist);
				for (Contact contact : contactList) {
					if (seles.contains(contact.getUserId())) {
						contact.setIsSelect(true);
					}
				}
				// The new list object is passed to the adapter because contactList was reassigned
				// rather than refilled.
				contactAdapter.notifyDataSetChanged(contactList);
			}
		}
	}
}
