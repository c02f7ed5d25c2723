/*
 * Lets the user search doctors by keyword, pick one, and add that doctor to a group chat by
 * posting the choice to the server. The keyboard search action starts an asynchronous GET.
 * doSuccess turns the JSON reply into Doctor objects in doctorList, which the inner adapter shares
 * and renders. A list tap marks at most one doctor as selected, tracked by selectPosition, and the
 * save button posts that doctor's id. The shared flag field records which request was last sent,
 * so doSuccess knows how to read the reply. QR scan results arriving in onActivityResult are
 * either matched against the doctor-link pattern or offered for opening in a confirmation dialog.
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
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Doctor;
import com.melraro.base.utils.CallbackImplements;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFindDoctorScreen extends BaseNavigateActivity {

	private EditText searchEditText = null;
	private ImageView cancelImageView = null;
	private CustomerListView customerListView = null;
	private MessageAdapter doctorAdapter = null;
	private List<Doctor> doctorList = new ArrayList<Doctor>();
	/**
	 * Set to "search" or "onClickSave" just before each request so doSuccess can tell the replies
	 * apart; while it is empty, doSuccess ignores any reply.
	 */
	private String flag = "";
	private ArrayList<String> groupMemberUserIds;// 群组用户Id集合
	private String group_id;// 群组Id
	private RelativeLayout finddoctor_rl_null;
	/**
	 * Index into doctorList of the single selected doctor, or -1 for none; it is reset whenever a
	 * search replaces the list.
	 */
	private int selectPosition = -1;
	/**
	 * Holds the last scanned QR text in a field because the confirmation dialog's button reads it
	 * later, after onActivityResult has returned.
	 */
	private String contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		searchEditText = (EditText) findViewById(R.id.finddoctor_search);
		cancelImageView = (ImageView) findViewById(R.id.finddoctor_cancel);
		customerListView = (CustomerListView) findViewById(R.id.finddoctor_listview);
		finddoctor_rl_null = (RelativeLayout) findViewById(R.id.finddoctor_rl_null);
		setSaveVisibility(true);
		setSaveTextView(R.string.group_chat_choose_patients_ok);
		// The scan button appears only when the caller passes isOpenScan as true; without that
		// extra it stays hidden.
		if (getIntent().getBooleanExtra("isOpenScan", false)) {
			setScanVisibility(true);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		groupMemberUserIds = intent.getStringArrayListExtra("groupMemberUserIds");
		group_id = intent.getStringExtra("group_id");
		// The adapter gets the same list instance, so clearing and refilling doctorList in
		// doSuccess, followed by notifyDataSetChanged, is enough to redraw.
		doctorAdapter = new MessageAdapter(doctorList);
		customerListView.setAdapter(doctorAdapter);
	}

	private void initListener() {
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the list view run one ahead of doctorList indices, hence position
				// - 1. Tapping an already selected doctor does nothing, so a selection can be
				// moved by tapping but not cleared.
				if (!doctorList.get(position - 1).isSelect()) {
					// Doctors already in the group are ignored: the tap returns before any
					// selection changes.
					for (int i = 0; i < groupMemberUserIds.size(); i++) {
						if (doctorList.get(position - 1).getDoctorId().equals(groupMemberUserIds.get(i))) {
							return;
						}
					}
					// Clearing the previous pick keeps the selection single. For example, with the
					// doctor at index 0 selected, a tap on the row for index 2 unselects index 0
					// and sets selectPosition to 2.
					if (selectPosition != -1) {
						doctorList.get(selectPosition).setSelect(false);
					}
					doctorList.get(position - 1).setSelect(true);
					selectPosition = position - 1;
					doctorAdapter.notifyDataSetChanged();
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are stripped before the emptiness check, so a field holding only spaces
				// keeps the clear icon hidden.
				String text = searchEditText.getText().toString().replace(" ", "");
				if (StringUtil.isEmpty(text)) {
					cancelImageView.setVisibility(View.INVISIBLE);
				} else {
					cancelImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		// 响应键盘搜索按钮
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true, consuming the event, only for the search action or IME_NULL; other
				// editor actions fall through to default handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					// A blank query shows a hint toast instead of searching; the keyboard is
					// hidden only when a request is about to be sent.
					if (StringUtil.isNotEmpty(searchEditText.getText().toString().replace(" ", ""))) {
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						doSearch();
					} else {
						ActivityFindDoctorScreen.this.showToast(getText(R.string.msg_finddoctor_search));
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	public void onClickSave(View view) {
		// Saving needs a selected doctor. The POST sends the group id and that one doctor's id as
		// doctor_user_ids, and doSuccess then closes the screen.
		if (selectPosition != -1) {
			flag = "onClickSave";
			Map<String, String> params = new HashMap<String, String>();
			params.put("group_id", group_id);
			params.put("doctor_user_ids", doctorList.get(selectPosition).getDoctorId());
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_GROUP_CHOOSE_DOCTOR, params, "正在保存...", "POST");

		} else {
			showToast(getString(R.string.group_chat_choose_doctor_null));
		}

	}

	/**
	 * 处理扫二维码扫描完成后的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 with an OK result is handled as a scan; anything else is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				contents = intent.getStringExtra("SCAN_RESULT");

				if (!TextUtils.isEmpty(contents)) {

					if (contents.contains(ServiceConstants.QR_HOST)) {
						if (contents.contains(ServiceConstants.WAP_PICC_DOCTOR)) {
							// Everything from the first '?' onward is dropped, so query parameters
							// do not end up in the doctor id.
							if (contents.contains("?")) {
								// 处理不规范的二维码扫描
								String[] content1 = contents.split("\\?");
								contents = content1[0];
							}
							// The id is the text after the doctor-link marker. The -1 limit keeps
							// a trailing empty part, so a link ending in the marker yields an
							// empty id rather than an index error.
							String doctorId = contents.split(ServiceConstants.WAP_PICC_DOCTOR, -1)[1];
							goDoctorInfo(doctorId);

						} else {
							// Scanned text that is not a doctor link on the app's QR host is
							// offered for opening in a viewer instead.
							showConfirmDialog();
						}
					} else {
						showConfirmDialog();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 搜索医生
	 */
	private void doSearch() {
		// Searches only with a non-blank query and an available network; otherwise nothing is sent
		// and no message appears. The keyword has its spaces removed and is URL-encoded, so "Li
		// Ming" is sent as "LiMing".
		if (StringUtil.isNotEmpty(searchEditText.getText().toString().replace(" ", "")) && NetworkUtil.isNetworkAvailable(this)) {
			flag = "search";
			BaseActivity.TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_SEARCH_DOCTOR
					+ "?keyword=" + Uri.encode(searchEditText.getText().toString().replace(" ", "")), null, "正在搜索...", "GET");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Only the reply matching the request recorded in flag is handled; a null or empty search
		// reply leaves the previous results on screen.
		if (flag.equals("search")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e("FindDoctor", "##-->>搜索医生：" + obj.toString());
				// The old results and the selection index are dropped together, since
				// selectPosition would otherwise point into the new list.
				doctorList.clear();
				selectPosition = -1;
				JSONObject jsonObject = (JSONObject) obj;
				if (!jsonObject.isNull("list")) {
					// Starting from an empty array means that a failed read of "list" leaves the
					// loop below with nothing to do.
					JSONArray jsonArray = new JSONArray();
					try {
						jsonArray = jsonObject.getJSONArray("list");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// A doctor is added only when its id was read, keeping the fields set before
					// any JSONException.
					for (int i = 0; i < jsonArray.length(); i++) {
						Doctor doctor = new Doctor();
						try {
							// For each entry, the hospital title and the userinfo realname, head
							// and user_id are read when those objects are present.
							if (!jsonArray.getJSONObject(i).isNull("hospital")) {
								doctor.setHospital(jsonArray.getJSONObject(i).getJSONObject("hospital").getString("title"));
							}
							if (!jsonArray.getJSONObject(i).isNull("userinfo")) {
								doctor.setUserName(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("realname"));
								doctor.setImage(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("head"));
								doctor.setDoctorId(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("user_id"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (doctor.getDoctorId() != null) {
							doctorList.add(doctor);
						}
					}
				}

				// The empty-state view shows when no doctor with an id came back.
				if (doctorList.size() == 0) {
					finddoctor_rl_null.setVisibility(View.VISIBLE);
				} else {
					finddoctor_rl_null.setVisibility(View.GONE);
				}

				doctorAdapter.notifyDataSetChanged();
			}

		} else if (flag.equals("onClickSave")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.e("FindDoctor", "##-->>保存结果：" + obj.toString());
			}
			// The save reply body is only logged. Any successful reply returns RESULT_OK to the
			// caller and closes the screen.
			showToast(getString(R.string.group_chat_setting_choose_ok));
			Intent intent = new Intent(ActivityFindDoctorScreen.this, ActivityGroupChatSetting.class);
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	private void goDoctorInfo(String doctorId) {
	}

	/**
	 * 清除搜索条件
	 */
	@Override
	public void onClickCancel(View view) {
		// Clearing the text also hides the clear icon through the text watcher.
		searchEditText.setText("");
	}

	/**
	 * 显示二维码扫描结果的确认对话框
	 */
	private void showConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(ActivityFindDoctorScreen.this).create();
		dialog.setTitle(getText(R.string.msg_confirm_barcode_title));
		// The message shows the full scanned text after the fixed prompt.
		dialog.setMessage(getText(R.string.msg_confirm_barcode_message) + contents);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.msg_confirm_barcode_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
				// On confirm, the scanned text is parsed as a URI and handed to any activity that
				// can view it; if none exists, the failure is only printed.
				if (StringUtil.isNotEmpty(contents)) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(contents);
					intent.setData(content_url);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.msg_confirm_barcode_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Renders rows straight from the activity's doctorList and also reads the activity's
	 * groupMemberUserIds and search field. getView inflates a fresh row on every call rather than
	 * reusing contentView.
	 */
	class MessageAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this with the activity's list, so both refer to the same data.
		 */
		private List<Doctor> doctorList = new ArrayList<Doctor>();
		private SyncImageLoader syncImageLoader = new SyncImageLoader();
		ImageView imgImageView;
		TextView nameTextView, userIdTextView, hospitalTextView;

		public MessageAdapter(List<Doctor> doctorList) {
			this.doctorList = doctorList;
		}

		public int getCount() {
			return doctorList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup arg2) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.doctor_item, null);
			RelativeLayout layout_myexam_item = (RelativeLayout) view.findViewById(R.id.layout_myexam_item);
			ImageView adapter_find_doctor_iv_change = (ImageView) view.findViewById(R.id.adapter_find_doctor_iv_change);
			imgImageView = (ImageView) view.findViewById(R.id.doctor_img);
			nameTextView = (TextView) view.findViewById(R.id.doctor_name);
			hospitalTextView = (TextView) view.findViewById(R.id.doctor_hospital);
			userIdTextView = (TextView) view.findViewById(R.id.doctor_userid);
			final Doctor doctor = doctorList.get(position);
			adapter_find_doctor_iv_change.setVisibility(View.VISIBLE);
			// 已经存在该群中的医生不可点击
			boolean isExist = false;
			// A doctor already in the group gets a grey background and an unchecked box whatever
			// its select flag says, matching the click handler, which ignores such rows.
			for (int i = 0; i < groupMemberUserIds.size(); i++) {
				if (doctor.getDoctorId().equals(groupMemberUserIds.get(i))) {
					isExist = true;
				}
			}
			if (isExist) {
				adapter_find_doctor_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
				layout_myexam_item.setBackgroundResource(R.drawable.shape_gray);
			} else {
				layout_myexam_item.setBackgroundResource(R.drawable.mm_listitem);
				if (doctor.isSelect()) {
					adapter_find_doctor_iv_change.setImageResource(R.drawable.group_chat_checkbox_on);
				} else {
					adapter_find_doctor_iv_change.setImageResource(R.drawable.group_chat_checkbox_off);
				}
			}

			// 设置搜索关键字高亮显示
			String keyWord = searchEditText.getText().toString().replace(" ", "");
			// Every occurrence of the space-free keyword in the name is wrapped in an orange font
			// tag, which Html.fromHtml then renders. With keyword "Li" and name "Li Li", both
			// parts are coloured.
			String text = doctor.getUserName().replace(keyWord, "<font color='#F37800'>" + keyWord + "</font>");
			nameTextView.setText(Html.fromHtml(text));
			hospitalTextView.setText(doctor.getHospital());
			userIdTextView.setText(doctor.getDoctorId());
			CallbackImplements callbackImplements = new CallbackImplements(imgImageView);
			// A cached drawable is set straight away; when null comes back, the image view is left
			// to the callback built around it.
			Drawable cacheImage = syncImageLoader.loadDrawable(doctor.getImage(), callbackImplements);
			if (cacheImage != null) {
				imgImageView.setImageDrawable(cacheImage);
			}
			return view;
		}
	}
}
