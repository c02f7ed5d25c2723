/*
 * Shows the contact list with a letter side bar and a header of entry rows. The list is filled
 * from the local contact database and refreshed when the background ServiceTask reports new
 * contacts. onCreateView inflates the list and adds the header. initData then picks an adapter by
 * MyApplication.isDoctor, registers a receiver and attaches a floating letter label to the window.
 * onResume queues the contact download task and starts ServiceTask. The receiver reloads the list
 * on ACTION_UP_ACTIVITY_CONTACT and updates the badge icons on the
 * SHARED_PREFERENCES_GROUP_APPLY_NEW action.
 */
package com.melraro.base.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.FindDoctorScreen;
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
import com.melraro.base.widgets.ProgressHUD;
import com.melraro.base.widgets.SideBar;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearch extends Fragment {
	private final static String TAG                = "FragmentSearch";
	private Activity activity;
	/**
	 * Static, so a new instance starts with the list that an earlier one loaded; when this list is
	 * non-empty, initData skips the wait dialog.
	 */
	private static List<Contact> contactList       = new ArrayList<Contact>();
	private WindowManager windowManager            = null;
	private ListView addressList                   = null;
	private SideBar sideBar                        = null;
	/**
	 * Floating letter label added directly to the WindowManager rather than to the view tree, so
	 * it has to be removed by hand in onDestroyView.
	 */
	private TextView mDialogText                   = null;
	private AdapterDoctorContact contactAdapter    = null;
	private AdapterDoctorListItem adapterDoctorListItem    = null;
	private float lastX,lastY;
	private boolean isToolsHide                    = false;
	private ImageView contact_iv_group_chat_red;
	private ImageView contact_iv_group_chat_red_classroom;
	private ImageView contact_iv_group_chat_red_family_doctor;
	private ImageView fragment_contact_doctor_case_management_iv_red;
	private TextView addresslist_search;
	private View addresslist_rl_search;
	private View addresslist_tv_search_divider;
	private View fragment_contact_doctor_case_management_rl;
	private View fragment_contact_doctor_case_management_divider;
	private GreenDaoContactRepository greenDaoContactRepository;
	private String loginUserId;
	private JSONUtil jsonUtil;
	/**
	 * Keys parsed from the SHARED_PREFERENCES_GROUP_APPLY_NEW preference; which keys are present
	 * decides which badge icons show.
	 */
	private ArrayList<String> list;
	private ReceiverUpView receiverUpView;
	private boolean isUpSlide;
	private ObjectAnimator anim;
	private ProgressHUD mProgressHUD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate();");
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView();");
		View view = inflater.inflate(R.layout.addresslist, null);
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initView(View view) {
		addressList = (ListView) view.findViewById(R.id.addresslist_list);
		sideBar     = (SideBar) view.findViewById(R.id.addresslist_sidebar);
		// The header holds the search row, the case-management row and the badge icons. It is
		// added to the list here, before initData sets an adapter.
		View headView = LayoutInflater.from(activity).inflate(R.layout.fragment_contact_head, null);
		addresslist_search = (TextView) headView.findViewById(R.id.addresslist_search);
		addresslist_rl_search = headView.findViewById(R.id.addresslist_rl_search);
		addresslist_tv_search_divider = headView.findViewById(R.id.addresslist_tv_search_divider);
		fragment_contact_doctor_case_management_rl = headView.findViewById(R.id.fragment_contact_doctor_case_management_rl);
		fragment_contact_doctor_case_management_divider = headView.findViewById(R.id.fragment_contact_doctor_case_management_divider);
		contact_iv_group_chat_red = (ImageView) headView.findViewById(R.id.contact_iv_group_chat_red);
		contact_iv_group_chat_red_classroom = (ImageView) headView.findViewById(R.id.contact_iv_group_chat_red_classroom);
		contact_iv_group_chat_red_family_doctor = (ImageView) headView.findViewById(R.id.contact_iv_group_chat_red_family_doctor);
		fragment_contact_doctor_case_management_iv_red = (ImageView) headView.findViewById(R.id.fragment_contact_doctor_case_management_iv_red);
		addressList.addHeaderView(headView);
	}

	private void initData() {
		loginUserId = MyApplication.loginUserId;
		greenDaoContactRepository = new GreenDaoContactRepository(activity);
		jsonUtil = new JSONUtil(activity);
		if (receiverUpView != null)
			activity.unregisterReceiver(receiverUpView);
		receiverUpView = new ReceiverUpView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);
		// Registered here, after the receiver of an earlier view is unregistered, and unregistered
		// in onDestroy.
		activity.registerReceiver(receiverUpView, intentFilter);
		// If the download task is not pending, the list is filled from the database. When the
		// database returns no rows, the loop body never runs and contactList keeps whatever it
		// held before.
		if(!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)){
			List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
			for (int i = 0; i < contacts.size(); i++) {
				contactList = jsonUtil.Contacts2ToContacts(contacts);
			}
		}
		// The wait dialog appears only when there is nothing to show and no dialog exists yet; the
		// receiver dismisses it once contacts arrive.
		if(contactList.size() == 0 && mProgressHUD == null){
		mProgressHUD = ProgressHUD.show(activity, getText(R.string.msg_wait),
				true, true, null);
		}
		// Non-doctors get the search row and AdapterDoctorListItem, with the badges and
		// case-management row hidden. Doctors get AdapterDoctorContact without the search row. The
		// receiver checks the same flag to decide which adapter to notify.
		if(!MyApplication.isDoctor){
			addresslist_rl_search.setVisibility(View.VISIBLE);
			addresslist_tv_search_divider.setVisibility(View.VISIBLE);
			contact_iv_group_chat_red.setVisibility(View.GONE);
			contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
			contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
			fragment_contact_doctor_case_management_rl.setVisibility(View.GONE);
			fragment_contact_doctor_case_management_divider.setVisibility(View.GONE);
			adapterDoctorListItem = new AdapterDoctorListItem(activity, contactList, true);
			addressList.setAdapter(adapterDoctorListItem);
			sideBar.setListView(addressList, adapterDoctorListItem);
		}else {
			addresslist_rl_search.setVisibility(View.GONE);
			addresslist_tv_search_divider.setVisibility(View.GONE);
			contactAdapter = new AdapterDoctorContact(activity, contactList);
			addressList.setAdapter(contactAdapter);
			sideBar.setListView(addressList, contactAdapter);
		}
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Computed from the screen size in integer arithmetic. For a 1080×1920 screen,
		// 1920*450/480 = 1800 and 1080/4*90/160 = 270*90/160 = 151, so the height is 1800 - 151 -
		// 97 = 1552 px.
		sideBar.getLayoutParams().height = ScreenUtil.getHeight(activity)* 450/480 - ScreenUtil.getWidth(activity)/4*90/160 - 97;
		sideBar.setHeight(sideBar.getLayoutParams().height);
		mDialogText = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The label wraps its content and is neither touchable nor focusable, so it floats over
		// the list without taking input. It starts invisible and is handed to the side bar through
		// setTextView.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(mDialogText, lp);
		sideBar.setTextView(mDialogText);
	}
	
	private void initListener() {
		addresslist_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FindDoctorScreen.class);
				startActivity(intent);
				Const.overridePendingTransition(activity);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume();");
		// Putting TYPE_TASK_GET_CONTACT in the shared task set marks the download as pending;
		// initData checks the same set to decide whether to read the database.
		if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT)) {
			ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CONTACT);
		}
		Intent intent = new Intent(activity, ServiceTask.class);
		activity.startService(intent);
		// For doctors, the badges are set from the saved preference right away. The same action is
		// then broadcast, so the receiver repeats the update and also notifies the adapter.
		if(MyApplication.isDoctor){
			String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(activity, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
			list = StringUtil.stringToArrayList(sharedPreferencesString);
			if(list.size() == 0){
				contact_iv_group_chat_red.setVisibility(View.GONE);
				contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
			}else {
				// Each badge shows when either of its two keys is present: groupIdList or invites
				// for group chat, classroomIdList or classroomInvitation for classroom, and
				// communityIdList or communityInvitation for family doctor.
				if(list.contains("groupIdList") || list.contains("invites")){ 
					contact_iv_group_chat_red.setVisibility(View.VISIBLE);
				}else {
					contact_iv_group_chat_red.setVisibility(View.GONE);
				}
				if (list.contains("classroomIdList") || list.contains("classroomInvitation")) {
					contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
				} else {
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
				}
				if (list.contains("communityIdList") || list.contains("communityInvitation")) {
					contact_iv_group_chat_red_family_doctor.setVisibility(View.VISIBLE);
				} else {
					contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
				}
			}
			Intent intentBroad = new Intent();
			intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
			activity.sendBroadcast(intentBroad);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addView in initData, since the label lives in the window and not in this
		// fragment's view, which is being torn down.
		if (mDialogText != null)
			windowManager.removeView(mDialogText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy();");
		// Closes the wait dialog if contacts never arrived, and unregisters the receiver that
		// initData registered.
		if (mProgressHUD != null && mProgressHUD.isShowing())
			mProgressHUD.dismiss();
		if (receiverUpView != null)
			activity.unregisterReceiver(receiverUpView);
	}
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch the views
	 * directly.
	 */
	private class ReceiverUpView extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
			// Repeats the badge logic of onResume, then notifies whichever adapter isDoctor
			// selected in initData.
			if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
				String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(context, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
				list = StringUtil.stringToArrayList(sharedPreferencesString);
				if (list.size() == 0) {
					contact_iv_group_chat_red.setVisibility(View.GONE);
					contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
					contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
				} else {
					if(list.contains("groupIdList") || list.contains("invites")){ 
						contact_iv_group_chat_red.setVisibility(View.VISIBLE);
					}else {
						contact_iv_group_chat_red.setVisibility(View.GONE);
					}
					if (list.contains("classroomIdList") || list.contains("classroomInvitation")) {
						contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
					} else {
						contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
					}
					if (list.contains("communityIdList") || list.contains("communityInvitation")) {
						contact_iv_group_chat_red_family_doctor.setVisibility(View.VISIBLE);
					} else {
						contact_iv_group_chat_red_family_doctor.setVisibility(View.GONE);
					}
				}
				if (MyApplication.isDoctor) {
					contactAdapter.notifyDataSetChanged();
				}else {
					adapterDoctorListItem.notifyDataSetChanged();
				}
			} else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)) {
				// New contacts have reached the database. The wait dialog is closed, the list is
				// reloaded, and the fresh list goes to the adapter. The static contactList is
				// replaced as well, so later instances start from it.
				if(mProgressHUD !=null && mProgressHUD.isShowing())
				mProgressHUD.dismiss();
				List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
				 contactList = jsonUtil.Contacts2ToContacts(contacts);
				if (MyApplication.isDoctor) {
					contactAdapter.notifyDataSetChanged(contactList);
				}else {
					adapterDoctorListItem.notifyDataSetChanged(contactList);
				}
			}
		}
	}
}
