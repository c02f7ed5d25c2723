/*
 * Loads a group with its members and lets the user manage it through dialogs and child screens.
 * Every server call runs through TimeConsumingTask, and flag names the call so doSuccess can tell
 * the answers apart. A load fills the views and rebuilds the member grid; a member delete reloads
 * after it succeeds. confirm and deletePosition record what the confirm dialog is about, and
 * doConfirmAction posts it. Child screens opened through startForChange cause a reload when they
 * return RESULT_OK, while a logo change goes pick, scale, ImagePreviewScreen, then a post of the
 * returned URL.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterGroupChatMembers;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群设置: the group's logo, name, intro and members (extras "group_id", "groupName", "groupHead",
 * as the group chat has them). Doctors invite doctors (ActivityFindDoctorScreen) or contacts
 * (ActivityGroupChatChoosePatients) through the add cell; the owner removes members, changes the
 * logo, handles join applications and dissolves the group; any other member leaves it. A group
 * left or dissolved returns RESULT_OK.
 */
public class ActivityGroupChatSetting extends BaseNavigateActivity {
	private static final String TAG = "ActivityGroupChatSetting";
	/**
	 * Request codes for any screen that may change the group, the gallery pick, and the preview
	 * that returns the uploaded URL.
	 */
	private static final int REQUEST_CHANGED = 1;
	private static final int REQUEST_LOGO_PICK = 2;
	private static final int REQUEST_LOGO_UPLOAD = 3;
	/** The largest side of a logo sent to ImagePreviewScreen. */
	private static final int LOGO_SIZE = 320;

	private ImageView group_chat_setting_iv_logo;
	private TextView group_chat_setting_tv_name;
	private TextView group_chat_setting_tv_intro;
	private TextView group_chat_setting_tv_members;
	private GridView group_chat_setting_gv_members;
	private View group_chat_setting_rl_apply;
	private Button group_chat_setting_bt_quit;

	private String groupId;
	private String groupName;
	private String groupHead;
	private String groupLordId;
	private String loginUserId;
	private boolean isMyGroup;
	/**
	 * Members in server order: grid positions index this list, and groupMemberUserIds holds their
	 * ids for the invite screens.
	 */
	private List<GroupChatMembers> groupChatMembers = new ArrayList<GroupChatMembers>();
	private ArrayList<String> groupMemberUserIds = new ArrayList<String>();
	private AdapterGroupChatMembers adapterGroupChatMembers;
	private DisplayImageOptions options;
	/** The request doSuccess answers; set before each request. */
	private String flag = "";
	/** What the confirm dialog confirms: "delete" a member or "quit" the group. */
	private String confirm = "";
	/**
	 * The member named in the delete dialog; doConfirmAction and the later doSuccess both read it
	 * again.
	 */
	private int deletePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_setting);
		group_chat_setting_iv_logo = (ImageView) findViewById(R.id.group_chat_setting_iv_logo);
		group_chat_setting_tv_name = (TextView) findViewById(R.id.group_chat_setting_tv_name);
		group_chat_setting_tv_intro = (TextView) findViewById(R.id.group_chat_setting_tv_intro);
		group_chat_setting_tv_members = (TextView) findViewById(R.id.group_chat_setting_tv_members);
		group_chat_setting_gv_members = (GridView) findViewById(R.id.group_chat_setting_gv_members);
		group_chat_setting_rl_apply = findViewById(R.id.group_chat_setting_rl_apply);
		group_chat_setting_bt_quit = (Button) findViewById(R.id.group_chat_setting_bt_quit);

		Intent intent = getIntent();
		groupId = intent.getStringExtra("group_id");
		groupName = intent.getStringExtra("groupName");
		groupHead = intent.getStringExtra("groupHead");
		loginUserId = MyApplication.loginUserId;
		// Loading, empty and failed images all fall back to the default logo, drawn with rounded
		// corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_chat_logo_default)
				.showImageForEmptyUri(R.drawable.group_chat_logo_default)
				.showImageOnFail(R.drawable.group_chat_logo_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
		// The extras are shown at once, and the loaded group replaces them later.
		showGroup();

		group_chat_setting_gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell follows the members and the delete cell comes last, as the adapter
				// draws them.
				if (isDoctor() && position == groupChatMembers.size()) {
					showDialogMenuBottom(null, null);
				} else if (isMyGroup && position == groupChatMembers.size() + (isDoctor() ? 1 : 0)) {
					// This cell flips the adapter's delete badges. With 5 members, a doctor owner
					// gets the add cell at position 5 and this toggle at 6, while an owner who is
					// not a doctor gets the toggle at 5. Taps on member cells do nothing here.
					adapterGroupChatMembers.setShowDelete(!adapterGroupChatMembers.isShowDelete());
					adapterGroupChatMembers.notifyDataSetChanged();
				}
			}
		});
		initNet();
	}

	private void showGroup() {
		if (!TextUtils.isEmpty(groupName)) {
			titleTextView.setText(groupName);
			group_chat_setting_tv_name.setText(groupName);
		}
		ImageLoader.getInstance().displayImage(groupHead, group_chat_setting_iv_logo, options);
	}

	private void initNet() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// flag is set before the task so that doSuccess treats the answer as the group card.
			// Offline, nothing is sent and the old values stay.
			flag = "getGroupInfo";
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_GROUP_GET_INFO_MEMBERS
					+ "?group_id=" + groupId, null, getString(R.string.msg_loading), "GET");
		}
	}

	/**
	 * Each post adds the group id to the given params and names its answer through flag. Without a
	 * network, neither the flag nor anything else changes.
	 */
	private void post(String flag, String url, Map<String, String> params) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			this.flag = flag;
			params.put("group_id", groupId);
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + url, params, getString(R.string.msg_wait), "POST");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		LogUtil.v(TAG, "##-->>" + flag + ":" + obj);
		// The load answer is used only when it is a JSON object.
		if (flag.equals("getGroupInfo") && obj instanceof JSONObject) {
			upData((JSONObject) obj);
		} else if (flag.equals("deleteMember")) {
			Intent intent = new Intent(Const.ACTION_GROUP_MEMBERS_DELETE);
			// deletePosition still points into the list as it was before the reload that follows,
			// so the broadcast carries the removed member's id.
			intent.putExtra(Const.ACTION_GROUP_MEMBERS_DELETE, groupChatMembers.get(deletePosition).getUser_id());
			sendBroadcast(intent);
			initNet();
		} else if (flag.equals("quit")) {
			// RESULT_OK tells the caller the group was left or dissolved, and then this screen
			// closes.
			setResult(RESULT_OK, new Intent());
			onClickTopBack(null);
		} else if (flag.equals("editLogo")) {
			// groupHead was set to the uploaded URL before the post, so the new logo is drawn.
			ImageLoader.getInstance().displayImage(groupHead, group_chat_setting_iv_logo, options);
		}
	}

	/**
	 * The group {title, logo, intro, user_id (owner), total, list[members]}.
	 */
	private void upData(JSONObject data) {
		// optString with a fallback keeps the extras when the card has no title or logo.
		groupName = data.optString("title", groupName);
		groupHead = data.optString("logo", groupHead);
		groupLordId = data.optString("user_id");
		// The owner test needs a login id; with none, the user is never treated as the owner.
		isMyGroup = !TextUtils.isEmpty(loginUserId) && loginUserId.equals(groupLordId);
		showGroup();
		group_chat_setting_tv_intro.setText(data.optString("intro"));
		groupChatMembers.clear();
		groupMemberUserIds.clear();
		JSONArray list = data.optJSONArray("list");
		// The member lists were cleared just before this loop, so a reload does not add
		// duplicates, and a missing list leaves the grid empty.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			GroupChatMembers member = new GroupChatMembers();
			member.setUser_id(item.optString("user_id"));
			member.setName(item.optString("realname"));
			member.setIco(item.optString("head"));
			member.setUtype(item.optString("utype"));
			member.setIdentify(item.optString("identify"));
			member.setRemark(item.optString("remark"));
			groupChatMembers.add(member);
			groupMemberUserIds.add(member.getUser_id());
		}
		// A new adapter is built on every load so that it carries the fresh ownership and doctor
		// flags.
		adapterGroupChatMembers = new AdapterGroupChatMembers(this, groupChatMembers, loginUserId, isMyGroup,
				isDoctor(), groupLordId);
		group_chat_setting_gv_members.setAdapter(adapterGroupChatMembers);
		// The count is the server's total when one is sent, and the number of listed members
		// otherwise.
		group_chat_setting_tv_members.setText(getString(R.string.group_chat_setting_members_all,
				data.optInt("total", groupChatMembers.size())));
		// Only the owner sees the applications row, and the quit button reads dissolve for the
		// owner.
		group_chat_setting_rl_apply.setVisibility(isMyGroup ? View.VISIBLE : View.GONE);
		group_chat_setting_bt_quit.setText(isMyGroup ? R.string.group_chat_setting_dissolve : R.string.group_chat_setting_quit);
	}

	/**
	 * [邀请患者]
	 */
	@Override
	public void onClickAddPatients(View view) {
		super.onClickAddPatients(view);
		// The current member ids go along with the group id, and a RESULT_OK from the picker
		// reloads the group.
		startForChange(new Intent(this, ActivityGroupChatChoosePatients.class).putExtra("groupMemberUserIds", groupMemberUserIds));
	}

	/**
	 * [邀请医生]
	 */
	@Override
	public void onClickAddDoctor(View view) {
		super.onClickAddDoctor(view);
		startForChange(new Intent(this, ActivityFindDoctorScreen.class).putExtra("groupMemberUserIds", groupMemberUserIds));
	}

	/**
	 * Opens a screen of this group that may change it; the group reloads when it returns RESULT_OK.
	 */
	private void startForChange(Intent intent) {
		intent.putExtra("group_id", groupId);
		startActivityForResult(intent, REQUEST_CHANGED);
		Const.overridePendingTransition(this);
	}

	/**
	 * The delete badge of a member (AdapterGroupChatMembers): asks, then removes the member.
	 */
	public void onClickDeleterGroupMember(int position) {
		// The position and the kind of confirmation are stored for doConfirmAction, which runs
		// once the user agrees.
		deletePosition = position;
		confirm = "delete";
		showConfirmCustom(getString(R.string.group_chat_setting_members_delete),
				getString(R.string.group_chat_setting_members_delete_msg) + groupChatMembers.get(position).getName()
						+ getString(R.string.question_mark));
	}

	/**
	 * [全部群成员]
	 */
	public void onClickMembers(View view) {
		Intent intent = new Intent(this, ActivityGroupMembers.class);
		intent.putExtra("groupLordId", groupLordId);
		intent.putExtra("userId", loginUserId);
		intent.putExtra("isMyGroup", isMyGroup);
		startForChange(intent);
	}

	/**
	 * [入群申请]
	 */
	public void onClickApply(View view) {
		Intent intent = new Intent(this, ActivityGroupChatSettingApply.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupHead", groupHead);
		startForChange(intent);
	}

	/**
	 * [退出群 / 解散群]
	 */
	public void onClickQuit(View view) {
		confirm = "quit";
		showConfirmCustom(getString(isMyGroup ? R.string.group_chat_setting_dissolve : R.string.group_chat_setting_quit),
				getString(isMyGroup ? R.string.group_chat_setting_dissolve_msg : R.string.group_chat_setting_quit_msg));
	}

	/**
	 * [群头像]: the owner picks a picture; ImagePreviewScreen uploads it.
	 */
	public void onClickLogo(View view) {
		if (isMyGroup) {
			// Only the owner may open the gallery; for anyone else the tap does nothing.
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_LOGO_PICK);
		}
	}

	@Override
	protected void doConfirmAction() {
		super.doConfirmAction();
		Map<String, String> params = new HashMap<String, String>();
		if (confirm.equals("delete")) {
			// The removed member is the one at deletePosition. The quit post uses the dissolve
			// path for the owner and the quit path for everyone else.
			params.put("member_user_id", groupChatMembers.get(deletePosition).getUser_id());
			post("deleteMember", ServiceConstants.POST_DOCTOR_GROUP_MEMBER_DELETE, params);
		} else if (confirm.equals("quit")) {
			post("quit", isMyGroup ? ServiceConstants.POST_DOCTOR_GROUP_DISSOLVE : ServiceConstants.POST_DOCTOR_GROUP_QUIT, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CHANGED) {
			initNet();
		} else if (requestCode == REQUEST_LOGO_PICK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap picked;
				try {
					picked = BitmapFactory.decodeStream(in);
				} finally {
					// The stream is closed whether or not decoding succeeds.
					in.close();
				}
				// scale = min(1, 320 / longer side): a 1280 x 960 picture gets 0.25 and becomes
				// 320 x 240, while a 200 x 100 one keeps scale 1. Math.max(1, ...) keeps each side
				// at least one pixel, so 3200 x 5 becomes 320 x 1.
				float scale = Math.min(1f, (float) LOGO_SIZE / Math.max(picked.getWidth(), picked.getHeight()));
				Intent intent = new Intent(this, ImagePreviewScreen.class);
				intent.putExtra("data", Bitmap.createScaledBitmap(picked, Math.max(1, (int) (picked.getWidth() * scale)),
						Math.max(1, (int) (picked.getHeight() * scale)), true));
				intent.putExtra("return", ActivityGroupChatSetting.class.getName());
				startActivityForResult(intent, REQUEST_LOGO_UPLOAD);
			} catch (Exception e) {
				// Any failure in opening, decoding or scaling the picture is logged, and the pick
				// is dropped.
				LogUtil.e(TAG, "onActivityResult(); " + e.toString());
			}
		} else if (requestCode == REQUEST_LOGO_UPLOAD && data != null && !TextUtils.isEmpty(data.getStringExtra("url"))) {
			// An upload that returns no url is ignored; otherwise the URL is kept in groupHead and
			// posted as the group's logo.
			groupHead = data.getStringExtra("url");
			Map<String, String> params = new HashMap<String, String>();
			params.put("logo", groupHead);
			post("editLogo", ServiceConstants.POST_DOCTOR_GROUP_INFO_EDIT, params);
		}
	}
}
