/*
 * Collects a circle name, an optional description capped at 140 characters and a free or paid
 * choice, then posts them to the server to create a circle. onCreate binds the views, reads the
 * "group_type" extra and wires the listeners; that extra picks the title and can fix the type that
 * is sent. The fee choice is kept in the type field, which the two option listeners write and the
 * confirm listener reads. doSuccess turns the server reply into a GroupChatMyList, sets it as the
 * activity result and closes the screen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatMyList;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建圈子
 */
public class ActivityGroupChatCreate extends BaseNavigateActivity {
	private final static String TAG = "ActivityGroupChatCreate";
	/**
	 * Shows the description length against MAX_LENGTH, for example "12/140". Only the text watcher
	 * updates it after the initial "0/140".
	 */
	private TextView group_chat_create_tv_num;//0/140

	private EditText group_chat_create_et_information;//班级信息
	private EditText group_chat_create_et_name;//圈子名称

	private RelativeLayout group_chat_create_rl_charge;//收费
	private RelativeLayout group_chat_create_rl_free;//免费

	private ImageView group_chat_create_iv_charge;//收费单选框
	private ImageView group_chat_create_iv_free;//免费单选框

	private Button group_chat_create_bt_determine;//确定圈子


	/**
	 * The limit the text watcher enforces on the description and the denominator shown in the
	 * counter.
	 */
	private final static int MAX_LENGTH = 140;
	/**
	 * Fee choice sent as "type": "1" for free, which is the default before any click, and "2" for
	 * paid. It is ignored when group_type is classroom or familyDoctor.
	 */
	private String type = "1";
	/**
	 * Read once in initData. Null or any unrecognised value keeps the default title and lets the
	 * fee choice decide the type.
	 */
	private  String group_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_create);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		group_chat_create_tv_num = (TextView) findViewById(R.id.group_chat_create_tv_num);
		group_chat_create_et_information = (EditText) findViewById(R.id.group_chat_create_et_information);
		group_chat_create_et_name = (EditText) findViewById(R.id.group_chat_create_et_name);
		group_chat_create_rl_charge=(RelativeLayout)findViewById(R.id.group_chat_create_rl_charge);
		group_chat_create_rl_free=(RelativeLayout)findViewById(R.id.group_chat_create_rl_free);
		group_chat_create_iv_charge=(ImageView)findViewById(R.id.group_chat_create_iv_charge);
		group_chat_create_iv_free=(ImageView)findViewById(R.id.group_chat_create_iv_free);
		group_chat_create_bt_determine = (Button) findViewById(R.id.group_chat_create_bt_determine);
	}

	private void initData() {
		group_type=getIntent().getStringExtra("group_type");
		if(!TextUtils.isEmpty(group_type)&&group_type.equals("classroom")){
			setTitleMy(R.string.group_chat_create_classroom);
		}else if(!TextUtils.isEmpty(group_type)&&group_type.equals("familyDoctor")){
			setTitleMy(R.string.group_chat_create_familydoctor);
		}
		group_chat_create_tv_num.setText("0/"+MAX_LENGTH);
	}

	private void initListener() {

		group_chat_create_et_information.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp=s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				group_chat_create_tv_num.setText(s.length()+"/"+MAX_LENGTH);
				selectionStart = group_chat_create_et_information.getSelectionStart();
				selectionEnd = group_chat_create_et_information.getSelectionEnd();

				// temp holds the text from onTextChanged. Past 140 characters, the characters
				// over the limit before the cursor and any selected text are removed, or the end of
				// the text when the cursor is nearer the start. setText then runs this watcher once
				// more, and the counter is corrected on that pass.
				if (temp.length() > MAX_LENGTH) {
					// Worked case: five characters are pasted into 140, leaving the cursor at 100,
					// so temp is 145 long and deleteStart is 100 - 5 = 95. Characters 95 to 100
					// are then removed. If the cursor had been at 3, deleteStart would be -2, so
					// everything from 140 to the end is cut instead.
					int deleteStart = selectionStart - (temp.length() - MAX_LENGTH);
					if (deleteStart < 0) {
						s.delete(MAX_LENGTH, s.length());
					} else {
						s.delete(deleteStart, selectionEnd);
					}
					group_chat_create_et_information.setText(s);
					// Puts the cursor at the end after setText replaces the content.
					group_chat_create_et_information.setSelection(s.length());
					//此处可自定义弹窗
					showToast(getText(R.string.input_max_140));
				}
			}
		});
		//选择收费
		group_chat_create_rl_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps both images so that only the paid box appears ticked. This matches the
				// value that type now holds.
				type="2";
				group_chat_create_iv_charge.setImageResource(R.drawable.group_chat_checkbox_on);
				group_chat_create_iv_free.setImageResource(R.drawable.group_chat_checkbox_off);
			}
		});
		//选择免费
		group_chat_create_rl_free.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="1";
				group_chat_create_iv_charge.setImageResource(R.drawable.group_chat_checkbox_off);
				group_chat_create_iv_free.setImageResource(R.drawable.group_chat_checkbox_on);
			}
		});
		//确定
		group_chat_create_bt_determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = group_chat_create_et_name.getText().toString();
				// Emptiness is checked after formatBlankSpace. When the result is empty, the name
				// field's hint is shown as the toast and nothing is sent.
				title = StringUtil.formatBlankSpace(title);
				if (TextUtils.isEmpty(title)) {
					showToast(group_chat_create_et_name.getHint());
					return;
				}
				String information=group_chat_create_et_information.getText().toString();
				information = StringUtil.formatBlankSpace(information);
				Map<String, String> params = new HashMap<String, String>();
				params.put("title",title);
				// A classroom circle always sends type "3" and a family doctor circle sends "4",
				// overriding the fee choice. Any other group_type sends the "1" or "2" held in
				// type.
				if(!TextUtils.isEmpty(group_type)&&group_type.equals("classroom")){
					params.put("type", "3");
				}else if(!TextUtils.isEmpty(group_type)&&group_type.equals("familyDoctor")){
					params.put("type", "4");
				}else{
					params.put("type", type);
				}
				// The intro key is left out entirely when the description is empty.
				if(!TextUtils.isEmpty(information))params.put("intro",information);
				BaseActivity.TimeConsumingTask t = new TimeConsumingTask(ActivityGroupChatCreate.this);
				// The arguments are the full endpoint URL, the form parameters, the progress
				// message shown while saving, and the HTTP method.
				t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_GROUP_CREATE, params, "正在保存...", "POST");
			}
		});

	}

	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		// A null or empty reply skips parsing and sets no result. The success toast is still shown
		// and the screen still closes.
		if(obj!=null&&!TextUtils.isEmpty(obj.toString())){
			LogUtil.e(TAG,"##-->>创建群结果："+obj.toString());
			try{
				GroupChatMyList groupChatMyList=new GroupChatMyList();
				// The reply must be a JSONObject for this cast to work. Only JSONException is
				// caught below.
				JSONObject jsonObject=(JSONObject)obj;
				// Each field is copied only when it is present, non-null and non-empty. Absent
				// fields stay at the GroupChatMyList defaults.
				if(!jsonObject.isNull("group_id")){
					String group_id=jsonObject.getString("group_id");
					if(!TextUtils.isEmpty(group_id)){
						groupChatMyList.setGroup_id(group_id);
					}
				}
				if(!jsonObject.isNull("logo")){
					String logo=jsonObject.getString("logo");
					if(!TextUtils.isEmpty(logo)){
						groupChatMyList.setLogo(logo);
					}
				}
				if(!jsonObject.isNull("user_id")){
					String user_id=jsonObject.getString("user_id");
					if(!TextUtils.isEmpty(user_id)){
						groupChatMyList.setUser_id(user_id);
					}
				}
				if(!jsonObject.isNull("title")){
					String title=jsonObject.getString("title");
					if(!TextUtils.isEmpty(title)){
						groupChatMyList.setTitle(title);
					}
				}
				if(!jsonObject.isNull("created_time")){
					String created_time=jsonObject.getString("created_time");
					if(!TextUtils.isEmpty(created_time)){
						groupChatMyList.setCreated_time(created_time);
					}
				}
				if(!jsonObject.isNull("type")){
					// This local type shadows the fee-choice field. It holds the server's circle
					// type, not the user's selection.
					String type=jsonObject.getString("type");
					if(!TextUtils.isEmpty(type)){
						groupChatMyList.setType(type);
					}
				}
				if(!jsonObject.isNull("is_dissolved")){
					String is_dissolved=jsonObject.getString("is_dissolved");
					if(!TextUtils.isEmpty(is_dissolved)){
						groupChatMyList.setIs_dissolved(is_dissolved);
					}
				}
				// realname is nested inside the userinfo object rather than sitting at the top
				// level.
				if(!jsonObject.isNull("userinfo")){
					JSONObject jsonObject2=jsonObject.getJSONObject("userinfo");
					if(!jsonObject2.isNull("realname")){
						String realname=jsonObject2.getString("realname");
						if(!TextUtils.isEmpty(realname)){
							groupChatMyList.setRealname(realname);
						}
					}
				}
				// The result is set only when parsing finishes without a JSONException. The caller
				// receives the circle under the extra key "GroupChatMyList".
				Intent intent=new Intent(this, ActivityGroupChatMyList.class);
				intent.putExtra("GroupChatMyList", groupChatMyList);
				setResult(RESULT_OK, intent);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		showToast(getString(R.string.group_chat_create_toast_ok));
		// Closes through the back handler in every case, whether or not a result was set.
		onClickTopBack(null);
	}
}
