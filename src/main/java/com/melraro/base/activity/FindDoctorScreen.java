/*
 * Lets the user search doctors by name, page through the results, and open a doctor's details; it
 * also handles scanned QR text that points to a doctor or a group. Each request goes through
 * BaseActivity.TimeConsumingTask, and the shared flag field records which request is in flight so
 * that doSuccess, doFailed and doError know how to read its result. Search results are stored in
 * doctorList, which the adapter holds by reference. The group flow takes two requests in a row:
 * first the user's own groups, then, only if the user is not a member, the group's info.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Doctor;
import com.melraro.base.utils.CallbackImplements;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public class FindDoctorScreen extends BaseNavigateActivity {
	private static final String TAG = "FindDoctorScreen";
	private EditText searchEditText = null;

	private ImageView cancelImageView = null;

	/**
	 * Pull-to-refresh list: its refresh and load callbacks drive paging, and onRefreshComplete
	 * must be called after every search attempt so the list leaves its loading state.
	 */
	private CustomerListView customerListView = null;

	private MessageAdapter doctorAdapter = null;

	/**
	 * The same list object is handed to MessageAdapter, so clearing or adding here changes the
	 * adapter's data once notifyDataSetChanged is called.
	 */
	private List<Doctor> doctorList = new ArrayList<Doctor>();

	/**
	 * Set just before each request is started and checked in doSuccess, doFailed and doError; a
	 * newer request overwrites it, so a response is always read according to the latest request.
	 */
	private String flag = "";

	/**
	 * Page number of the next search request, 1-based; load-more raises it before requesting, and
	 * a failed or skipped search lowers it again.
	 */
	private int page = 1;

	/**
	 * True only until the first search request is made; it is passed to that request's task and
	 * cleared right after.
	 */
	private boolean isFristOpen = true;
	
	/**
	 * Latest scanned text, kept in a field so that showConfirmDialog and its button handler can
	 * read it.
	 */
	private String contents;
	
	private RelativeLayout  finddoctor_rl_null;
	
	/**
	 * Group id from the scanned code, kept because the group-list and group-info responses arrive
	 * later in doSuccess.
	 */
	private String groupIdString;
	/**
	 * Request code for the group info screen; it is distinct from the scan request code 0 handled
	 * in onActivityResult.
	 */
	private static final int RESULT_APPLY_GROUP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);

		searchEditText = (EditText) findViewById(R.id.finddoctor_search);
		cancelImageView = (ImageView) findViewById(R.id.finddoctor_cancel);
		customerListView = (CustomerListView) findViewById(R.id.finddoctor_listview);
		finddoctor_rl_null=(RelativeLayout)findViewById(R.id.finddoctor_rl_null);
		doctorAdapter = new MessageAdapter(doctorList);
		customerListView.setAdapter(doctorAdapter);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts from page 1, which makes doSuccess clear the old
				// results.
				page = 1;
				doSearch();
			}
		});
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Raised before requesting, so a failed or empty-query search must lower it again;
				// doSearch, doFailed and doError do that.
				page++;
				doSearch();
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The user id is read back from the row's text view, which getView fills with
				// doctor.getDoctorId().
				TextView userIdTextView = (TextView) view
						.findViewById(R.id.doctor_userid);
				String userId=userIdTextView.getText().toString();
				goDoctorInfo(userId);
			}
		});
		
		boolean isOpenScan=getIntent().getBooleanExtra("isOpenScan", false);
		if (isOpenScan) {
			setScanVisibility(true);
		}
		
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are stripped, so an input made only of spaces counts as empty and the
				// clear icon stays hidden.
				String queryString = searchEditText.getText().toString()
						.replace(" ", "");
				if (StringUtil.isEmpty(queryString)) {
					cancelImageView.setVisibility(View.INVISIBLE);
				} else {
					cancelImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL is the action id reported for the Enter key, so both the keyboard's
				// search action and Enter start a search.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){

					String queryString = searchEditText.getText().toString()
							.replace(" ", "");
					if(StringUtil.isNotEmpty(queryString)){
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm.isActive()){
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
						}
						page = 1;
						doSearch();
					}else{
						showToast(getText(R.string.msg_finddoctor_search));
					}
					// Returning true consumes the action even when the query is empty, so only the
					// toast is shown.
					return true;
				}
				return false;
			}
			
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 0 carries scanned text in the "SCAN_RESULT" extra; other results are
		// ignored unless RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				contents = intent.getStringExtra("SCAN_RESULT");
				if(!TextUtils.isEmpty(contents)){
					// Text without the QR host, or with the host but no known path marker, falls
					// through to the confirm dialog. Member links only show a no-permission toast.
					if(contents.contains(ServiceConstants.QR_HOST)){
						if(contents.contains(ServiceConstants.WAP_PICC_DOCTOR)){
							if(contents.contains("?")){
								// The query string is cut off first, so for text like
								// "...<marker>42?x=1" the split below yields ["...", "42"] and 42
								// is used as the id.
								contents = contents.split("\\?")[0];
							}
							String[] doctorParts = contents.split(ServiceConstants.WAP_PICC_DOCTOR);
							if (doctorParts.length > 1) {
								goDoctorInfo(doctorParts[1]);
							}
						}else if(contents.contains(ServiceConstants.WAP_JUMP_MEMBER)){
							ActivityBase.showToast(this, getString(R.string.group_chat_setting_no_right));///跳转详情，需要授权限制
						}else if (contents.contains(ServiceConstants.WAP_GROUP)){
							if(contents.contains("?")){
								contents = contents.split("\\?")[0];
							}
							// If nothing follows the marker, the split has one element and nothing
							// is opened.
							String[] groupParts = contents.split(ServiceConstants.WAP_GROUP);
							if (groupParts.length > 1) {
								goGroupInfo(groupParts[1]);
							}
						}else{
							showConfirmDialog();
						}
					}else{
						showConfirmDialog();
					}
				}
				break;
			case RESULT_APPLY_GROUP://申请会诊论结果返回
				showToast(getString(R.string.group_chat_setting_information_appay_ok));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Starts the first step of the group flow: it fetches the user's own groups, and doSuccess
	 * then checks whether groupId is among them.
	 */
	private void goGroupInfo(String groupId) {
		this.groupIdString = groupId;
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "getGroupList";
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					FindDoctorScreen.this);
			String url = ServiceConstants.BASEURL
					+ ServiceConstants.GET_DOCTOR_MY_GROUP;
			t.execute(url, null, "正在加载...", "GET");
		}
	}
	
	/**
	 * Second step of the group flow, called only from doSuccess when the user is not in the group;
	 * its response goes to the group info screen.
	 */
	private void getGroupInfo(String groupId) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "getGroupInfo";
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					FindDoctorScreen.this);

			String url = ServiceConstants.BASEURL
					+ ServiceConstants.GET_GROUP_INFO;

			url += "?group_id=" + groupId;
			t.execute(url, null, "正在加载...", "GET");
		}
	}


	/**
	 * Sends one search request for the current page. The query is read from the field with spaces
	 * removed. With an empty query or no network no request is sent, and page is moved back so
	 * that the next load-more asks for the same page again.
	 */
	private void doSearch() {
		String queryString = searchEditText.getText().toString()
				.replace(" ", "");
		if (TextUtils.isEmpty(queryString)) {
			if (page > 1) {
				page--;
			}
			customerListView.onRefreshComplete();
			return;
		}
		
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "searchNew";
			// With page 2 and the query "ab", the URL ends in "?page=2&realname=ab". The query is
			// appended URL-encoded.
			String params = "?page=" + page;
			params += "&realname=" + Uri.encode(queryString);

			// The first-open flag is passed only here; after the first request it stays false for
			// the lifetime of the screen.
			TimeConsumingTask t = new TimeConsumingTask(FindDoctorScreen.this,
					isFristOpen);
			String url = ServiceConstants.BASEURL
					+ ServiceConstants.GET_DOCTOR_PAGINATOR + params;
			
			t.execute(url, null, "正在搜索...", "GET");
			isFristOpen = false;

		} else {
			if (page > 1) {
				page--;
			}
			customerListView.onRefreshComplete();
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Called first so the list leaves its loading state whatever the flag and whether parsing
		// succeeds.
		customerListView.onRefreshComplete();
		if (flag.equals("searchNew")) {
			JSONObject data = (JSONObject) obj;
			JSONArray jsonArray;
			try {
				// This local page comes from the response and shadows the field, so the list is
				// cleared only when the server reports page 1.
				int page = data.getInt("page");
				int total = data.getInt("total");
				
				jsonArray = data.getJSONArray("list");
				if (page == 1) {
					doctorList.clear();
				}
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Doctor doctor = new Doctor();
						if (!jsonObject.isNull("user_id")){
							doctor.setDoctorId(jsonObject.getString("user_id"));
						}
						if (!jsonObject.isNull("hospital_title")){
							doctor.setHospital(jsonObject
									.getString("hospital_title"));
						}
						
						if (!jsonObject.isNull("realname")){
							doctor.setUserName(jsonObject.getString("realname"));
						}						
						if (!jsonObject.isNull("head")) {
							doctor.setImage(jsonObject.getString("head"));
						}

						doctorList.add(doctor);
					}
				} 
				
				// Example: with total 25 and 10 items after page 1, the footer shows; after page 3
				// brings the count to 25, it hides.
				if (total > doctorList.size()){
					customerListView.setFooterVisibility(View.VISIBLE);
				}else{
					customerListView.setFooterVisibility(View.GONE);
				}
				
				doctorAdapter.notifyDataSetChanged();

				// The empty view is shown only when no doctors are held at all after merging this
				// page.
				if(doctorList.size() == 0){
					finddoctor_rl_null.setVisibility(View.VISIBLE);
				} else {
					finddoctor_rl_null.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (flag.equals("search")) {
			doctorList.clear();
			JSONObject jsonObject = (JSONObject) obj;
			if (!jsonObject.isNull("list")) {
				JSONArray jsonArray = new JSONArray();
				try {
					jsonArray = jsonObject.getJSONArray("list");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					Doctor doctor = new Doctor();
					try {
						if (!jsonArray.getJSONObject(i).isNull("hospital")) {
							doctor.setHospital(jsonArray.getJSONObject(i)
									.getJSONObject("hospital").getString("title"));
						}
						if (!jsonArray.getJSONObject(i).isNull("userinfo")) {
							doctor.setUserName(jsonArray.getJSONObject(i)
									.getJSONObject("userinfo").getString("realname"));
							doctor.setImage(jsonArray.getJSONObject(i)
									.getJSONObject("userinfo").getString("head"));
							doctor.setDoctorId(jsonArray.getJSONObject(i)
									.getJSONObject("userinfo").getString("user_id"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					doctorList.add(doctor);
				}
			}
			if(doctorList.size() == 0){
				finddoctor_rl_null.setVisibility(View.VISIBLE);
			} else {
				finddoctor_rl_null.setVisibility(View.GONE);
			} 
			
			doctorAdapter.notifyDataSetChanged();
		}else if(flag.equals("getGroupList")){
			// The groups array is scanned for an entry whose group_id equals the scanned id;
			// entries without group_id are skipped.
			if(obj!=null&&!TextUtils.isEmpty(obj.toString())){
				LogUtil.e(TAG, "##-->>得到我的会诊群："+obj.toString());
				try {
					JSONObject jsonObjectData=(JSONObject) obj;
					if (!jsonObjectData.isNull("groups")) {
						boolean isGroup=false;
						JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (!jsonObject.isNull("group_id")){
								String group_id=jsonObject.getString("group_id");
								if(groupIdString.equals(group_id)){
									isGroup=true;
									break;
								}
							}
						}
						
						// A member goes straight to the group chat; otherwise the info request
						// follows, and its result comes back through this same method with the
						// flag "getGroupInfo".
						if(isGroup){//已在该群
							Intent intent = new Intent(this,
									ActivityGroupChat.class);
							intent.putExtra("groupId", groupIdString);//组ID
							this.startActivity(intent);
							Const.overridePendingTransition(this);
							return;
						}else{//不在该群
							getGroupInfo(groupIdString);
							return;
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		else if(flag.equals("getGroupInfo")){
			// The raw response text is forwarded as "group_info", and the screen is started for
			// result so a successful apply shows a toast in onActivityResult.
			Intent intent = new Intent(this,
					ActivityGroupChatSettingInformation.class);
			intent.putExtra("group_id", groupIdString);//组ID
			intent.putExtra("group_info", obj.toString());
			this.startActivityForResult(intent, RESULT_APPLY_GROUP);
	    	Const.overridePendingTransition(this);
	    	return;
	    	
		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		// The decrement applies only to searches and undoes the load-more increment, so retrying
		// asks for the same page; page 1 is never lowered.
		if (flag.equals("searchNew") && page > 1) {
			page--;
		}
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		if (flag.equals("searchNew") && page > 1) {
			page--;
		}
		customerListView.onRefreshComplete();
	}

	/**
	 * Opens the doctor detail screen; the id comes either from a list row or from a scanned doctor
	 * link.
	 */
	private void goDoctorInfo(String userId) {
		Intent intent = new Intent(this, DoctorInfoScreen.class);
		intent.putExtra("doctorId", userId);
		startActivity(intent);
		Const.overridePendingTransition(this);
	}

	@Override
	public void onClickCancel(View view) {
		// Clearing the text also hides the clear icon through the text watcher; the results and
		// the footer are reset here directly.
		searchEditText.setText("");
		doctorList.clear();
		doctorAdapter.notifyDataSetChanged();
		customerListView.onRefreshComplete();
		customerListView.setFooterVisibility(View.GONE);
	}

	/**
	 * Renders each Doctor as a row with name, hospital, hidden user id and avatar, reading from
	 * the activity's shared list.
	 */
	class MessageAdapter extends BaseAdapter {
		private List<Doctor> doctorList = new ArrayList<Doctor>();
		private SyncImageLoader syncImageLoader = new SyncImageLoader();
		
		
		TextView nameTextView;
		TextView hospitalTextView;
		TextView userIdTextView;
		ImageView imgImageView;

		public MessageAdapter(List<Doctor> DoctorList) {
			this.doctorList = DoctorList;
		}

		@Override
		public int getCount() {
			return doctorList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A new row view is inflated on every call, and the widget fields are overwritten each
			// time, so they always hold the last row built.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.doctor_item, null);
			imgImageView = (ImageView) view.findViewById(R.id.doctor_img);
			nameTextView = (TextView) view
					.findViewById(R.id.doctor_name);
			hospitalTextView = (TextView) view
					.findViewById(R.id.doctor_hospital);
			userIdTextView=(TextView) view
					.findViewById(R.id.doctor_userid);
			Doctor doctor = doctorList.get(position);
			// The keyword is read live from the search box. Example: for the name "Li Ab" and the
			// keyword "Ab", the text becomes "Li <font color='#F37800'>Ab</font>", which
			// Html.fromHtml renders in color.
			String keyWord = searchEditText.getText().toString().replace(" ", "");
			// 高亮关键字（按字面匹配）
			String text = doctor.getUserName().replace(keyWord,
					"<font color='#F37800'>" + keyWord + "</font>");
			nameTextView.setText(Html.fromHtml(text));
			hospitalTextView.setText(doctor.getHospital());
			userIdTextView.setText(doctor.getDoctorId());

			CallbackImplements callbackImplements = new CallbackImplements(imgImageView);// 避免重绘
			// A non-null return is shown at once; on null the row keeps the layout's default
			// image, and the loader is given a callback built around this row's ImageView.
			Drawable cacheImage = syncImageLoader
					.loadDrawable(doctor.getImage(),callbackImplements);

			if (cacheImage != null) {
				imgImageView.setImageDrawable(cacheImage);
			}
			return view;
		}
	}
	
	/**
	 * 显示二维码识别的结果，系统弹出
	 */
	private void showConfirmDialog(){
		// The dialog's message appends the raw scanned text; confirming tries to open that text as
		// a URI with ACTION_VIEW.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getText(R.string.msg_confirm_barcode_title));
		dialog.setMessage(getText(R.string.msg_confirm_barcode_message) + contents);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE , getText(R.string.msg_confirm_barcode_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (StringUtil.isNotEmpty(contents)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse(contents);   
			        intent.setData(content_url);
			        try {
			        	startActivity(intent);
			        	Const.overridePendingTransition(FindDoctorScreen.this);
			        } catch (ActivityNotFoundException e) {
			        	e.printStackTrace();
			        }
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE , getText(R.string.msg_confirm_barcode_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
