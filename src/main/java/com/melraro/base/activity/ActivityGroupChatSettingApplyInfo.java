/*
 * Shows one group-chat join application passed in through the Intent and lets the user agree to it
 * or reject it. onCreate binds the views, then initData fills them from the GroupChatApply extra
 * and fetches group info when no group name was passed; initListener wires the two buttons. Each
 * request runs through BaseActivity.TimeConsumingTask and is answered in doSuccess, which reads
 * the shared flag field to tell which request finished. Agree and reject answers set RESULT_OK
 * with a result_type of 200 or 300 and then call onClickTopBack.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatApply;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityGroupChatSettingApplyInfo extends BaseNavigateActivity{
	
	private final static String TAG="ActivityGroupChatSettingApplyInfo";
	
	/**
	 * Set just before each request starts, to one of the three values in initNet, initNetAgree or
	 * initNetReject; doSuccess branches on it, so it decides how the next response is read.
	 */
	private String flag;
	
	private LinearLayout adapter_group_chat_apply_info_ll_bt;
	private ImageView adapter_group_chat_apply_info_iv_ico;
	private ImageView adapter_group_chat_apply_info_iv_certification;
	private ImageView adapter_group_chat_apply_info_iv_head;
	private TextView adapter_group_chat_apply_info_tv_realname;
	private TextView adapter_group_chat_apply_info_tv_hospital;
	private TextView adapter_group_chat_apply_info_tv_department;
	private TextView adapter_group_chat_apply_info_tv_title;
	private TextView adapter_group_chat_apply_info_tv_instructions;
	private TextView adapter_group_chat_apply_info_tv_instructions2;
	private Button adapter_group_chat_apply_info_bt_agree;
	private Button adapter_group_chat_apply_info_bt_reject;
	
	/**
	 * The application, group name, group logo URL and group_id all come from Intent extras in
	 * initData; agree and reject send group_id and the applicant's user id from here.
	 */
	private GroupChatApply groupChatApply;
	private String groupName;
	private String groupHead;
	private String group_id;
	
	/**
	 * options draws the applicant avatar and options1 the group logo; they differ only in the
	 * placeholder shown while loading.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById only finds views in the inflated layout.
		this.setContentView(R.layout.activity_group_chat_setting_apply_info);
		// initData writes into the bound views, so it has to run after initView.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		adapter_group_chat_apply_info_ll_bt=(LinearLayout)findViewById(R.id.adapter_group_chat_apply_info_ll_bt);
		adapter_group_chat_apply_info_iv_ico=(ImageView) findViewById(R.id.adapter_group_chat_apply_info_iv_ico);
		adapter_group_chat_apply_info_iv_certification=(ImageView) findViewById(R.id.adapter_group_chat_apply_info_iv_certification);
		adapter_group_chat_apply_info_iv_head=(ImageView) findViewById(R.id.adapter_group_chat_apply_info_iv_head);
		adapter_group_chat_apply_info_tv_realname=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_realname);
		adapter_group_chat_apply_info_tv_hospital=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_hospital);
		adapter_group_chat_apply_info_tv_department=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_department);
		adapter_group_chat_apply_info_tv_title=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_title);
		adapter_group_chat_apply_info_tv_instructions=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_instructions);
		adapter_group_chat_apply_info_tv_instructions2=(TextView) findViewById(R.id.adapter_group_chat_apply_info_tv_instructions2);
		adapter_group_chat_apply_info_bt_agree=(Button) findViewById(R.id.adapter_group_chat_apply_info_bt_agree);
		adapter_group_chat_apply_info_bt_reject=(Button) findViewById(R.id.adapter_group_chat_apply_info_bt_reject);
	}
	
	private void initData(){
		// Both option sets cache in memory and on disk, decode as RGB_565 and round corners with a
		// radius of 15 through RoundedBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_logo)
		.showImageForEmptyUri(R.drawable.user_logo)
		.showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(15)).build();
		options1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.group_chat_logo_default)
		.showImageForEmptyUri(R.drawable.user_logo)
		.showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(15)).build();
		
		Intent intent=getIntent();
		
		groupName=intent.getStringExtra("groupName");
		groupHead=intent.getStringExtra("groupHead");
		group_id=intent.getStringExtra("group_id");
		// Its getters are called below with no null check, so the GroupChatApply extra must be
		// present or onCreate throws.
		groupChatApply=(GroupChatApply) intent.getSerializableExtra("GroupChatApply");
		
		//用户logo
		ImageLoader.getInstance().displayImage(groupChatApply.getHead(), adapter_group_chat_apply_info_iv_ico, options);
		
		//用户真实名称
		adapter_group_chat_apply_info_tv_realname.setText(groupChatApply.getRealname());
		
		//申请理由
		if(!

		TextUtils.isEmpty(groupChatApply.getContent()))

		{
			
			// Wraps the reason in curly quotes; with empty content the view keeps its layout text.
			adapter_group_chat_apply_info_tv_instructions2.setText("“"+groupChatApply.getContent()+"”");
		}
		
		//用户信息
		if(!

		TextUtils.isEmpty(groupChatApply.getUtype())&&groupChatApply.getUtype().equals("1"))

		{
			//是否证实
			if(groupChatApply.getIs_verified().equals("1")){
				//已经认证
				adapter_group_chat_apply_info_iv_certification.setVisibility(View.VISIBLE);
			}else{
				//未认证
				adapter_group_chat_apply_info_iv_certification.setVisibility(View.GONE);
			}
			
			// Used when utype is "1". is_verified "1" shows the certification badge, any other
			// value hides it. The department line joins two titles with a dash, so "Internal" and
			// "Cardiology" give the label followed by "Internal-Cardiology".
			adapter_group_chat_apply_info_tv_hospital.setText(getString(R.string.doctorinfo_label_hospital)+""+groupChatApply.getHospital_title());
			adapter_group_chat_apply_info_tv_department.setText(getString(R.string.doctorinfo_label_office)+""+groupChatApply.getPoffice_title()+"-"+groupChatApply.getOffice_title());
			adapter_group_chat_apply_info_tv_title.setText(getString(R.string.doctorinfo_label_rank)+""+groupChatApply.getRank_title());
		}else{
			// Any other utype, empty included, hides department and rank and reuses the hospital
			// view for province and city, joined by a space.
			adapter_group_chat_apply_info_tv_department.setVisibility(View.GONE);
			adapter_group_chat_apply_info_tv_title.setVisibility(View.GONE);
			adapter_group_chat_apply_info_tv_hospital.setText(getString(R.string.address2)+""+groupChatApply.getProvince_title()+" "+groupChatApply.getCity_title());
		}
		
		//申请状态
		if(groupChatApply.getDeal_status().equals("100")){
			// deal_status "100" shows the agree and reject buttons and "200" or "300" hide them;
			// any other value leaves the layout's own visibility. The same 200 and 300 are the
			// result_type values sent back after agree or reject.
			adapter_group_chat_apply_info_ll_bt.setVisibility(View.VISIBLE);
		}else if(groupChatApply.getDeal_status().equals("200")){
			adapter_group_chat_apply_info_ll_bt.setVisibility(View.GONE);
		}else if(groupChatApply.getDeal_status().equals("300")){
			adapter_group_chat_apply_info_ll_bt.setVisibility(View.GONE);
		}
		// With no group name passed, the name and logo are fetched by group_id and filled in by
		// doSuccess; otherwise they are shown directly.
		if(TextUtils.isEmpty(groupName))
		{
			//获取群信息
			initNet();
		}else
		{
			// Html.fromHtml turns the font tag into colour, so only the group name appears
			// coloured after the prefix string.
			String groupChatSettingApplyListInfoAdd=getString(R.string.group_chat_setting_apply_list_info_add)+"<font color='#2B99CC'>"+groupName+"</font>";
			adapter_group_chat_apply_info_tv_instructions.setText(Html.fromHtml(groupChatSettingApplyListInfoAdd));
			ImageLoader.getInstance().displayImage(groupHead, adapter_group_chat_apply_info_iv_head, options1);
		}
	}
	
	private void initListener(){
		adapter_group_chat_apply_info_bt_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initNetAgree();
			}
		});
		adapter_group_chat_apply_info_bt_reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initNetReject();
			}
		});
	}
	
	private void initNet(){
		// With no network, nothing is sent and flag keeps its earlier value.
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "getGroupInfo";
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			// group_id goes into the query string; if the extra was missing, string concatenation
			// sends the text "null".
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_GROUP_GET_INFO +"?group_id="+ group_id, null, "正在加载...", "GET");
		}
		
	}
	
	private void initNetAgree(){
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "postGroupApplyAgree";
			// Agree and reject send the same two fields and differ only in endpoint and flag.
			Map<String, String> params = new HashMap<String, String>();
			params.put("group_id", group_id);
			params.put("applicant", groupChatApply.getUser_id());
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_GROUP_APPLY_CONSENT, params, getString(R.string.msg_wait), "POST");
		}
		
	}
	
	private void initNetReject(){
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "postGroupApplyRefuse";
			Map<String, String> params = new HashMap<String, String>();
			params.put("group_id", group_id);
			params.put("applicant", groupChatApply.getUser_id());
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_GROUP_APPLY_REFUSE, params, getString(R.string.msg_wait), "POST");
		}
		
	}
	
	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		// Any exception in here, such as a response that is not a JSONObject failing the cast, is
		// caught and ignored, so nothing on screen changes.
		try{
			if(flag.equals("getGroupInfo")){
				if(obj!=null&&!TextUtils.isEmpty(obj.toString())){
					LogUtil.v(TAG, "##-->>Get group info："+obj.toString());
					JSONObject jsonObjectData=(JSONObject) obj;
					// Title and logo are each checked for JSON null and for empty text; a missing
					// one leaves what is already displayed.
					if(!jsonObjectData.isNull("title")&&!TextUtils.isEmpty(jsonObjectData.getString("title"))){
						groupName=jsonObjectData.getString("title");
						String groupChatSettingApplyListInfoAdd=getString(R.string.group_chat_setting_apply_list_info_add)+"<font color='#2B99CC'>"+groupName+"</font>";
						adapter_group_chat_apply_info_tv_instructions.setText(Html.fromHtml(groupChatSettingApplyListInfoAdd));
					}
					if(!jsonObjectData.isNull("logo")&&!TextUtils.isEmpty(jsonObjectData.getString("logo"))){
						groupHead=jsonObjectData.getString("logo");
						ImageLoader.getInstance().displayImage(groupHead, adapter_group_chat_apply_info_iv_head, options1);
					}
				}
			}else{
				// Both the agree and the reject answer end up here; the response body is only
				// logged, so any answer that reaches doSuccess is treated as done.
				Intent intent=new Intent(this,ActivityGroupChatSettingApply.class);
				if(flag.equals("postGroupApplyAgree")){
					if(obj!=null&&!TextUtils.isEmpty(obj.toString())){
						LogUtil.v(TAG, "##-->>Agree to apply for the results:"+obj.toString());
					}
					// 200 reports agreement to the caller, matching the deal_status value that
					// hides the buttons.
					intent.putExtra("result_type", 200);
				}else if(flag.equals("postGroupApplyRefuse")){
					if(obj!=null&&!TextUtils.isEmpty(obj.toString())){
						LogUtil.v(TAG, "##-->>Refused to apply for the results:"+obj.toString());
					}
					// 300 reports refusal, matching the other deal_status value that hides the
					// buttons.
					intent.putExtra("result_type", 300);
				}
				// The result is set before onClickTopBack is called, so the caller can read
				// result_type from the returned Intent.
				this.setResult(RESULT_OK, intent);
				this.onClickTopBack(null);
			}
		}catch(Exception e){
			
		}
		
	}
	
}
