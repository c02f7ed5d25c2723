/*
 * Shows one patient's clinical details and two eye images, and lets the user open a batch's film
 * list in an image pager. onCreate binds the views, reads patient_id and batch_id from the
 * launching intent, wires the click handlers, and then requests the patient info if the network is
 * available. Both requests share the flag field, which doSuccess reads to decide between two
 * paths: filling the screen through upView, or building an ImageShow list and starting the pager
 * for a result. The url lists that upView fills decide whether the two image rows open the pager.
 * A RESULT_OK from that pager under request code 0 calls onClickTopBack.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageDisposePatientInfo;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.jpush.TestActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageDisposePatientInfo extends BaseNavigateActivity {

	private static final String TAG = "ActivityImageDisposePatientInfo";

	private RelativeLayout image_dispose_patient_info_rl_best_corrected_visual_acuity;
	private RelativeLayout image_dispose_patient_info_rl_intraocular_pressure;
	private RelativeLayout image_dispose_patient_info_rl_medication_history;
	private RelativeLayout image_dispose_patient_info_rl_diabetes_history;
	private RelativeLayout image_dispose_patient_info_rl_past_medical_history;
	private RelativeLayout image_dispose_patient_info_rl_slit_lamp_photography;
	private RelativeLayout image_dispose_patient_info_rl_fundus_camera;

	private TextView image_dispose_patient_info_tv_name;// 姓名
	private TextView image_dispose_patient_info_tv_gender;// 性别
	private TextView image_dispose_patient_info_tv_birthday;// 出生日期
	private TextView image_dispose_patient_info_tv_contact_information;// 联系方式
	private TextView image_dispose_patient_info_tv_best_corrected_visual_acuity;// 最佳矫正视力
	private TextView image_dispose_patient_info_tv_intraocular_pressure;// 眼压
	private TextView image_dispose_patient_info_tv_HbA1c;// 糖化血红蛋白
	private TextView image_dispose_patient_info_tv_blood_glucose_control_level;// 过往血糖控制水平
	private TextView image_dispose_patient_info_tv_medication_history;// 用药史
	private TextView image_dispose_patient_info_tv_diabetes_history;// 糖尿病史
	private TextView image_dispose_patient_info_tv_past_medical_history;// 既往治疗史
	private ImageView image_dispose_patient_info_iv_slit_lamp_photography;// 裂隙灯影像
	private ImageView image_dispose_patient_info_iv_fundus_camera;// 眼底(高清)照相
	private Button image_dispose_patient_info_bt_next;
	private ImageView image_dispose_patient_info_iv_slit_lamp_photography_arrow;
	private TextView image_dispose_patient_info_tv_slit_lamp_photography_null;

	/**
	 * Set only by a successful patient-info response and null until then. upView dereferences it
	 * on every line, so upView runs only after this assignment.
	 */
	private ImageDisposePatientInfo imageDisposePatientInfo;

	private JSONUtil jsonUtil;

	/**
	 * Both are read from the launching intent in initData and appended as raw query values to the
	 * request URLs.
	 */
	private String patient_id;
	private String batch_id;

	/**
	 * Holds the request most recently started, either "getBatchPatientInfo" or "getBatchFilmList".
	 * doSuccess compares it against these exact strings, so a new request type needs its own value
	 * here and its own branch there.
	 */
	private String flag;
	/**
	 * Rebuilt on each film-list response and handed whole to the pager as the "image_shows" extra.
	 */
	private ArrayList<ImageShow> imageShows;

	/**
	 * Full-size slit-lamp image url, without the size suffix. It is empty when the record has no
	 * slit-lamp image or the info has not arrived, and then the slit-lamp row does nothing on
	 * click.
	 */
	private ArrayList<String> urls1;
	/**
	 * Fundus image url for the pager. upView leaves exactly one entry here, even when the record's
	 * fundus value is empty.
	 */
	private ArrayList<String> urls2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_dispose_patient_info);
		// initView must come before initListener, which calls setOnClickListener on the views it
		// finds. initData must come before initListener and initNet, which read patient_id,
		// batch_id and the url lists it creates.
		initView();
		initData();
		initListener();
		initNet();
	}

	private void initView() {
		image_dispose_patient_info_tv_name = (TextView) findViewById(R.id.image_dispose_patient_info_tv_name);
		image_dispose_patient_info_tv_gender = (TextView) findViewById(R.id.image_dispose_patient_info_tv_gender);
		image_dispose_patient_info_tv_birthday = (TextView) findViewById(R.id.image_dispose_patient_info_tv_birthday);
		image_dispose_patient_info_tv_contact_information = (TextView) findViewById(R.id.image_dispose_patient_info_tv_contact_information);
		image_dispose_patient_info_tv_best_corrected_visual_acuity = (TextView) findViewById(R.id.image_dispose_patient_info_tv_best_corrected_visual_acuity);
		image_dispose_patient_info_tv_intraocular_pressure = (TextView) findViewById(R.id.image_dispose_patient_info_tv_intraocular_pressure);
		image_dispose_patient_info_tv_HbA1c = (TextView) findViewById(R.id.image_dispose_patient_info_tv_HbA1c);
		image_dispose_patient_info_tv_blood_glucose_control_level = (TextView) findViewById(R.id.image_dispose_patient_info_tv_blood_glucose_control_level);
		image_dispose_patient_info_tv_medication_history = (TextView) findViewById(R.id.image_dispose_patient_info_tv_medication_history);
		image_dispose_patient_info_tv_diabetes_history = (TextView) findViewById(R.id.image_dispose_patient_info_tv_diabetes_history);
		image_dispose_patient_info_tv_past_medical_history = (TextView) findViewById(R.id.image_dispose_patient_info_tv_past_medical_history);
		image_dispose_patient_info_iv_slit_lamp_photography = (ImageView) findViewById(R.id.image_dispose_patient_info_iv_slit_lamp_photography);
		image_dispose_patient_info_iv_fundus_camera = (ImageView) findViewById(R.id.image_dispose_patient_info_iv_fundus_camera);

		image_dispose_patient_info_rl_best_corrected_visual_acuity = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_best_corrected_visual_acuity);
		image_dispose_patient_info_rl_intraocular_pressure = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_intraocular_pressure);
		image_dispose_patient_info_rl_medication_history = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_medication_history);
		image_dispose_patient_info_rl_diabetes_history = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_diabetes_history);
		image_dispose_patient_info_rl_past_medical_history = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_past_medical_history);
		image_dispose_patient_info_rl_slit_lamp_photography = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_slit_lamp_photography);
		image_dispose_patient_info_rl_fundus_camera = (RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_fundus_camera);

		image_dispose_patient_info_bt_next = (Button) findViewById(R.id.image_dispose_patient_info_bt_next);

		image_dispose_patient_info_iv_slit_lamp_photography_arrow = (ImageView) findViewById(R.id.image_dispose_patient_info_iv_slit_lamp_photography_arrow);
		image_dispose_patient_info_tv_slit_lamp_photography_null = (TextView) findViewById(R.id.image_dispose_patient_info_tv_slit_lamp_photography_null);
	}

	private void initData() {

		final Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, and that null would then be
		// concatenated into the request URLs.
		patient_id = intent.getStringExtra("patient_id");
		batch_id = intent.getStringExtra("batch_id");

		jsonUtil = new JSONUtil(this);
		// The three lists are created once here and cleared and refilled later, so the listeners
		// that capture them always see the current contents.
		imageShows = new ArrayList<ImageShow>();

		urls1 = new ArrayList<String>();
		urls2 = new ArrayList<String>();

	}

	private void initListener() {
		image_dispose_patient_info_bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the tap is ignored, with no message to the user.
				if (NetworkUtil.isNetworkAvailable(ActivityImageDisposePatientInfo.this)) {
					// The flag is set before the task is started so that doSuccess takes the
					// film-list branch for this response.
					flag = "getBatchFilmList";
					TimeConsumingTask t = new TimeConsumingTask(ActivityImageDisposePatientInfo.this);
					t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_FILM_LIST + "?batch_id=" + batch_id,
							null, "请稍后...", "GET");
				}
			}
		});

		image_dispose_patient_info_rl_best_corrected_visual_acuity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityImageDisposePatientInfo.this,
						ActivityImageDisposeMyRecord.class);
				// The type extra tells the record screen which measurement to show: 1 for this
				// row, 2 for the intraocular-pressure row.
				intent.putExtra("ActivityImageDisposeMyRecord_type", 1);// 传值
				intent.putExtra("ActivityImageDisposeMyRecord_patient_id", patient_id);
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
			}
		});
		image_dispose_patient_info_rl_intraocular_pressure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityImageDisposePatientInfo.this,
						ActivityImageDisposeMyRecord.class);
				intent.putExtra("ActivityImageDisposeMyRecord_type", 2);// 传值
				intent.putExtra("ActivityImageDisposeMyRecord_patient_id", patient_id);
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
			}
		});

		image_dispose_patient_info_rl_medication_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityImageDisposePatientInfo.this, TestActivity.class);
				// The message is the TextView's current text. That is what upView last set, or the
				// layout's default text if the info has not loaded yet.
				intent.putExtra("EXTRA_TITLE", getText(R.string.medication_history));
				intent.putExtra("EXTRA_MESSAGE",
						image_dispose_patient_info_tv_medication_history.getText().toString());
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
			}
		});

		image_dispose_patient_info_rl_diabetes_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityImageDisposePatientInfo.this, TestActivity.class);
				intent.putExtra("EXTRA_TITLE", getText(R.string.diabetes_history));
				intent.putExtra("EXTRA_MESSAGE",
						image_dispose_patient_info_tv_diabetes_history.getText().toString());
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
			}
		});

		image_dispose_patient_info_rl_past_medical_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityImageDisposePatientInfo.this, TestActivity.class);
				intent.putExtra("EXTRA_TITLE", getText(R.string.past_medical_history));
				intent.putExtra("EXTRA_MESSAGE", image_dispose_patient_info_tv_past_medical_history
						.getText().toString());
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
			}
		});

		image_dispose_patient_info_rl_slit_lamp_photography.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The size check keeps the pager from opening with no images, for example when the
				// record's slit-lamp url was empty.
				if (urls1.size() != 0) {
					Intent intent = new Intent(ActivityImageDisposePatientInfo.this, ActivityImagePager.class);
					intent.putStringArrayListExtra("image_urls", urls1);// 传值
					intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
					intent.putExtra("extra_title", getString(R.string.slit_lamp_photography_2));
					startActivity(intent);
					Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
				}
			}
		});

		image_dispose_patient_info_rl_fundus_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once upView has run, urls2 always holds one entry, so this check only blocks
				// taps made before the patient info arrives.
				if (urls2.size() != 0) {
					Intent intent = new Intent(ActivityImageDisposePatientInfo.this, ActivityImagePager.class);
					intent.putStringArrayListExtra("image_urls", urls2);// 传值
					intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
					intent.putExtra("extra_title", getString(R.string.fundus_camera));
					startActivity(intent);
					Const.overridePendingTransition(ActivityImageDisposePatientInfo.this);
				}
			}
		});

	}

	private void initNet() {

		if (NetworkUtil.isNetworkAvailable(this)) {
			// This is the first request made. Its response fills the screen and both url lists
			// that the image rows depend on.
			flag = "getBatchPatientInfo";
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_PATIENT + "?patient_id=" + patient_id,
					null, "请稍后...", "GET");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		super.doSuccess(obj);
		// The branch is chosen by the flag of the last request started. Any exception, including a
		// response that is not a JSONObject, is caught by the outer catch, which logs it and tells
		// the user that loading failed.
		try {
			// 获取批次患者信息
			if (flag.equals("getBatchPatientInfo")) {
				// A null or blank response leaves every view at its layout default and
				// imageDisposePatientInfo null.
				if (obj != null && !TextUtils.isEmpty(obj.toString())) {
					LogUtil.v(TAG, "##-->>Get batch patient info:" + obj.toString());
					// A response that is not a JSONObject throws ClassCastException here, which
					// skips upView.
					JSONObject jsonObject = (JSONObject) obj;
					imageDisposePatientInfo = jsonUtil.JSONToImageDisposePatientInfo(jsonObject, this);
					upView();
				}
			} else if (flag.equals("getBatchFilmList")) {
				// Cleared first so that repeated taps on the next button do not pile up entries
				// from earlier responses.
				imageShows.clear();
				if (obj != null && !TextUtils.isEmpty(obj.toString())) {
					LogUtil.v(TAG, "##-->>Get batch film list:" + obj.toString());
					ImageShow imageShow;
					try {
						JSONObject jsonObject = ((JSONObject) obj);
						// A missing or null "list" leaves imageShows empty, but the pager below is
						// still started.
						if (!jsonObject.isNull("list")) {
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							// Each element needs both "url" and "position", or getString throws.
							// Example: with three elements where the second lacks "position", the
							// first is added, the exception stops the loop, and the pager receives
							// one ImageShow.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								imageShow = new ImageShow();
								imageShow.setUrl(jsonObject2.getString("url"));
								imageShow.setPosition(jsonObject2.getString("position"));
								imageShows.add(imageShow);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached even when the response was null or the list was empty or only partly
				// parsed, so the pager may open with no images.
				Intent intent = new Intent(this, ActivityImagePager.class);
				intent.putExtra("image_shows", imageShows);// 传值
				intent.putExtra("title_text", 1);
				intent.putExtra("EXTRA_IMAGE_RIGHT", 2);
				intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
				intent.putExtra("batch_id", batch_id);
				// Request code 0 is the only code that onActivityResult acts on.
				startActivityForResult(intent, 0);
				Const.overridePendingTransition(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据加载失败，请重试");
		}
	}

	/**
	 * Copies the loaded model into the views and rebuilds both url lists, so
	 * imageDisposePatientInfo must be non-null. Name and contact always show fixed asterisks
	 * instead of model values. The age line joins getAge() with the annum string, so an age of 45
	 * shows as "45" followed by that resource's text.
	 */
	private void upView() {
		// 姓名
		image_dispose_patient_info_tv_name.setText("****");
		// 联系方式
		image_dispose_patient_info_tv_contact_information.setText("***********");
		// 性别
		image_dispose_patient_info_tv_gender.setText(imageDisposePatientInfo.getGender());
		// 年龄
		image_dispose_patient_info_tv_birthday.setText(imageDisposePatientInfo.getAge() + getString(R.string.annum));
		// 最佳矫正视力
		image_dispose_patient_info_tv_best_corrected_visual_acuity.setText(imageDisposePatientInfo.getBCVA());
		// 眼压
		image_dispose_patient_info_tv_intraocular_pressure.setText(imageDisposePatientInfo.getIOP());
		// 糖化血红蛋白
		image_dispose_patient_info_tv_HbA1c.setText(imageDisposePatientInfo.getHbA1c());
		// 过往血糖控制水平
		image_dispose_patient_info_tv_blood_glucose_control_level.setText(imageDisposePatientInfo
				.getPast_glycemic_control());
		// 用药史
		image_dispose_patient_info_tv_medication_history.setText(imageDisposePatientInfo.getMedication_history());
		// 糖尿病史
		image_dispose_patient_info_tv_diabetes_history.setText(imageDisposePatientInfo.getDiabetes_duration());
		// 既往治疗史
		image_dispose_patient_info_tv_past_medical_history.setText(imageDisposePatientInfo.getPast_treatment_history());
		// 裂隙灯影像
		urls1.clear();
		// The url decides whether the slit-lamp row shows an image with its arrow or the "null"
		// text. It also decides whether urls1 gets an entry.
		String url = imageDisposePatientInfo.getFront_section_slit_lamp_photography();
		if (TextUtils.isEmpty(url)) {
			// With no image the arrow is hidden and urls1 stays empty (it was just cleared), so
			// tapping the row does nothing.
			image_dispose_patient_info_iv_slit_lamp_photography_arrow.setVisibility(View.GONE);
			image_dispose_patient_info_tv_slit_lamp_photography_null.setVisibility(View.VISIBLE);
		} else {
			// The thumbnail is loaded from the url plus SyncImageLoader.DEFAULT_SIZE, while urls1
			// keeps the bare url for the pager.
			ImageLoader
					.getInstance()
					.displayImage(
							url + SyncImageLoader.DEFAULT_SIZE,
							image_dispose_patient_info_iv_slit_lamp_photography);
			image_dispose_patient_info_iv_slit_lamp_photography_arrow.setVisibility(View.VISIBLE);
			image_dispose_patient_info_tv_slit_lamp_photography_null.setVisibility(View.GONE);
			// Exactly one slit-lamp url is kept, so the pager opened from this row shows a single
			// image.
			urls1.add(url);
		}

		// 眼底(高清)照相
		ImageLoader.getInstance().displayImage(imageDisposePatientInfo.getFundus_photography() + SyncImageLoader.DEFAULT_SIZE,
				image_dispose_patient_info_iv_fundus_camera);
		// Unlike the slit-lamp path, no emptiness check is made. The fundus thumbnail is always
		// requested and urls2 always ends with one entry.
		urls2.clear();
		urls2.add(imageDisposePatientInfo.getFundus_photography());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is handled. Cancelled returns and other request codes leave this
		// screen as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Request code 0 comes from the film-list pager started in doSuccess. A successful
				// return from it calls the inherited onClickTopBack with no view.
				onClickTopBack(null);
				break;

			default:
				break;
			}
		}
	}

}
