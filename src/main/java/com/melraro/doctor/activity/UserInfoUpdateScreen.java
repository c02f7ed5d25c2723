/*
 * Shows and edits the logged-in doctor's profile: name, nickname, avatar, hospital, office, rank
 * and the "good at" text. initData loads the user and doctor records for the stored user id from
 * the GreenDao repositories and fills the views. Edits go to the server through
 * BaseActivity.TimeConsumingTask, and the flag field records which request is in flight so
 * doSuccess can branch on it. Most successful saves are then copied into the local records. The
 * rank and office lists come back as JSON, are parsed into the shared parentDepart,
 * parentDepartId, departments and departmentsId arrays, and are read by showWheel, updateCities
 * and onClickWheelButton. The avatar is replaced through a chain of activity results: camera or
 * gallery, then crop, then preview.
 */
package com.melraro.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.BarcodeCardScreen;
import com.melraro.base.activity.FeedbackScreen;
import com.melraro.base.activity.ImagePreviewScreen;
import com.melraro.base.activity.SelectProvinceScreen;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.doctor.R;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户资料界面
 */
@SuppressLint("NewApi")
public class UserInfoUpdateScreen extends BaseNavigateActivity {
	/**
	 * Request codes that tell onActivityResult which launched screen is answering; each value is
	 * distinct.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	private static final int SELECT_PROVINCE_REQUEST = 4;
	private static final int SEARCH_RESULT = 5;
	private static final int SEARCH_RESULT_GOODAT = 6;
	private DaoUserInfo daoUserInfo;
	private DaoDoctorInfo daoDoctorInfo;
	
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	private String head;
	/**
	 * Path the camera writes its photo to. It is saved in onSaveInstanceState and restored in
	 * onCreate, so the CAMERA_REQUEST_CODE branch can still find the file if the activity is
	 * recreated while the camera app is in front.
	 */
	private String tempFile;
	private View layout;
	private ImageView headImageView;
	private EditText nameEditText;
	private EditText nickEditText;
	private TextView hospitalTextView;
	private TextView officeTextView;
	private TextView rankTextView;
	private TextView userinfoupdate_goodat_name;
	private String userName;
	private String nick;
	private String goodat;
	private String hospital;
	private String hospitalCode;
	private String preOffice;
	private String pofficeCode;
	private String office;
	private String officeCode;
	private String rank;
	private String rankCode;
	private DisplayImageOptions options;
	/**
	 * Tag of the last request or selection mode ("doSave", "nick", "title", "getOffice", "image",
	 * "barcode"); doSuccess and onClickWheelButton branch on it. It starts as "" so the equals
	 * calls made on it never see null.
	 */
	private String flag = "";
	private String loginUserId;
	private Dialog menuDialog;
	private WheelView wheelView, wheel_two_a, wheel_two_b;
	private RelativeLayout wheel_one;
	private LinearLayout wheel_two;
	/**
	 * Parallel arrays filled in doSuccess: parentDepartId[i] is the id of parentDepart[i], and
	 * departments[i] and departmentsId[i] hold the child office titles and ids under that parent.
	 * The rank list reuses only parentDepart and parentDepartId.
	 */
	private String[] parentDepart;
	private String[] parentDepartId;
	private String[][] departments;
	private String[][] departmentsId;
	/**
	 * True while wheel_two_a is being dragged, so the child wheel is rebuilt once when scrolling
	 * ends rather than on every intermediate change.
	 */
	private boolean scrolling = false;
	/**
	 * Wheel layout inflated lazily by showWheel and reused for every later display.
	 */
	private View sigleWheelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tempFile is restored first, so a camera result delivered after recreation can read it.
		if (savedInstanceState != null) {
			tempFile = savedInstanceState.getString("tempFile");
		}
		setContentView(R.layout.user_info_update);
		loginUserId = SharedPreferencesUtil.getSharedPreferences(this,
				"userinfo_userId", "");
		// Avatar display options: default_avatar while loading, the group default for an empty or
		// failed URI, memory and disk caching, and corners rounded with radius 15.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.group_chat_logo_default)
				.showImageOnFail(R.drawable.group_chat_logo_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();

		// initView must run before initData, which writes into the views. initData sets userName
		// and nick, which the listeners from initListener compare against.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		layout = findViewById(R.id.useinfoupdate_layout);
		userinfoupdate_goodat_name = (TextView) findViewById(R.id.userinfoupdate_goodat_name);
		headImageView = (ImageView) findViewById(R.id.userinfoupdate_image);
		nameEditText = (EditText) findViewById(R.id.userinfoupdate_name);
		nickEditText = (EditText) findViewById(R.id.userinfoupdate_nick);
		hospitalTextView = (TextView) findViewById(R.id.userinfoupdate_hospital_name);
		officeTextView = (TextView) findViewById(R.id.userinfoupdate_office_name);
		rankTextView = (TextView) findViewById(R.id.userinfoupdate_title_name);
	}

	private void initData() {
		if (greenDaoUserInfoRepository == null) {
			greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		}
		if (greenDaoDoctorInfoRepository == null) {
			greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
		}
		// Both records are looked up by the id read from SharedPreferences, and their getters are
		// called directly, so both records must exist for that id.
		daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
		daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);
		userName = daoUserInfo.getUserName();
		nick = daoUserInfo.getUserNameNickname();
		head = daoUserInfo.getUserHead();
		
		goodat = daoDoctorInfo.getDescription();
		hospital = daoDoctorInfo.getHospitalTitle();
		hospitalCode = daoDoctorInfo.getHospitalId();
		preOffice = daoDoctorInfo.getPofficeTitle();
		pofficeCode = daoDoctorInfo.getPofficeId();
		office = daoDoctorInfo.getOfficeTitle();
		officeCode = daoDoctorInfo.getOfficeId();
		rank = daoDoctorInfo.getRankTitle();
		rankCode = daoDoctorInfo.getRankId();
		
		nameEditText.setText(userName);
		nickEditText.setText(nick);
		
		userinfoupdate_goodat_name.setText(goodat);
		hospitalTextView.setText(hospital);
		// The office is shown as "parent-child", for example "Surgery-Orthopedics". showWheel and
		// updateCities later split this text on "-" to preselect the wheels.
		officeTextView.setText(preOffice + "-" + office);
		rankTextView.setText(rank);

		ImageLoader.getInstance().displayImage(head, headImageView, options);
	}

	private void initListener() {
		// The name is saved when the field loses focus, but only if the text differs from the last
		// saved userName.
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!userName.equals(nameEditText.getText().toString()))
						doSave();
				}
			}
		});
		// Done hides the keyboard and moves focus to the outer layout. This makes the field lose
		// focus, so the focus listener above performs the save.
		nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					removeEditFocus();
					return true;
				}
				return false;
			}
		});

		// An empty nickname raises an alert on any focus change, whether focus is gained or lost,
		// and is never saved. A non-empty one is saved on focus loss when it differs from nick.
		nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				final String nickDemp = nickEditText.getText().toString();
				if (TextUtils.isEmpty(nickDemp)) {
					showConfirmOnlyOk(R.string.logout_dialog_title, R.string.validate_nick_name);
				} else if (!hasFocus) {
					if (!nick.equals(nickEditText.getText().toString()))
						doSaveNick();
				}
			}
		});
		nickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					removeEditFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Opens FeedbackScreen with the current text. The edited text returns as the "GOODAT" extra
	 * under SEARCH_RESULT_GOODAT.
	 */
	public void onClickGoodAt(View view) {
		Intent intent = new Intent(this, FeedbackScreen.class);
		intent.putExtra("input", userinfoupdate_goodat_name.getText());
		intent.putExtra("type", "GOODAT");
		intent.putExtra("return","com.melraro.doctor.activity.UserInfoUpdateScreen");
		startActivityForResult(intent, SEARCH_RESULT_GOODAT);
		Const.overridePendingTransition(UserInfoUpdateScreen.this);
	}

	/**
	 * Sets the "image" mode and offers the camera and gallery choices in a bottom menu.
	 */
	public void onClickImage(View view) {
		flag = "image";
		String camera = getString(R.string.menu_camera);
		String photo = getString(R.string.menu_photo);
		showDialogMenuBottom(camera, photo);
	}

	/**
	 * Launches the camera. tempFile gets a fresh local path first, and the CAMERA_REQUEST_CODE
	 * branch later builds its URI from that path. EXTRA_OUTPUT is added only when
	 * UtilsSDCard.hasSDcard() returns true.
	 */
	@Override
	public void onClickAddPatients(View view) {
		super.onClickAddPatients(view);
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = TakePicUtil.getLocalImgPath(this);
		if (UtilsSDCard.hasSDcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempFile)));
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	/**
	 * Opens a picker over images in external media; the chosen item's URI arrives through
	 * data.getData() under IMAGE_REQUEST_CODE.
	 */
	@Override
	public void onClickAddDoctor(View view) {
		super.onClickAddDoctor(view);
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * Opens the barcode card screen; no result is requested from it.
	 */
	public void onClickBarcode(View view) {
		flag = "barcode";
		Intent intent = new Intent(this, BarcodeCardScreen.class);
		startActivity(intent);
		Const.overridePendingTransition(UserInfoUpdateScreen.this);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square (1:1) crop of 320x320. Because "return-data" is true,
		// the cropped bitmap comes back in the "data" extra, which previewImage reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * The province and hospital picker answers under SELECT_PROVINCE_REQUEST with "hospital" and
	 * "hospitalCode" extras.
	 */
	public void onClickSelectHospital(View view) {
		Intent intent = new Intent(this, SelectProvinceScreen.class);
		intent.putExtra("type", "PROVINCE");
		intent.putExtra("return","com.melraro.doctor.activity.DoctorUserInfoScreen");
		startActivityForResult(intent, SELECT_PROVINCE_REQUEST);
		Const.overridePendingTransition(UserInfoUpdateScreen.this);
	}

	/**
	 * Offices are fetched for the current hospitalCode. Nothing happens when no hospital is chosen
	 * or the network is down; the reply is parsed in the "getOffice" branch of doSuccess.
	 */
	public void onClickSelectOffice(View view) {
		if (!StringUtil.isEmpty(hospitalCode)) {
			// 是否有网络

			if (NetworkUtil.isNetworkAvailable(this)) {
				flag = "getOffice";
				BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
						this);
				t.execute(ServiceConstants.BASEURL
						+ ServiceConstants.GET_HOSPITAL_OFFICE + "?id="
						+ hospitalCode, null, "正在加载...", "GET");
			}
		}
	}

	/**
	 * Requests the rank list; the reply is parsed in the "title" branch of doSuccess.
	 */
	public void onClickTitle(View view) {
		// 是否有网络
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_LIST_TRANK, null, "正在加载...",
					"GET");
			flag = "title";
		}

	}

	/**
	 * A tap on blank space clears focus from the text fields, which fires their save-on-blur
	 * listeners.
	 */
	public void onClickBlank(View view) {
		removeEditFocus();
	}

	/**
	 * Passes the cropped bitmap to ImagePreviewScreen. Its result under RESULT_REQUEST_CODE
	 * carries the uploaded "url" and the "bitmap".
	 */
	private void previewImage(Intent data) {
		if (data != null) {
			Intent intent = new Intent(this, ImagePreviewScreen.class);
			intent.putExtra("data", (Bitmap) data.getExtras().getParcelable(
					"data"));
			intent.putExtra("return", "com.melraro.base.activity.UserInfoScreen");
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempFile", tempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result skips every branch and the super
		// call. The avatar chain is IMAGE or CAMERA, then startPhotoZoom, then CROP, then
		// previewImage, then RESULT.
		if (resultCode == RESULT_OK) {
			Uri imageFile = null;
			switch (requestCode) {

			case IMAGE_REQUEST_CODE:
				imageFile = data.getData();
				startPhotoZoom(imageFile);
				break;

			case CAMERA_REQUEST_CODE:
				imageFile = Uri.fromFile(new File(tempFile));
				startPhotoZoom(imageFile);
				break;

			// The new avatar URL is stored only in the local user record; no profile request is
			// sent from here.
			case RESULT_REQUEST_CODE:
				head = data.getStringExtra("url");
				headImageView.setImageBitmap((Bitmap) data.getExtras()
						.getParcelable("bitmap"));
				daoUserInfo.setUserHead(head);
				greenDaoUserInfoRepository.update(daoUserInfo);
				break;

			case CROP_REQUEST_CODE:
				previewImage(data);
				break;

			// Offices belong to a hospital, so choosing a new hospital clears the office fields
			// and text. Nothing is sent until an office is picked, because doSaveHospitalAndOffice
			// returns early while the office text is empty.
			case SELECT_PROVINCE_REQUEST:
				hospital = data.getStringExtra("hospital");
				hospitalTextView.setText(hospital);
				hospitalCode = data.getStringExtra("hospitalCode");
				officeTextView.setText("");
				preOffice = "";
				pofficeCode = "";
				office = "";
				officeCode = "";
				break;
			case SEARCH_RESULT:
				hospital = data.getStringExtra("hospital");
				hospitalTextView.setText(hospital);
				hospitalCode = data.getStringExtra("hospitalCode");
				break;
			// The returned text is shown first. doSave reads the description from that view, so
			// the new text is sent whether or not goodat is updated. When the old goodat fails
			// StringUtil.checkStr, the save happens without any comparison.
			case SEARCH_RESULT_GOODAT:
				userinfoupdate_goodat_name.setText(data.getStringExtra(
						"GOODAT"));
				if (StringUtil.checkStr(goodat)) {
					if (!goodat.equals(data.getStringExtra("GOODAT"))) {
						goodat = data.getStringExtra("GOODAT");
						doSave();
					}
				} else {
					doSave();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns silently while no office is shown. Otherwise both the hospital and office must be
	 * present before saving.
	 */
	private void doSaveHospitalAndOffice() {
		if (TextUtils.isEmpty(officeTextView.getText().toString()))
			return;
		if (validateHospitalAndOffice()) {
			doSave();
		}
	}

	/**
	 * A rank is saved only together with a complete hospital and office, because doSave always
	 * sends all three.
	 */
	private void doSaveRank() {
		if (validateRank()) {
			if (validateHospitalAndOffice()) {
				doSave();
			}
		}
	}

	
	private boolean validateRank() {
		if (StringUtil.isEmpty(rank)) {
			showAlert(getText(R.string.validate_title));
			return false;
		}
		return true;
	}
	/**
	 * Checks the displayed text rather than the fields and alerts on the first missing value, with
	 * the hospital checked before the office.
	 */
	private boolean validateHospitalAndOffice() {
		String hospital = hospitalTextView.getText().toString();
		String office = officeTextView.getText().toString();
		if (StringUtil.isEmpty(hospital)) {
			showAlert(getText(R.string.validate_hospital));
		} else if (StringUtil.isEmpty(office)) {
			showAlert(getText(R.string.validate_office));
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Sends the whole profile in one POST. An empty name shows a dialog and stops. When offline,
	 * nothing is sent and flag is left unchanged. rank_id is omitted when empty, and description
	 * is always present, as "" when the text fails checkStr. Local records change only later, in
	 * doSuccess.
	 */
	private void doSave() {
		userName = nameEditText.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showConfirmOnlyOk(R.string.logout_dialog_title, R.string.hint_user_name);
			return;
		}
		// 是否有网络
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "doSave";
			Map<String, String> params = new HashMap<String, String>();
			params.put("realname", userName);
			params.put("hospital", hospitalCode);
			params.put("poffice", pofficeCode);
			params.put("office", officeCode);
			if (StringUtil.isNotEmpty(rankCode)) {
				params.put("rank_id", rankCode);
			}
			if (StringUtil.checkStr(userinfoupdate_goodat_name.getText().toString())) {
				params.put("description", userinfoupdate_goodat_name.getText().toString());
			}else {
				params.put("description", "");
			}
			LogUtil.v("UserInfoUpdateScreen", "##-->>更新医生个人信息参数:"
					+ params.toString());
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_DOCTOR_UPDATE_PROFILE_API, params,
					getString(R.string.msg_save), "POST");
		}
	}

	/**
	 * The nickname goes to a separate endpoint, with "nickname" as its only parameter. The local
	 * record is updated in the "nick" branch of doSuccess.
	 */
	private void doSaveNick() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			flag = "nick";
			nick = nickEditText.getText().toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickname", nick);
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
					this);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_UPDATE_USER_INFO, params,
					"正在保存...", "POST");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Copies the values that were just sent into the local records and persists both of them.
		if (flag.equals("doSave")) {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {
				LogUtil.v("UserInfoUpdateScreen", "##-->>doSave："
						+ obj.toString());
			}
			daoUserInfo.setUserName(userName);
			daoDoctorInfo.setHospitalTitle(hospital);
			daoDoctorInfo.setHospitalId(hospitalCode);
			daoDoctorInfo.setOfficeTitle(office);
			daoDoctorInfo.setOfficeId(officeCode);
			daoDoctorInfo.setPofficeTitle(preOffice);
			daoDoctorInfo.setPofficeId(pofficeCode);
			daoDoctorInfo.setRankTitle(rank);
			daoDoctorInfo.setRankId(rankCode);
			daoDoctorInfo.setDescription(userinfoupdate_goodat_name.getText().toString());
			
			greenDaoUserInfoRepository.update(daoUserInfo);
			greenDaoDoctorInfoRepository.update(daoDoctorInfo);
		} else if ("nick".equals(flag)) {
			nick = nickEditText.getText().toString();
			daoUserInfo.setUserNameNickname(nick);
			greenDaoUserInfoRepository.update(daoUserInfo);
		} else if ("save".equals(flag)) {
			Intent intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
			finish();
		}else if ("title".equals(flag)) {
			// The rank reply is a JSONArray of objects with "title" and "id". An element that
			// throws JSONException leaves its slot null. A non-null first argument puts showWheel
			// in single-wheel mode.
			if (obj != null) {
				JSONArray titleArray = (JSONArray) obj;
				parentDepart = new String[titleArray.length()];
				parentDepartId = new String[titleArray.length()];
				if (titleArray.length() > 0) {
					for (int i = 0; i < titleArray.length(); i++) {
						try {
							parentDepart[i] = titleArray.getJSONObject(i).getString("title");
							parentDepartId[i] = titleArray.getJSONObject(i).getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				showWheel(parentDepart, null);
			}
		} else if (flag.equals("getOffice")) {
			// The office reply is an object whose "offices" array holds parents with "title", "id"
			// and a "children" array. For example, offices
			// [{title:"Internal",id:"1",children:[{title:"Cardio",id:"11"}]}] gives parentDepart
			// ["Internal"], departments[0] ["Cardio"] and departmentsId[0] ["11"].
			if (obj != null) {
				JSONObject object = (JSONObject) obj;
				try {
					JSONArray jsonArray = object.getJSONArray("offices");
					// With an empty "offices" array there is nothing to pick, so no wheel is
					// shown.
					if (jsonArray.length() > 0) {
						parentDepartId = new String[jsonArray.length()];
						departmentsId = new String[jsonArray.length()][];
						parentDepart = new String[jsonArray.length()];
						departments = new String[jsonArray.length()][];
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							parentDepart[i] = jsonObject2.getString("title");
							parentDepartId[i] = jsonObject2.getString("id");
							JSONArray jsonArray2 = jsonObject2.getJSONArray("children");
							String[] child = new String[jsonArray2.length()];
							String[] childId = new String[jsonArray2.length()];
							for (int j = 0; j < jsonArray2.length(); j++) {
								child[j] = jsonArray2.getJSONObject(j).getString("title");
								childId[j] = jsonArray2.getJSONObject(j).getString("id");
							}
							departments[i] = child;
							departmentsId[i] = childId;
						}

					} else {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Passing the parents as the second argument puts showWheel in two-wheel mode.
				showWheel(null, parentDepart);
			}
		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
	}

	/**
	 * 移除输入框焦点
	 */
	private void removeEditFocus() {
		layout.requestFocus();
	}

	/**
	 * 显示下拉列表
	 */
	public void showWheel(String[] parentDepartOne, String[] parentDepartTwo) {
		// Views, wheel styling and listeners are set up only once. Later calls only swap adapters
		// and selections.
		if (sigleWheelView == null) {
			sigleWheelView = getLayoutInflater().inflate(R.layout.wheel_sigle_new, null);
			wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
			wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
			wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
			wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
			wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);
			
			wheelView.setVisibleItems(5);
			wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
			wheelView.setWheelForeground(R.drawable.wheel_val_holo);
			wheelView.setShadowColor(0x88ffffff,0x88ffffff, 0x88ffffff);

			wheel_two_a.setVisibleItems(5);
			wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_a.setShadowColor(0x88ffffff,0x88ffffff, 0x88ffffff);
			
			wheel_two_b.setVisibleItems(5);
			wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
			wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
			wheel_two_b.setShadowColor(0x88ffffff,0x88ffffff, 0x88ffffff);
			
			// While the parent wheel is not being dragged, each change rebuilds the child wheel
			// from departments at the new index.
			wheel_two_a.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!scrolling) {
						updateCities(wheel_two_b, departments, newValue);
					}
				}
			});

			wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					updateCities(wheel_two_b, departments, wheel_two_a.getCurrentItem());
				}
			});
		}
		
		// The single wheel starts at 0 and then jumps to the entry equal to the current rank text.
		// If several entries match, the last one wins.
		wheelView.setCurrentItem(0);
		if (parentDepartOne != null) {
			wheel_one.setVisibility(View.VISIBLE);
			wheel_two.setVisibility(View.GONE);
			wheelView.setViewAdapter(new ParentAdapter(this, parentDepartOne));
			if (StringUtil.isNotEmpty(rankTextView.getText().toString())) {
				String title = rankTextView.getText().toString();
				int h = 0;
				for (String p : parentDepartOne) {
					if (title.equals(p)) {
						wheelView.setCurrentItem(h);
					}
					h++;
				}
			} 
		} else if (parentDepartTwo != null) {
			wheel_one.setVisibility(View.GONE);
			wheel_two.setVisibility(View.VISIBLE);
			wheel_two_a.setViewAdapter(new ParentAdapter(this, parentDepartTwo));
			// The parent wheel is preselected by the text before "-". For "Internal-Cardio" that
			// is "Internal".
			if (StringUtil.isNotEmpty(officeTextView.getText().toString())) {
				String department = officeTextView.getText().toString().split("-")[0];
				int i = 0;
				for (String p :parentDepartTwo) {
					if (department.equals(p)) {
						wheel_two_a.setCurrentItem(i);
					}
					i++;
				}
			} 
			// Fills the child wheel for whichever parent is now selected.
			updateCities(wheel_two_b, departments, wheel_two_a.getCurrentItem());
		}
		// The dialog is created once and anchored to the bottom. The menu key dismisses it, and
		// returning false leaves other keys to normal handling.
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.DialogLoading);
			menuDialog.setContentView(sigleWheelView);
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU)
						dialog.dismiss();
					return false;
				}
			});
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		menuDialog.show();
	}
	/**
	 * 根据所选上级科室刷新下级科室列表
	 */
	private void updateCities(WheelView city, String[][] cities, int index) {
		// Builds the child wheel from cities[index], then preselects the entry equal to the text
		// after "-". For "Internal-Cardio" that is "Cardio". Non-empty office text always holds a
		// "-", since every setText here either joins with "-" or clears it.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setItemResource(R.layout.wheel_layout);
		adapter.setItemTextResource(R.id.wheel_name);
		city.setViewAdapter(adapter);
		if (StringUtil.isNotEmpty(officeTextView.getText().toString())) {
			String department = officeTextView.getText().toString().split("-")[1];
			city.setCurrentItem(0);
			int i = 0;
			for (String p :cities[index]) {
				if (department.equals(p)) {
					city.setCurrentItem(i);
				}
				i++;
			}
		} else {
			city.setCurrentItem(0);
		}
	}
	/**
	 * On confirm, the flag picks the mode: "title" means the rank wheel was shown, and anything
	 * else is read as the office wheels. A parent with no children alerts instead of saving. The
	 * dialog is dismissed for either button.
	 */
	public void onClickWheelButton(View view) {
		if (view.getId() == R.id.wheel_yes) {
			if ("title".equals(flag)) {
				rank = parentDepart[wheelView.getCurrentItem()];
				rankTextView.setText(rank);
				rankCode = parentDepartId[wheelView.getCurrentItem()];
				doSaveRank();
			} else if (departments[wheel_two_a.getCurrentItem()].length == 0) {
				showAlert(getText(R.string.validate_office));
			} else {
				// The selected titles and ids come from the same indices of the parallel arrays,
				// so they stay paired.
				preOffice = parentDepart[wheel_two_a.getCurrentItem()];
				office = departments[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
				String department = preOffice + "-" + office;
				pofficeCode = parentDepartId[wheel_two_a.getCurrentItem()];
				officeCode = departmentsId[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
				officeTextView.setText(department);
				doSaveHospitalAndOffice();
			}
		}
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

	/**
	 * Wheel adapter over a plain string array. Each item uses the wheel_layout row with its text
	 * in wheel_name, and the item count is the array length.
	 */
	private class ParentAdapter extends AbstractWheelTextAdapter {
		private String[] parent;
		protected ParentAdapter(Context context, String[] parent) {
			super(context, R.layout.wheel_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheel_name);
			this.parent = parent;
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		@Override
		public int getItemsCount() {
			return parent.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return parent[index];
		}
	}
}
