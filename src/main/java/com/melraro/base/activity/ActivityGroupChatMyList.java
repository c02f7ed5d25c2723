/*
 * Shows the signed-in user's group chats of one kind together with pending invitations to them,
 * and lets the user open a group, accept or ignore an invitation, create a group or open a further
 * list. Each onResume reloads the red-dot keys and fetches the list. Every network reply comes
 * back through doSuccess or the failure callbacks, which branch on the shared flag field. A
 * successful fetch rebuilds the invitation and group lists and shows invitations ahead of groups,
 * and accepting or ignoring an invitation triggers another fetch. A receiver registered in
 * initData and unregistered in onDestroy either re-fetches or refreshes the red dots.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterGroupChatMyList;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.model.GroupChatMyList;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.greenrobot.dao.DaoDoctorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会诊群列表
 */

public class ActivityGroupChatMyList extends BaseNavigateActivity {
	private static final String TAG = "ActivityGroupChatMyList";

	private List<GroupChatMyList> groupChatMyLists = new ArrayList<GroupChatMyList>();// 显示的列表（邀请在前，群在后）
	private List<GroupChatMyList> groupChatMyLists1 = new ArrayList<GroupChatMyList>();// 群列表
	private List<GroupChatMyList> groupChatMyLists2 = new ArrayList<GroupChatMyList>();// 邀请列表

	private ListView group_chat_my_list_lv;// 群列表

	private AdapterGroupChatMyList adapterGroupChatMyList;

	/**
	 * Holds the kind of the request whose reply is handled: each task made by newTask sets it
	 * again before doSuccess and the failure callbacks branch on it.
	 */
	private String flag = "";

	/**
	 * True only until the first fetch is sent: initNet passes it to the task and then clears it,
	 * so only the first fetch of this screen shows the loading dialog.
	 */
	private boolean isShow = true;
	/**
	 * Reset to true at the start of each parsed fetch; the first invitation row clears it, and
	 * doSuccess reads it to decide whether the first group row gets the first-of-section mark.
	 */
	private boolean isFrist = true;
	private boolean isFrist2 = true;
	// View
	private View include_rl_no_content;
	private View include_tv_no_content_more;

	private ReceiverUpGroupInvite receiverUpGroupInvite;// 接收群邀请更新的广播

	/**
	 * Read once in onCreate with an empty default; initData uses it to look up this user's doctor
	 * record.
	 */
	private String loginUserId;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	private DaoDoctorInfo daoDoctorInfo;

	/**
	 * Taken from the launching intent; "classroom" and "familyDoctor" select the title, the
	 * fetch's type parameter, the red-dot key and what the create screen receives, while any other
	 * value or none falls back to the default list.
	 */
	private String group_type;

	/**
	 * Request code for the create-group screen, matched again in onActivityResult.
	 */
	private static final int SEARCH_RESULT_ADD = 0;
	private int positionDelete = -1;// 要拒绝的位置，用来设置确定后的影响

	/**
	 * Still unset when initData builds the adapter with it; upView, run from onResume for doctors,
	 * hands the adapter the loaded keys through setList.
	 */
	private ArrayList<String> list;//用户是否已读控制红点显示

	private String[] groupIds;//更多群id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, whose findViewById calls need it, and initData
		// needs both those views and the user id read just below.
		setContentView(R.layout.activity_group_chat_my_list);

		loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");

		initView();

		initData();

		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads the red-dot keys and re-fetches the list, so changes
		// made elsewhere appear even without a broadcast.
		upView();
		initNet();

	}

	/**
	 * 得到ui控件
	 */
	private void initView() {
		// View
		include_rl_no_content = findViewById(R.id.include_rl_no_content);
		include_tv_no_content_more = findViewById(R.id.include_tv_no_content_more);

		// ListView
		group_chat_my_list_lv = (ListView) findViewById(R.id.group_chat_my_list_lv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (greenDaoDoctorInfoRepository == null) {
			greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
		}
		// The signed-in user's record; only its lecturer field is read below, and only when the
		// user is a doctor.
		daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);

		group_type = getIntent().getStringExtra("group_type");
		// The title depends on group_type; for any other value it is left unchanged here, and only
		// a non-doctor on the familyDoctor list gets the extra "more" text.
		if (!TextUtils.isEmpty(group_type) && group_type.equals("classroom")) {
			setTitleMy(R.string.group_chat_classroom);
		} else if (!TextUtils.isEmpty(group_type) && group_type.equals("familyDoctor")) {
			setTitleMy(R.string.group_chat_family_doctor);
			if (!MyApplication.isDoctor) {
				include_tv_no_content_more.setVisibility(View.VISIBLE);
			}
		}
		// For doctors the add button, which onClick uses to open group creation, is shown only
		// when is_lecturer is exactly "200"; for non-doctors setAddVisibility is not called.
		if (MyApplication.isDoctor) {
			String is_lecturer = daoDoctorInfo.getIs_lecturer();
			if (!TextUtils.isEmpty(is_lecturer) && is_lecturer.equals("200"))
				setAddVisibility(true);
			else
				setAddVisibility(false);
		}

		adapterGroupChatMyList = new AdapterGroupChatMyList(this, groupChatMyLists,
				list);
		group_chat_my_list_lv.setAdapter(adapterGroupChatMyList);

		// The invite-update action triggers a fresh fetch and the red-dot action only reloads
		// keys; onDestroy undoes this registration.
		receiverUpGroupInvite = new ReceiverUpGroupInvite();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.BROADCAST_UP_GROUP_INVITE");
		intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
		registerReceiver(receiverUpGroupInvite, intentFilter);
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		group_chat_my_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row without an invite_id is a group and opens its chat with name, id and logo;
				// invitation rows ignore a plain click.
				if (TextUtils.isEmpty(groupChatMyLists.get(position).getInvite_id())) {
					Intent intent = new Intent(ActivityGroupChatMyList.this,
							ActivityGroupChat.class);
					intent.putExtra("groupName", groupChatMyLists.get(position).getTitle());
					intent.putExtra("groupId", groupChatMyLists.get(position).getGroup_id());
					intent.putExtra("groupHead", groupChatMyLists.get(position).getLogo());
					startActivity(intent);
					Const.overridePendingTransition(ActivityGroupChatMyList.this);
				}
			}
		});

		group_chat_my_list_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only invitation rows react: the position is kept for doConfirmAction or
				// doMenuDelete and a confirmation dialog opens. Returning false leaves the long
				// press unconsumed.
				if (!TextUtils.isEmpty(groupChatMyLists.get(position).getInvite_id())) {
					positionDelete = position;
					showConfirmCustom(getString(R.string.image_dispose_time_title),
							getString(R.string.group_chat_dialog_delete_message));
				}
				return false;
			}
		});
	}

	public void onClickMore(View view) {
		// Takes ids from groupChatMyLists1 only, so invitations are left out; with 3 groups the
		// array holds their 3 ids in response order, sent under the "intent_type" extra.
		groupIds = new String[groupChatMyLists1.size()];
		for (int i = 0; i < groupChatMyLists1.size(); i++) {
			groupIds[i] = groupChatMyLists1.get(i).getGroup_id();
		}
		Intent intent = new Intent(this, ActivityGroupChatMyListMore.class);
		intent.putExtra("intent_type", groupIds);
		startActivity(intent);
		Const.overridePendingTransition(ActivityGroupChatMyList.this);
	}

	@Override
	protected void doConfirmAction() {
		super.doConfirmAction();
		// Sends the ignore request for the row kept by the long click; nothing is sent if no row
		// was long-pressed yet or the network is down. The reply reaches doSuccess as
		// "deleteChoose", which fetches the list again.
		if (positionDelete != -1 && NetworkUtil.isNetworkAvailable(this)) {
			flag = "deleteChoose";
			Map<String, String> params = new HashMap<String, String>();
			params.put("invite_id", groupChatMyLists.get(positionDelete).getInvite_id());

			TimeConsumingTask t = newTask("deleteChoose", true);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_DOCTOR_GROUP_IGNORE_INVITE, params, "请稍后...", "POST");
		}
	}

	@Override
	protected void doMenuDelete() {
		super.doMenuDelete();
		// Sends the same ignore request as doConfirmAction for the kept row, under the same
		// conditions.
		if (positionDelete != -1 && NetworkUtil.isNetworkAvailable(this)) {
			flag = "deleteChoose";
			Map<String, String> params = new HashMap<String, String>();
			params.put("invite_id", groupChatMyLists.get(positionDelete).getInvite_id());

			TimeConsumingTask t = newTask("deleteChoose", true);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_DOCTOR_GROUP_IGNORE_INVITE, params, "请稍后...", "POST");
		}
	}

	public void onClickOk(int position) {
		// position indexes the combined list, where invitations come first; the invite id is read
		// before the network check, so the position must be in range even offline. Success and
		// every failure callback for "confirmChoose" lead to a re-fetch.
		String invite_id = groupChatMyLists.get(position).getInvite_id();
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "confirmChoose";
			Map<String, String> params = new HashMap<String, String>();
			params.put("invite_id", invite_id);

			TimeConsumingTask t = newTask("confirmChoose", true);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_DOCTOR_GROUP_CHOOSE_CONFIRM, params, "请稍后...", "POST");
		}
	}

	public void onClick(View view) {
		// Only the add button is handled; group_type is forwarded only for classroom or
		// familyDoctor, and the result returns to onActivityResult under SEARCH_RESULT_ADD.
		if (view.getId() == R.id.navigate_add) {
			Intent intent = new Intent(this, ActivityGroupChatCreate.class);

			if (!TextUtils.isEmpty(group_type) && group_type.equals("classroom")) {
				intent.putExtra("group_type", group_type);
			} else if (!TextUtils.isEmpty(group_type) && group_type.equals("familyDoctor")) {
				intent.putExtra("group_type", group_type);
			}
			startActivityForResult(intent, SEARCH_RESULT_ADD);// 创建群
			Const.overridePendingTransition(ActivityGroupChatMyList.this);
		}
	}

	/**
	 * A task whose reply is handled as the kind of request it was sent for, whatever request
	 * started since.
	 */
	private TimeConsumingTask newTask(final String kind, boolean isShow) {
		// Tasks can overlap, for example a fetch started by the broadcast while an ignore request
		// is pending, and flag keeps only the kind set last. Writing kind back just before
		// super.onPostExecute lets doSuccess and the failure callbacks branch on this task's kind.
		return new TimeConsumingTask(this, isShow) {
			@Override
			protected void onPostExecute(String result) {
				flag = kind;
				super.onPostExecute(result);
			}
		};
	}

	/**
	 * 请求网络
	 */
	private void initNet() {
		if (NetworkUtil.isNetworkAvailable(ActivityGroupChatMyList.this)) {
			flag = "getGroupMy";
			String url = ServiceConstants.BASEURL
					+ ServiceConstants.GET_DOCTOR_MY_GROUP;
			// Worked: "familyDoctor" gives BASEURL + GET_DOCTOR_MY_GROUP + "?type=4", "classroom"
			// gives "?type=3", and null or any other value gives "?type=1".
			if (!TextUtils.isEmpty(group_type) && group_type.equals("classroom")) {
				url = url + "?type=3";
			} else if (!TextUtils.isEmpty(group_type) && group_type.equals("familyDoctor")) {
				url = url + "?type=4";
			} else {
				url = url + "?type=1";
			}
			TimeConsumingTask t = newTask("getGroupMy", isShow);
			t.execute(url, null, getString(R.string.msg_loading), "GET");
			isShow = false;
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		// flag here is the kind written back by the finishing task in newTask.
		if (flag.equals("getGroupMy")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e(TAG, "##-->>得到我的会诊群：" + obj.toString());
				try {
					// All three lists and both first-row markers are reset before parsing, so each
					// fetch replaces the earlier content, including a group appended in
					// onActivityResult.
					groupChatMyLists.clear();
					groupChatMyLists1.clear();
					groupChatMyLists2.clear();
					isFrist = true;
					isFrist2 = true;
					JSONObject jsonObjectData = (JSONObject) obj;
					// "title" carries the two section labels for the adapter; a missing or null
					// key inside it passes null for that label.
					if (!jsonObjectData.isNull("title")) {
						String type1 = null;
						String type2 = null;
						JSONObject jsonObject = jsonObjectData.getJSONObject("title");
						if (!jsonObject.isNull("group")) {
							type1 = jsonObject.getString("group");
						}
						if (!jsonObject.isNull("invites")) {
							type2 = jsonObject.getString("invites");
						}
						adapterGroupChatMyList.setType(type1, type2);
					}
					if (!jsonObjectData.isNull("invites")) {
						JSONArray jsonArray = jsonObjectData.getJSONArray("invites");
						// Same preference upView reads; it holds the red-dot keys as one string
						// that StringUtil turns into a list and back.
						String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
						ArrayList<String> listRed = StringUtil.stringToArrayList(sharedPreferencesString);
						// Keeps this kind's invitation red-dot marker (the keys the contacts
						// screen reads) in step with the response. It is added when any invite
						// exists and removed when none do. The preference is written only when
						// the marker changes.
						String invites = "classroom".equals(group_type) ? "classroomInvitation"
								: "familyDoctor".equals(group_type) ? "communityInvitation" : "invites";
						// Worked: with group_type "classroom" and 2 invitations,
						// "classroomInvitation" is added if absent; with 0 invitations it is
						// removed if present.
						if (jsonArray.length() > 0) {
							if (!listRed.contains(invites)) {
								listRed.add(invites);
								SharedPreferencesUtil.setSharedPreferences(this, "SHARED_PREFERENCES_GROUP_APPLY_NEW", StringUtil.arrayListToString(listRed));
							}
						} else {
							if (listRed.contains(invites)) {
								listRed.remove(invites);
								SharedPreferencesUtil.setSharedPreferences(this, "SHARED_PREFERENCES_GROUP_APPLY_NEW", StringUtil.arrayListToString(listRed));
							}
						}
						// Each field is copied only when its key is present, not JSON null and not
						// empty; otherwise it stays unset on the row.
						for (int i = 0; i < jsonArray.length(); i++) {
							GroupChatMyList groupChatMyList = new GroupChatMyList();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							//群ID
							if (!jsonObject.isNull("group_id")) {
								String group_id = jsonObject.getString("group_id");
								if (!TextUtils.isEmpty(group_id)) {
									groupChatMyList.setGroup_id(group_id);
								}
							}
							//群Logo
							if (!jsonObject.isNull("logo")) {
								String logo = jsonObject.getString("logo");
								if (!TextUtils.isEmpty(logo)) {
									groupChatMyList.setLogo(logo);
								}
							}
							//群管理者的ID
							if (!jsonObject.isNull("user_id")) {
								String user_id = jsonObject.getString("user_id");
								if (!TextUtils.isEmpty(user_id)) {
									groupChatMyList.setUser_id(user_id);
								}
							}
							//群名
							if (!jsonObject.isNull("title")) {
								String title = jsonObject.getString("title");
								if (!TextUtils.isEmpty(title)) {
									groupChatMyList.setTitle(title);
								}
							}
							//创建时间
							if (!jsonObject.isNull("created_time")) {
								String created_time = jsonObject.getString("created_time");
								if (!TextUtils.isEmpty(created_time)) {
									groupChatMyList.setCreated_time(created_time);
								}
							}
							//群类型
							if (!jsonObject.isNull("type")) {
								String type = jsonObject.getString("type");
								if (!TextUtils.isEmpty(type)) {
									groupChatMyList.setType(type);
								}
							}
							//是否解散
							if (!jsonObject.isNull("is_dissolved")) {
								String is_dissolved = jsonObject.getString("is_dissolved");
								if (!TextUtils.isEmpty(is_dissolved)) {
									groupChatMyList.setIs_dissolved(is_dissolved);
								}
							}
							//邀请ID
							if (!jsonObject.isNull("invite_id")) {
								String invite_id = jsonObject.getString("invite_id");
								if (!TextUtils.isEmpty(invite_id)) {
									groupChatMyList.setInvite_id(invite_id);
								}
							}
							//邀请者
							if (!jsonObject.isNull("inviter")) {
								String inviter = jsonObject.getString("inviter");
								if (!TextUtils.isEmpty(inviter)) {
									groupChatMyList.setInviter(inviter);
								}
							}
							//邀请时间
							if (!jsonObject.isNull("inviter_time")) {
								String inviter_time = jsonObject.getString("inviter_time");
								if (!TextUtils.isEmpty(inviter_time)) {
									groupChatMyList.setInviter_time(inviter_time);
								}
							}
							//最新通知信息
							if (!jsonObject.isNull("info")) {
								String info = jsonObject.getString("info");
								if (!TextUtils.isEmpty(info)) {
									groupChatMyList.setInviter_content(info);
								}
							}
							//邀请者个人信息
							if (!jsonObject.isNull("userinfo")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("userinfo");
								//邀请者姓名
								if (!jsonObject2.isNull("realname")) {
									String realname = jsonObject2.getString("realname");
									if (!TextUtils.isEmpty(realname)) {
										groupChatMyList.setRealname(realname);
									}
								}
							}
							// Only the first invitation of this fetch gets the first-of-section
							// mark.
							if (isFrist) {
								groupChatMyList.setFirst(true);
								isFrist = false;
							}
							groupChatMyLists2.add(groupChatMyList);
						}
					}
					if (!jsonObjectData.isNull("groups")) {
						JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
						for (int i = 0; i < jsonArray.length(); i++) {
							GroupChatMyList groupChatMyList = new GroupChatMyList();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							//群ID
							if (!jsonObject.isNull("group_id")) {
								String group_id = jsonObject.getString("group_id");
								if (!TextUtils.isEmpty(group_id)) {
									groupChatMyList.setGroup_id(group_id);
								}
							}
							//群Logo
							if (!jsonObject.isNull("logo")) {
								String logo = jsonObject.getString("logo");
								if (!TextUtils.isEmpty(logo)) {
									groupChatMyList.setLogo(logo);
								}
							}
							//群管理者的ID
							if (!jsonObject.isNull("user_id")) {
								String user_id = jsonObject.getString("user_id");
								if (!TextUtils.isEmpty(user_id)) {
									groupChatMyList.setUser_id(user_id);
								}
							}
							//群名
							if (!jsonObject.isNull("title")) {
								String title = jsonObject.getString("title");
								if (!TextUtils.isEmpty(title)) {
									groupChatMyList.setTitle(title);
								}
							}
							//创建时间
							if (!jsonObject.isNull("created_time")) {
								String created_time = jsonObject.getString("created_time");
								if (!TextUtils.isEmpty(created_time)) {
									groupChatMyList.setCreated_time(created_time);
								}
							}
							//群类型
							if (!jsonObject.isNull("type")) {
								String type = jsonObject.getString("type");
								if (!TextUtils.isEmpty(type)) {
									groupChatMyList.setType(type);
								}
							}
							//是否解散
							if (!jsonObject.isNull("is_dissolved")) {
								String is_dissolved = jsonObject.getString("is_dissolved");
								if (!TextUtils.isEmpty(is_dissolved)) {
									groupChatMyList.setIs_dissolved(is_dissolved);
								}
							}
							//个人信息
							if (!jsonObject.isNull("userinfo")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("userinfo");
								//姓名
								if (!jsonObject2.isNull("realname")) {
									String realname = jsonObject2.getString("realname");
									if (!TextUtils.isEmpty(realname)) {
										groupChatMyList.setRealname(realname);
									}
								}
							}
							// The first group is marked only when isFrist is already false, that
							// is when at least one invitation was parsed. Worked: 2 invitations
							// and 3 groups mark invitation 0 and group 0; 0 invitations and 3
							// groups mark no row.
							if (isFrist2 && !isFrist) {
								groupChatMyList.setFirst(true);
								isFrist2 = false;
							}
							groupChatMyLists1.add(groupChatMyList);
						}
					}

					// Invitations take positions 0 to n-1 and groups follow; the click handlers
					// and onClickOk index this combined list.
					groupChatMyLists.addAll(groupChatMyLists2);
					groupChatMyLists.addAll(groupChatMyLists1);

					// Only a non-doctor on the familyDoctor list gets the adapter's "more" option.
					if (!TextUtils.isEmpty(group_type) && group_type.equals("familyDoctor")) {
						if (!MyApplication.isDoctor) {
							adapterGroupChatMyList.setIsShowMore(true);
						}
					}
					adapterGroupChatMyList.notifyDataSetChanged();
					// The no-content view appears only when both sections come back empty.
					if (groupChatMyLists.size() == 0) {
						include_rl_no_content.setVisibility(View.VISIBLE);
					} else {
						include_rl_no_content.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// A JSONException stops the rebuild where it happened; the merge, the adapter
					// notification and the empty-view update above are then skipped.
					e.printStackTrace();
				}
			}
		} else if (flag.equals("confirmChoose")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e(TAG, "##-->>同意邀请：" + obj.toString());
			}
			// After an accept the list is fetched again whatever the reply body holds; the ignore
			// branch below does the same.
			initNet();
		} else if (flag.equals("deleteChoose")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e(TAG, "##-->>删除邀请：" + obj.toString());
			}
			initNet();
		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		// Only a failed accept triggers a re-fetch here; a failed fetch or ignore request leaves
		// the list as it was.
		if (flag.equals("confirmChoose")) {
			initNet();
		}
	}

	@Override
	protected void doFailed150204(String message) {
		super.doFailed150204(message);
		// Same rule as doFailed: only the accept kind re-fetches.
		if (flag.equals("confirmChoose")) {
			initNet();
		}
	}

	@Override
	protected void doError() {
		super.doError();
		// Same rule again for this callback: only the accept kind re-fetches.
		if (flag.equals("confirmChoose")) {
			initNet();
		}
	}

	/**
	 * 上一个请求的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回成功
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SEARCH_RESULT_ADD: {
					GroupChatMyList groupChatMyList = (GroupChatMyList) data.getSerializableExtra("GroupChatMyList");
					if (groupChatMyList != null) {
						groupChatMyLists.add(groupChatMyList);
						adapterGroupChatMyList.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData.
		if (receiverUpGroupInvite != null) {
			unregisterReceiver(receiverUpGroupInvite);
		}
	}

	/**
	 * 接收群邀请更新或红点更新的广播
	 */
	private class ReceiverUpGroupInvite extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only these two actions, so any other value is ignored.
			if (action.equals("com.action.BROADCAST_UP_GROUP_INVITE")) {
				initNet();
			} else if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
				upView();
			}
		}
	}

	private void upView() {
		// Only for doctors: reloads the red-dot keys from the preference doSuccess maintains and
		// passes them to the adapter. It runs from onResume and on the red-dot broadcast, and for
		// other users the adapter's list is left unchanged.
		if (MyApplication.isDoctor) {
			String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(this, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
			list = StringUtil.stringToArrayList(sharedPreferencesString);
			adapterGroupChatMyList.setList(list);
		}
	}
}
