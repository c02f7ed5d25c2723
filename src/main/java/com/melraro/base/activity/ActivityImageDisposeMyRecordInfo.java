/*
 * Shows one patient's imaging record: masked personal details, clinical values, slit-lamp and
 * fundus thumbnails, and a list of diagnosis results, with links to detail, history and
 * full-screen image screens. onCreate binds views, reads patient_id and batch_id from the
 * launching Intent, wires the listeners and starts the patient-info request. Each network request
 * first stores its name in flag, and doSuccess reads flag to decide how to parse the response. The
 * patient-info response fills the views through upView and then starts the diagnosis request, so
 * the two requests always run in that order. The batch film list is fetched only when the refresh
 * action is tapped, then kept in imageShows for later taps.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterMyRecordInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageDisposePatientInfo;
import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.ui.view.MyListView;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.jpush.TestActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityImageDisposeMyRecordInfo extends BaseNavigateActivity {

private static final String TAG = "ActivityImageDisposeMyRecordInfo";
private RelativeLayout image_dispose_record_rl_basic_information;
private RelativeLayout image_dispose_record_rl_processing_results;
private ImageView image_dispose_record_iv_basic_information_arrow;
private ImageView image_dispose_record_iv_processing_results_arrow;
private LinearLayout image_dispose_record_ll_basic_information;
private LinearLayout image_dispose_record_ll_processing_results;

/**
 * Name of the most recent request started: getBatchPatientInfo, getBatchDiagnosis or
 * getBatchFilmList; doSuccess compares against these exact strings, so a new request needs its own
 * value and a matching branch there.
 */
private String flag;
private TextView image_dispose_patient_info_tv_name;
private TextView image_dispose_patient_info_tv_gender;
private TextView image_dispose_patient_info_tv_birthday;
private TextView image_dispose_patient_info_tv_contact_information;
private TextView image_dispose_patient_info_tv_best_corrected_visual_acuity;
private TextView image_dispose_patient_info_tv_intraocular_pressure;
private TextView image_dispose_patient_info_tv_HbA1c;
private TextView image_dispose_patient_info_tv_blood_glucose_control_level;
private TextView image_dispose_patient_info_tv_medication_history;
private TextView image_dispose_patient_info_tv_diabetes_history;
private TextView image_dispose_patient_info_tv_past_medical_history;
private AdapterMyRecordInfo adapterMyRecordInfo;

private MyListView image_dispose_record_mlv_processing_results;
private List<ImageDisposeRecord> imageDisposeRecords;
private ImageDisposePatientInfo imageDisposePatientInfo;

/**
 * Holds the slit-lamp image URL, or nothing when the patient has none; it is passed whole to the
 * image pager so the viewer opens a one-item list.
 */
private ArrayList<String> urls1;
/**
 * Same role as urls1 for the fundus photograph; both lists are created in initData and refilled by
 * upView.
 */
private ArrayList<String> urls2;

private ImageView image_dispose_patient_info_iv_slit_lamp_photography;
private ImageView image_dispose_patient_info_iv_fundus_camera;
private RelativeLayout image_dispose_patient_info_rl_best_corrected_visual_acuity;
private RelativeLayout image_dispose_patient_info_rl_intraocular_pressure;
private RelativeLayout image_dispose_patient_info_rl_medication_history;
private RelativeLayout image_dispose_patient_info_rl_diabetes_history;
private RelativeLayout image_dispose_patient_info_rl_past_medical_history;
private RelativeLayout image_dispose_patient_info_rl_slit_lamp_photography;
private RelativeLayout image_dispose_patient_info_rl_fundus_camera;

/**
 * Read from the launching Intent and sent as the patient_id query value for patient info, and
 * forwarded to the record screens opened from the acuity and pressure rows.
 */
private String patient_id;
private ImageView image_dispose_patient_info_iv_slit_lamp_photography_arrow;
private TextView image_dispose_patient_info_tv_slit_lamp_photography_null;
private JSONUtil jsonUtil;

/**
 * Cached batch films for the pager; stays null until the first film-list response that has a list,
 * so onClickRefresh knows whether to fetch or open directly.
 */
private ArrayList<ImageShow> imageShows;
/**
 * Read from the launching Intent; used as the batch_id query value for diagnosis and film-list
 * requests and forwarded to the image pager.
 */
private String batch_id;


/**
 * Order matters: views must be bound before listeners are attached, and initData must read the
 * Intent extras and create urls1, urls2 and jsonUtil before initNet starts a request whose
 * response uses them.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_image_dispose_my_record_info);

	initView();

	initData();

	initListener();
	
	initNet();
}

/**
 * Binds every view field from the layout; any later use of these fields depends on this running
 * first in onCreate.
 */
private void initView() {
	
	image_dispose_record_rl_basic_information = (RelativeLayout) findViewById(R.id.image_dispose_record_rl_basic_information);
	image_dispose_record_rl_processing_results = (RelativeLayout) findViewById(R.id.image_dispose_record_rl_processing_results);
	image_dispose_record_iv_basic_information_arrow = (ImageView) findViewById(R.id.image_dispose_record_iv_basic_information_arrow);
	image_dispose_record_iv_processing_results_arrow = (ImageView) findViewById(R.id.image_dispose_record_iv_processing_results_arrow);
	image_dispose_record_ll_basic_information = (LinearLayout) findViewById(R.id.image_dispose_record_ll_basic_information);
	image_dispose_record_ll_processing_results = (LinearLayout) findViewById(R.id.image_dispose_record_ll_processing_results);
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
	image_dispose_patient_info_rl_best_corrected_visual_acuity=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_best_corrected_visual_acuity);
	image_dispose_patient_info_rl_intraocular_pressure=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_intraocular_pressure);
	image_dispose_patient_info_rl_medication_history=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_medication_history);
	image_dispose_patient_info_rl_diabetes_history=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_diabetes_history);
	image_dispose_patient_info_rl_past_medical_history=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_past_medical_history);
	image_dispose_patient_info_rl_slit_lamp_photography=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_slit_lamp_photography);
	image_dispose_patient_info_rl_fundus_camera=(RelativeLayout) findViewById(R.id.image_dispose_patient_info_rl_fundus_camera);
	image_dispose_patient_info_iv_slit_lamp_photography_arrow=(ImageView) findViewById(R.id.image_dispose_patient_info_iv_slit_lamp_photography_arrow);
	image_dispose_patient_info_tv_slit_lamp_photography_null=(TextView) findViewById(R.id.image_dispose_patient_info_tv_slit_lamp_photography_null);
	image_dispose_record_mlv_processing_results=(MyListView)findViewById(R.id.image_dispose_record_mlv_processing_results);
	
}

/**
 * Sets the title-bar right image and makes it visible; that right action is what leads to
 * onClickRefresh opening the batch films.
 */
private void initData() {
	
	setRefreshImage(R.drawable.title_right_image);
	setRefreshVisibilety(true);
	
	Intent intent = getIntent();
	patient_id = intent.getStringExtra("patient_id");
	batch_id = intent.getStringExtra("batch_id");
	
	// batch_id is only logged here; it is not checked before being used in later request URLs.
	if(!TextUtils.isEmpty(batch_id)) {
		LogUtil.v(TAG, "##-->>batch_id:" + batch_id);
	}
	urls1=new ArrayList<String>();
	urls2=new ArrayList<String>();
	
	jsonUtil=new JSONUtil(this);
	
}

/**
 * Attaches the section toggles and row taps; rows that open history text or images use data that
 * upView fills in once patient info arrives.
 */
private void initListener() {

	image_dispose_record_rl_processing_results.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips the section between VISIBLE and GONE and swaps the arrow,
					// page_open when shown and page_close when hidden.
					if(image_dispose_record_ll_processing_results.getVisibility()==View.VISIBLE){
						image_dispose_record_ll_processing_results.setVisibility(View.GONE);
						image_dispose_record_iv_processing_results_arrow.setImageResource(R.drawable.page_close);
					}else{
						image_dispose_record_ll_processing_results.setVisibility(View.VISIBLE);
						image_dispose_record_iv_processing_results_arrow.setImageResource(R.drawable.page_open);
					}
				}
			}
			);
	
	image_dispose_record_rl_basic_information.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) { 
			if(image_dispose_record_ll_basic_information.getVisibility()==View.VISIBLE){
				image_dispose_record_iv_basic_information_arrow.setImageResource(R.drawable.page_close);
				image_dispose_record_ll_basic_information.setVisibility(View.GONE);
			}else{
				image_dispose_record_iv_basic_information_arrow.setImageResource(R.drawable.page_open);
				image_dispose_record_ll_basic_information.setVisibility(View.VISIBLE);
			}
		}
	});
	
	// Opens the record list with type 1 for best corrected visual acuity; the intraocular pressure
	// row below uses type 2 with the same screen.
	image_dispose_patient_info_rl_best_corrected_visual_acuity.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,ActivityImageDisposeMyRecord.class);				
			intent.putExtra("ActivityImageDisposeMyRecord_type", 1);
			intent.putExtra("ActivityImageDisposeMyRecord_patient_id", patient_id);
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
		}
	});
	
	image_dispose_patient_info_rl_intraocular_pressure.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,ActivityImageDisposeMyRecord.class);				
			intent.putExtra("ActivityImageDisposeMyRecord_type", 2);
			intent.putExtra("ActivityImageDisposeMyRecord_patient_id", patient_id);
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
		}
	});
	
	// Passes the text currently shown in the TextView, so before patient info loads the detail
	// screen gets whatever text the layout holds.
	image_dispose_patient_info_rl_medication_history.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,TestActivity.class);
			intent.putExtra("EXTRA_TITLE", getText(R.string.medication_history));
			intent.putExtra("EXTRA_MESSAGE", image_dispose_patient_info_tv_medication_history.getText().toString());
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
		}
	});
	
	image_dispose_patient_info_rl_diabetes_history.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,TestActivity.class);
			intent.putExtra("EXTRA_TITLE", getText(R.string.diabetes_history));
			intent.putExtra("EXTRA_MESSAGE", image_dispose_patient_info_tv_diabetes_history.getText().toString());
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
		}
	});
	
	image_dispose_patient_info_rl_past_medical_history.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,TestActivity.class);
			intent.putExtra("EXTRA_TITLE", getText(R.string.past_medical_history));
			intent.putExtra("EXTRA_MESSAGE",image_dispose_patient_info_tv_past_medical_history.getText().toString());
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
		}
	});
	
	image_dispose_patient_info_rl_slit_lamp_photography.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until upView has added a slit-lamp URL; with no image the tap is
			// ignored.
			if(urls1.size()!=0){	
			Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,ActivityImagePager.class);		
			intent.putStringArrayListExtra("image_urls",urls1);
			intent.putExtra("EXTRA_IMAGE_IS_CUT",true);
			intent.putExtra("extra_title", getString(R.string.slit_lamp_photography_2));
			startActivity(intent);
			Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
			}
			
		}
	});
	
	image_dispose_patient_info_rl_fundus_camera.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This list is empty until patient info has loaded, and stays empty when the fundus
			// URL is empty.
			if(urls2.size()!=0){	
				Intent intent =new Intent(ActivityImageDisposeMyRecordInfo.this,ActivityImagePager.class);		
				intent.putStringArrayListExtra("image_urls",urls2);
				intent.putExtra("EXTRA_IMAGE_IS_CUT",true);
				intent.putExtra("extra_title", getString(R.string.fundus_camera));
				startActivity(intent);
				Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
				}
			
		}
	});
	
}

// Opens the batch films; fetches the list first if it is not loaded yet.
public void onClickRefresh(View view) {
	// With films already cached the pager opens at once; otherwise the list is requested and
	// doSuccess opens the pager when it arrives.
	if(imageShows!=null && imageShows.size()>0) {
		Intent intent = new Intent(this, ActivityImagePager.class);
	    intent.putExtra("image_shows", imageShows);
	    intent.putExtra("title_text", 1);
	    intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
	    intent.putExtra("batch_id", batch_id);
	    startActivity(intent);
	    Const.overridePendingTransition(this);
	} else if(NetworkUtil.isNetworkAvailable(this)) {
		// Nothing happens when the network is unavailable and no films are cached.
		flag = "getBatchFilmList";
		BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
		t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_FILM_LIST + "?batch_id=" 
					+ batch_id, null, getString(R.string.msg_wait), "GET");
	}
		

}

/**
 * Requests patient info for patient_id, for example patient_id 42 gives BASEURL plus
 * GET_BATCH_PATIENT plus ?patient_id=42, as a GET with a loading message.
 */
private void initNet() {
	if(NetworkUtil.isNetworkAvailable(this)) {
		flag = "getBatchPatientInfo";
		BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
		t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_PATIENT + "?patient_id=" 
					+ patient_id, null, getString(R.string.msg_loading), "GET");
	}
}


/**
 * Called only from doSuccess after the patient-info response, whether it parsed or failed, so
 * diagnosis results always load second.
 */
private void initNet2() {
	if(NetworkUtil.isNetworkAvailable(this)) {
		flag = "getBatchDiagnosis";
		BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
		t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_BATCH_DIAGNOSIS + "?batch_id=" 
					+ batch_id, null, getString(R.string.msg_loading), "GET");
	}
}


/**
 * Dispatches on flag; a null or empty response is ignored, and any exception from casting or JSON
 * parsing is caught and only logged, apart from the recovery steps below.
 */
@Override
protected void doSuccess(Object obj) {
	super.doSuccess(obj);
	
	try{
		if (obj != null && !TextUtils.isEmpty(obj.toString())) {
			
				LogUtil.v(TAG,"##-->>getData:"+obj.toString());
			// The response is cast to JSONObject, so a different result type lands in the catch
			// block.
			if(flag.equals("getBatchPatientInfo")) {
				JSONObject jsonObject=(JSONObject)obj;			
				imageDisposePatientInfo=jsonUtil.JSONToImageDisposePatientInfo(jsonObject, this);
				upView();
				
				// Chains the diagnosis request only after the views are filled from patient info.
				initNet2();
				
			} else if(flag.equals("getBatchDiagnosis")) {
				JSONObject jsonObject=(JSONObject)obj;	
				imageDisposeRecords=jsonUtil.JSONToImageDisposeRecord(jsonObject, this);
				// The adapter is built on the first diagnosis response; later responses replace
				// its data instead of creating a new adapter.
				if(adapterMyRecordInfo==null){
					adapterMyRecordInfo = new AdapterMyRecordInfo(this,imageDisposeRecords);
					image_dispose_record_mlv_processing_results.setAdapter(adapterMyRecordInfo);
				}else{
					adapterMyRecordInfo.setData(imageDisposeRecords);
				}
			} else if(flag.equals("getBatchFilmList")) {
				JSONObject jsonObject = (JSONObject) obj;
				// When the list key is missing or null, imageShows stays as it was and no pager
				// opens.
				if(!jsonObject.isNull("list")) {
					if(imageShows==null) {
						imageShows = new ArrayList<ImageShow>();
					} else {
						// Clearing the existing list rather than allocating a new one keeps one
						// cached instance across fetches.
						imageShows.clear();
					}
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for(int i=0; i<jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						ImageShow imageShow = new ImageShow();
						imageShow.setUrl(jsonObject2.getString("url"));
						imageShow.setPosition(jsonObject2.getString("position"));
						
						imageShows.add(imageShow);
					}
					
					// An empty list leaves imageShows at size 0, so the next refresh tap fetches
					// again instead of opening an empty pager.
					if(imageShows.size()>0) {
						Intent intent = new Intent(ActivityImageDisposeMyRecordInfo.this, ActivityImagePager.class);
					    intent.putExtra("image_shows", imageShows);
					    intent.putExtra("title_text", 1);
					    intent.putExtra("EXTRA_IMAGE_IS_CUT", true);
					    intent.putExtra("batch_id", batch_id);
					    startActivity(intent);
					    Const.overridePendingTransition(ActivityImageDisposeMyRecordInfo.this);
					}
					
					
				}
			} 
		}
	}catch(Exception e){
		LogUtil.v(TAG, "##-->>parse error:" + e);
		// Clearing a partly filled film list makes the next refresh tap fetch again rather than
		// show an incomplete set.
		if("getBatchFilmList".equals(flag) && imageShows!=null) {
			imageShows.clear();
		}else if("getBatchPatientInfo".equals(flag)) {
			// A failed patient-info parse still starts the diagnosis request, so the results list
			// can load even without patient details.
			initNet2();
		}
	}
	
}

/**
 * Fills every patient field from imageDisposePatientInfo and rebuilds urls1 and urls2; it runs
 * only after a patient-info response has been parsed.
 */
private void upView(){
	// Name and contact details are always shown masked.
	image_dispose_patient_info_tv_name.setText("****");
	image_dispose_patient_info_tv_contact_information.setText("***********");
	image_dispose_patient_info_tv_gender.setText(imageDisposePatientInfo.getGender());
	// The age is shown with the annum string appended, for example an age of 56 becomes 56
	// followed by that unit text.
	image_dispose_patient_info_tv_birthday.setText(imageDisposePatientInfo.getAge()+getString(R.string.annum));
	image_dispose_patient_info_tv_best_corrected_visual_acuity.setText(imageDisposePatientInfo.getBCVA());
	image_dispose_patient_info_tv_intraocular_pressure.setText(imageDisposePatientInfo.getIOP());
	image_dispose_patient_info_tv_HbA1c.setText(imageDisposePatientInfo.getHbA1c());
	image_dispose_patient_info_tv_blood_glucose_control_level.setText(imageDisposePatientInfo.getPast_glycemic_control());
	image_dispose_patient_info_tv_medication_history.setText(imageDisposePatientInfo.getMedication_history());
	image_dispose_patient_info_tv_diabetes_history.setText(imageDisposePatientInfo.getDiabetes_duration());
	image_dispose_patient_info_tv_past_medical_history.setText(imageDisposePatientInfo.getPast_treatment_history());
	// Clearing first means a second patient-info response replaces the old URL instead of adding a
	// second one.
	urls1.clear();
	String url=imageDisposePatientInfo.getFront_section_slit_lamp_photography();
	if(!TextUtils.isEmpty(url)){
		// The thumbnail loads from the URL with SyncImageLoader.DEFAULT_SIZE appended, while the
		// list stores the plain URL for the full-size pager.
		ImageLoader.getInstance().displayImage(url+SyncImageLoader.DEFAULT_SIZE, image_dispose_patient_info_iv_slit_lamp_photography);
		image_dispose_patient_info_iv_slit_lamp_photography_arrow.setVisibility(View.VISIBLE);
		image_dispose_patient_info_tv_slit_lamp_photography_null.setVisibility(View.GONE);
		urls1.add(url);
	}else{
		// With no slit-lamp URL the arrow is hidden and the empty-state label is shown instead.
		image_dispose_patient_info_iv_slit_lamp_photography_arrow.setVisibility(View.GONE);
		image_dispose_patient_info_tv_slit_lamp_photography_null.setVisibility(View.VISIBLE);
	}
	// The fundus image is loaded only when a URL exists.
	String fundusUrl=imageDisposePatientInfo.getFundus_photography();
	urls2.clear();
	// This is added only when present, so the fundus tap does nothing when this URL is empty or null.
	if(!TextUtils.isEmpty(fundusUrl)){
		// Unlike the slit-lamp row, no arrow or empty label is changed here, so the fundus row
		// looks the same with or without an image.
		ImageLoader.getInstance().displayImage(fundusUrl+SyncImageLoader.DEFAULT_SIZE, image_dispose_patient_info_iv_fundus_camera);
		urls2.add(fundusUrl);
	}
}

}
