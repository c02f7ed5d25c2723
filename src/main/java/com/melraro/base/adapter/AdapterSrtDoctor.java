package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.adapter.AdapterBase;
import com.renmetec.kuizhaoyi.interfaces.InterfacesNetGetPostResult;
import com.renmetec.kuizhaoyi.nets.NetGetPost;
import com.renmetec.kuizhaoyi.utils.UtilsMy;
import com.melraro.base.R;
import com.melraro.base.activity.ActivitySrtList;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.enums.NetResultCode;
import com.melraro.base.model.SrtTemplate;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsHttpHeaders;
import com.melraro.base.utils.UtilsNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists SRT templates for the user given by userId and userName. Each row opens a preview, sends
 * the template after confirmation, or opens ActivitySrtList in view mode (2) or statistics mode
 * (1).
 */
public class AdapterSrtDoctor extends AdapterBase{
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<SrtTemplate> srtTemplates;
	private JSONUtil jsonUtil;
	private UtilsDialog utilsDialog;
	private SrtTemplate srtTemplateOnClick;
	private String userId;
	private String userName;

	public AdapterSrtDoctor(Context context, ArrayList<SrtTemplate> srtTemplates, String userId, String userName){
		utilsDialog = new UtilsDialog(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.srtTemplates = srtTemplates;
		jsonUtil = new JSONUtil(context);
		this.userId = userId;
		this.userName = userName;
	}
	
	/**
	 * This replaces the list reference and redraws the rows.
	 */
	public void setData(ArrayList<SrtTemplate> srtTemplates){
		this.srtTemplates = srtTemplates;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return srtTemplates.size();
	}

	@Override
	public Object getItem(int position) {
		return srtTemplates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	private class ViewHolder {
		private TextView adapter_srt_doctor_name;
		private View adapter_srt_doctor_rl;
		private View adapter_srt_doctor_send;
		private View adapter_srt_doctor_look;
		private View adapter_srt_doctor_statistical;
		private View adapter_srt_doctor_red;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.adapter_srt_doctor, null);
			viewHolder = new ViewHolder();
			viewHolder.adapter_srt_doctor_name = (TextView) convertView.findViewById(R.id.adapter_srt_doctor_name);
			viewHolder.adapter_srt_doctor_rl = convertView .findViewById(R.id.adapter_srt_doctor_rl);
			viewHolder.adapter_srt_doctor_send = convertView .findViewById(R.id.adapter_srt_doctor_send);
			viewHolder.adapter_srt_doctor_look = convertView .findViewById(R.id.adapter_srt_doctor_look);
			viewHolder.adapter_srt_doctor_statistical = convertView .findViewById(R.id.adapter_srt_doctor_statistical);
			viewHolder.adapter_srt_doctor_red = convertView .findViewById(R.id.adapter_srt_doctor_red);

			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SrtTemplate srtTemplate = srtTemplates.get(position);
		String type = srtTemplate.getType();
		String templateId = srtTemplate.getTemplateId();

		// The survey map is parsed again for every bound row. The red dot needs both lists
		// present, userId in userIds and this templateId in templateIds. The two lists are checked
		// separately, not as pairs.
		Map<String, ArrayList<String>> map = jsonUtil.JSONToSurveyExist();
		ArrayList<String> userIds = map.get("userIds");
		ArrayList<String> templateIds = map.get("templateIds");
		
		viewHolder.adapter_srt_doctor_name.setText(srtTemplate.getName());
		// The statistics button exists only for type "3". A null, empty or other type hides it.
		if(!TextUtils.isEmpty(type)){
			if(type.equals("3")){
				viewHolder.adapter_srt_doctor_statistical.setVisibility(View.VISIBLE);
			} else{
				viewHolder.adapter_srt_doctor_statistical.setVisibility(View.GONE);
			}
		} else{
			viewHolder.adapter_srt_doctor_statistical.setVisibility(View.GONE);
		}

		if(userIds != null && userIds.contains(userId) && templateIds!= null && !TextUtils.isEmpty(templateId) && templateIds.contains(templateId)){
			viewHolder.adapter_srt_doctor_red.setVisibility(View.VISIBLE);
		} else{
			viewHolder.adapter_srt_doctor_red.setVisibility(View.GONE);
		}

		initListener(viewHolder, position);
		return super.getView(position, convertView, parent);
	}
	
	/**
	 * Listeners are rebuilt on each bind and capture only the position. They read srtTemplates at
	 * click time, so after setData a click uses the new list at that index.
	 */
	private void initListener(ViewHolder viewHolder, final int position){
		//跳转到问卷
		viewHolder.adapter_srt_doctor_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SrtTemplate srtTemplate = srtTemplates.get(position);
				String templateId = srtTemplate.getTemplateId();
				String type = srtTemplate.getType();

				String url = "";
				// Only types "1", "2" and "3" have a preview base. Any other non-empty type passes
				// an empty base to UtilsNet.get, and an empty type opens ActivityWeb with "".
				if(!TextUtils.isEmpty(type)){
					if(type.equals("1")){
						url = ServiceConstants.WAB_SRT_QUESTION_ZABS_PREVIEW;
					} else if (type.equals("2")){
						url = ServiceConstants.WAB_SRT_QUESTION_NPI_PREVIEW;
					} else if (type.equals("3")){
						url = ServiceConstants.WAB_SRT_QUESTION_JSK_PREVIEW;
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("sender_id", MyApplication.loginUserId);
					params.put("user_id", userId);
					params.put("template_id", templateId);
					url = UtilsNet.get(url, params);
				}
				Intent intent = new Intent(context, ActivityWeb.class);
				intent.putExtra("webUrl", url);
				intent.putExtra("isShowActionBar", false);
				intent.putExtra("IS_NEED_WEB_VIEW_GO_BACK", false);
				context.startActivity(intent);
				// The context must be an Activity for the transition cast.
				Const.overridePendingTransition((Activity) context);
			}
		});

		
		//发送
		viewHolder.adapter_srt_doctor_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tapped template is kept in a field because the confirm listener is shared.
				// The last tapped send is the one sent when confirm is pressed.
				srtTemplateOnClick = srtTemplates.get(position);
				String title = context.getString(R.string.dialog_title_warm_prompt);
				String message = String.format(context.getString(R.string.dialog_message_send_template), userName, srtTemplateOnClick.getName());

				utilsDialog.showConfirm(title, message, doConfirmDialogOn, doConfirmDialogOff);
			}
		});
		//查看
		viewHolder.adapter_srt_doctor_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ActivitySrtList.class);
				intent.putExtra("activityType", 2);//type	int	查看SRT列表类型，1统计，2发送给病人列表（我创建的SRT)
				intent.putExtra("userId", userId);
				intent.putExtra("templateId", srtTemplates.get(position).getTemplateId());
				intent.putExtra("templateType", srtTemplates.get(position).getType());

				context.startActivity(intent);
				Const.overridePendingTransition((Activity) context);
			}
		});
		//统计
		viewHolder.adapter_srt_doctor_statistical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ActivitySrtList.class);
				intent.putExtra("activityType", 1);//type	int	查看SRT列表类型，1统计，2发送给病人列表（我创建的SRT)
				intent.putExtra("userId", userId);
				intent.putExtra("templateId", srtTemplates.get(position).getTemplateId());
				intent.putExtra("templateType", srtTemplates.get(position).getType());

				context.startActivity(intent);
				Const.overridePendingTransition((Activity) context);
			}
		});
	}

	private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();

			initNet(srtTemplateOnClick.getTemplateId());
		}
	};

	private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			utilsDialog.dismissConfirm();
		}
	};

	/**
	 * Without a network nothing is sent and nothing is shown to the user.
	 */
	private void initNet(String templateId) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			String url = ServiceConstants.POST_TEMPLATE_SEND;
			Map<String, String> params = new HashMap<String, String>();
			params.put("template_id", templateId);
			params.put("sernder_id", MyApplication.loginUserId);
			params.put("user_id", userId);

			NetGetPost netGetPostV2 = new NetGetPost(context, interfacesNetGetPostResult, "");
			netGetPostV2.execute(url, params, UtilsHttpHeaders.getHeaders(context), "GET");
		}
	}

	private InterfacesNetGetPostResult interfacesNetGetPostResult = new InterfacesNetGetPostResult() {

		@Override
		public void onProgressUpdateNetGetPostV2Result(Integer value) {
		}

		@Override
		public void onPreExecuteNetGetPostV2Result() {
			utilsDialog.showWaiting(context.getString(R.string.msg_send));
		}

		@Override
		public void onPostExecuteNetGetPostV2Result(String result, Object obj) {
			// Any result code other than success shows send_failure. On success the server's
			// "message" is shown, or send_success if it is absent.
			utilsDialog.dismissConfirm();

			Message msg = MessageUtil.genMessage(result, context);
			if (msg.what == NetResultCode.RESULT_SUCCESS.getValue()) {
				onSuccess(msg.obj);
			} else {
				utilsDialog.showToast(context.getString(R.string.send_failure));
			}
		}
	};

	/**
	 * The result is assumed to be a JSONObject. Any exception, including a failed cast, is ignored
	 * and no toast appears.
	 */
	private void onSuccess(Object obj) {
		try {
			JSONObject jsonObject = (JSONObject) obj;
			String message = UtilsMy.JSONGetString(jsonObject, "message", context.getString(R.string.send_success));

			utilsDialog.showToast(message);
		} catch (Exception e) {
		}
	}
	
}
