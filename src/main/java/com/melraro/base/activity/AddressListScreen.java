/*
 * Shows the signed-in user's contacts in a ListView with a header row of shortcuts and a letter
 * side bar, and picks its layout and adapter by MyApplication.isDoctor. Contacts come from the
 * local GreenDao repository. onResume queues a contact fetch in ServiceTask.taskSet and starts
 * ServiceTask, and an ACTION_UP_ACTIVITY_CONTACT broadcast makes the receiver reload the
 * repository into the shared static list and refresh the adapter. Red dots on the group chat,
 * classroom and family doctor shortcuts follow a key list kept in shared preferences, which is
 * re-read on resume and on each SHARED_PREFERENCES_GROUP_APPLY_NEW broadcast.
 */
package com.melraro.base.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.adapter.AdapterDoctorContact;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsAnimation;
import com.melraro.base.widgets.ProgressHUD;
import com.melraro.base.widgets.SideBar;

import java.util.ArrayList;
import java.util.List;

public class AddressListScreen extends BaseNomalActivity {

	private static final String pageName = "我的医生/患者列表页";
	private static final String tag = "AddressListScreen";

	private WindowManager windowManager = null;
	private ListView addressList = null;
	private SideBar sideBar = null;
	private TextView mDialogText = null;
	private AdapterDoctorContact contactAdapter = null;
	private AdapterDoctorListItem adapterDoctorListItem = null;// 患者
	/**
	 * Static, so one list is shared by every instance of this screen and outlives each of them; if
	 * a contact fetch is still queued, initData shows whatever an earlier instance loaded. The
	 * receiver replaces this list with a new one rather than filling the old one.
	 */
	private static List<Contact> contactList = new ArrayList<Contact>();// 全部联系人
	private boolean isToolsHide = false;
	private boolean isUpSlide;
	private boolean isShowAlways = true;

	private TextView addresslist_search;
	private View addresslist_rl_search;
	private View addresslist_tv_search_divider;
	private ImageView contact_iv_group_chat_red;// 我的群聊红点
	private ImageView contact_iv_group_chat_red_classroom; // 我的课堂红点
	private ImageView contact_iv_group_chat_red_family_doctor; // 我的家庭医生红点
	private ImageView fragment_contact_doctor_case_management_iv_red;

	private View fragment_contact_doctor_case_management_rl;
	private View fragment_contact_doctor_case_management_divider;

	private GreenDaoContactRepository greenDaoContactRepository;
	private JSONUtil jsonUtil;
	private	ReceiverUpView receiverUpView;
	private ObjectAnimator anim;
	private UtilsAnimation utilsAnimation;
	private ProgressHUD mProgressHUD;
	private ArrayList<String> list;
	private String loginUserId;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist);
		// Order matters: initData fills and hides the header views that initView finds, and it
		// sets an adapter on the list that already holds the header; initListener then uses the
		// search view from that header.
		initView();// 初始化视图控件
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, pageName);
		// Queues the contact fetch only once, even across repeated resumes; the service is started
		// on every resume, and starting a running Service only delivers another start command to
		// it.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)) {
			ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CONTACT);
		}
		Intent intent = new Intent(AddressListScreen.this, ServiceTask.class);
		startService(intent);

		if(isDoctor()){// 是否为医生
			// The stored string becomes a list of keys, and each shortcut's dot shows when either
			// of its two keys is present; for example, a list holding only "invites" shows the
			// group chat dot and hides the other two, and an empty list hides all three.
			String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(AddressListScreen.this,
					"SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
			list = StringUtil.stringToArrayList(sharedPreferencesString);
			if (list.size() == 0) {
				contact_iv_group_chat_red.setVisibility(View.GONE);
				contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
			} else {
				// 我的群聊
				if (list.contains("groupIdList") || list.contains("invites")) { // 显示红点
					contact_iv_group_chat_red.setVisibility(View.VISIBLE);
				} else { // 不显示红点
					contact_iv_group_chat_red.setVisibility(View.GONE);
				}
				// 我的课堂
				if (list.contains("classroomIdList") || list.contains("classroomInvitation")) {
					contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
				} else {
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				}
				// 我的家庭医生
				if (list.contains("communityIdList") || list.contains("communityInvitation")) {
					contact_iv_group_chat_red_family_doctor.setVisibility(View.VISIBLE);
				} else {
					contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
				}
			}
			// This broadcast also reaches this screen's own ReceiverUpView, which reruns the same
			// dot logic and refreshes the adapter.
			Intent intentBroad=new Intent();
			intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
			AddressListScreen.this.sendBroadcast(intentBroad);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, pageName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			// Back leaves through ActivityBase.ExitApp instead of finishing only this screen, and
			// returning true stops the default back handling.
			ActivityBase.ExitApp(AddressListScreen.this);
			returnValue = true;
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created and registered in initData, so the null check only matters if
		// the screen is destroyed before that ran.
		if (receiverUpView != null) {
			unregisterReceiver(receiverUpView);
		}
		// mDialogText was added straight to the WindowManager rather than to this screen's layout,
		// so it must be removed here or its window would leak when the activity goes away.
		if (windowManager != null && mDialogText != null) {
			windowManager.removeView(mDialogText);
		}
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		addressList = (ListView) findViewById(R.id.addresslist_list);
		sideBar = (SideBar) findViewById(R.id.addresslist_sidebar);
		// The header is inflated without a parent and added to the list, so the search and
		// shortcut views below come from it, not from the activity layout; as a header it sits at
		// list position 0 and scrolls with the contacts.
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_contact_head, null);
		addresslist_search = (TextView) view.findViewById(R.id.addresslist_search);
		addresslist_rl_search = view.findViewById(R.id.addresslist_rl_search);
		addresslist_tv_search_divider = view.findViewById(R.id.addresslist_tv_search_divider);
		fragment_contact_doctor_case_management_rl = view
				.findViewById(R.id.fragment_contact_doctor_case_management_rl);
		fragment_contact_doctor_case_management_divider = view
				.findViewById(R.id.fragment_contact_doctor_case_management_divider);
		contact_iv_group_chat_red = (ImageView) view
				.findViewById(R.id.contact_iv_group_chat_red);
		contact_iv_group_chat_red_classroom = (ImageView) view
				.findViewById(R.id.contact_iv_group_chat_red_classroom);
		contact_iv_group_chat_red_family_doctor = (ImageView) view
				.findViewById(R.id.contact_iv_group_chat_red_family_doctor);
		fragment_contact_doctor_case_management_iv_red = (ImageView) view.findViewById(R.id.fragment_contact_doctor_case_management_iv_red);

		addressList.addHeaderView(view);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		utilsAnimation = new UtilsAnimation();
		loginUserId = MyApplication.loginUserId;
		greenDaoContactRepository = new GreenDaoContactRepository(
				AddressListScreen.this);
		jsonUtil = new JSONUtil(AddressListScreen.this);
		receiverUpView = new ReceiverUpView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);
		AddressListScreen.this.registerReceiver(receiverUpView, intentFilter);

		// While a contact fetch is queued the database load is skipped and the static list keeps
		// its earlier content until ACTION_UP_ACTIVITY_CONTACT arrives; on a first creation
		// onResume has not queued the task yet, so the load runs unless the set already holds it.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)) {
			List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
			contactList = jsonUtil.Contacts2ToContacts(contacts);
		}
		// The wait dialog appears only when there is nothing to show, and only once per instance;
		// the receiver dismisses it when fresh contacts are loaded.
		if (contactList.size() == 0 && mProgressHUD == null) {
			mProgressHUD = ProgressHUD.show(AddressListScreen.this,
					getText(R.string.msg_wait), true, true, null);
		}

		// Patient mode shows the search row and hides the red dots and the case management row;
		// doctor mode hides search and uses AdapterDoctorContact. Only the adapter for the chosen
		// mode is created, and the side bar is tied to that one.
		if (MyApplication.isDoctor == false) {// 患者
			addresslist_rl_search.setVisibility(View.VISIBLE);
			addresslist_tv_search_divider.setVisibility(View.VISIBLE);
			contact_iv_group_chat_red.setVisibility(View.GONE);
			contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
			contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
			fragment_contact_doctor_case_management_rl.setVisibility(View.GONE);
			fragment_contact_doctor_case_management_divider.setVisibility(View.GONE);
			adapterDoctorListItem = new AdapterDoctorListItem(
					AddressListScreen.this, contactList, true);
			addressList.setAdapter(adapterDoctorListItem);
			sideBar.setListView(addressList, adapterDoctorListItem);
		} else {// 医生
			addresslist_rl_search.setVisibility(View.GONE);
			addresslist_tv_search_divider.setVisibility(View.GONE);
			contactAdapter = new AdapterDoctorContact(AddressListScreen.this,
					contactList);
			addressList.setAdapter(contactAdapter);
			sideBar.setListView(addressList, contactAdapter);
		}

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// The side bar gets 450/480 of the screen height, less an estimated header height and a
		// fixed search height of 97. Integer division runs left to right: on a 1080x1920 screen
		// headH = 1080/4*90/160 = 270*90/160 = 151, and the height is 1920*450/480 - 151 - 97 =
		// 1800 - 248 = 1552.
		int searchH = 97;
		int headH = ScreenUtil.getWidth(AddressListScreen.this) / 4 * 90 / 160;
		sideBar.getLayoutParams().height = ScreenUtil.getHeight(AddressListScreen.this)
				* 450 / 480
				- headH - searchH;

		sideBar.setHeight(sideBar.getLayoutParams().height);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// The letter view becomes its own application window that can neither take focus nor
		// receive touches, so touches go to the screen beneath and key input stays with the
		// activity.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(mDialogText, lp);
		// The view starts invisible and is given to the side bar only after it has been added to
		// the window.
		sideBar.setTextView(mDialogText);
	}

	private void initListener() {
		addresslist_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListScreen.this,
						FindDoctorScreen.class);
				AddressListScreen.this.startActivity(intent);
				Const.overridePendingTransition(AddressListScreen.this);
			}
		});
	}

	/**
	 * 新的验证请求
	 */
	public void onClickVerification(View view) {
		Intent intent = new Intent(AddressListScreen.this,
				VerificationNoticeScreen.class);// 新的验证请求
		AddressListScreen.this.startActivity(intent);
		Const.overridePendingTransition(AddressListScreen.this);
	}

	/**
	 * 患者管理
	 */
	public void onClickDoctorCaseManagement(View view) {
		Intent intent = new Intent(AddressListScreen.this, ActivityDoctorCaseManagement.class);
		AddressListScreen.this.startActivity(intent);
		Const.overridePendingTransition(AddressListScreen.this);
	}

	/**
	 * 我的群聊列表
	 */
	public void onClickGroupChatMy(View view) {// 群聊列表
		Intent intent = new Intent(AddressListScreen.this, ActivityGroupChatMyList.class);
		AddressListScreen.this.startActivity(intent);
		Const.overridePendingTransition(AddressListScreen.this);
	}

	/**
	 * 我的课堂
	 */
	public void onClickGroupChatMyClassRoom(View view) {// 群聊列表
		Intent intent = new Intent(AddressListScreen.this, ActivityGroupChatMyList.class);
		// Classroom and family doctor reuse the group chat list screen and differ only in the
		// group_type extra, which the plain group chat entry does not set.
		intent.putExtra("group_type", "classroom");
		AddressListScreen.this.startActivity(intent);
		Const.overridePendingTransition(AddressListScreen.this);
	}

	/**
	 * 家庭医生
	 */
	public void onClickGroupChatFamilyDoctor(View view) {// 群聊列表
		Intent intent = new Intent(AddressListScreen.this, ActivityGroupChatMyList.class);
		intent.putExtra("group_type", "familyDoctor");
		AddressListScreen.this.startActivity(intent);
		Const.overridePendingTransition(AddressListScreen.this);
	}

	/**
	 *更新notifyDataSetChanged
	 */
	private class ReceiverUpView extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(tag, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
			// Same key rules as in onResume, but here they run whether or not the user is a
			// doctor.
			if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
				String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(context,
						"SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
				list = StringUtil.stringToArrayList(sharedPreferencesString);
				if (list.size() == 0) {
					contact_iv_group_chat_red.setVisibility(View.GONE);
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
					contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
				} else {
					// 我的群聊
					if (list.contains("groupIdList") || list.contains("invites")) { // 显示红点
						contact_iv_group_chat_red.setVisibility(View.VISIBLE);
					} else { // 不显示红点
						contact_iv_group_chat_red.setVisibility(View.GONE);
					}
					// 我的课堂
					if (list.contains("classroomIdList") || list.contains("classroomInvitation")) {
						contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
					} else {
						contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
					}
					// 我的家庭医生
					if (list.contains("communityIdList") || list.contains("communityInvitation")) {
						contact_iv_group_chat_red_family_doctor.setVisibility(View.VISIBLE);
					} else {
						contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
					}
				}

				// Only the adapter for the current mode was created and the other field stays
				// null, so this branch must match the one initData took on MyApplication.isDoctor.
				if (MyApplication.isDoctor) {
					contactAdapter.notifyDataSetChanged();
				} else {
					adapterDoctorListItem.notifyDataSetChanged();
				}

			} else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)) {
				// The wait dialog exists only if the list was empty at start, hence the null
				// check.
				if(mProgressHUD!=null && mProgressHUD.isShowing()){
					mProgressHUD.dismiss();
				}
				List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository
						.getAllRankName(loginUserId);
				// contactList now points to a new list, while the adapter was built with the
				// earlier list object, so the new list is passed to it explicitly.
				contactList = jsonUtil.Contacts2ToContacts(contacts);

				if (MyApplication.isDoctor) {
					contactAdapter.notifyDataSetChanged(contactList);
				} else {
					adapterDoctorListItem.notifyDataSetChanged(contactList);

				}
			}
		}
	}
}
