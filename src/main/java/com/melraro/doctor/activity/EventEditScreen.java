/*
 * Edits one existing calendar event and sends the change or a delete request to the server.
 * onCreate binds the views and fills them from the launching Intent's extras through initData.
 * Touching the begin or end field opens a date-and-time dialog that writes the chosen value back
 * into that field in the week-day display form. onClick validates the fields and posts an update;
 * onClickDelete asks for confirmation, and doConfirmAction posts the delete. Both requests run
 * through BaseActivity.TimeConsumingTask with this activity as owner, and doSuccess closes the
 * screen after either one succeeds.
 */
package com.melraro.doctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.doctor.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EventEditScreen extends BaseNavigateActivity  implements View.OnTouchListener{

	/**
	 * Set only from the "eventId" extra in initData and sent as event_id by both the update and
	 * the delete request; null when the extra is absent.
	 */
	private String eventId;
	private EditText subjectEditText=null;
	private EditText locationEditText=null;
	private TextView beginTextView=null;
	private TextView endTextView=null;
	private EditText remarkEditText=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventedit);
		
		subjectEditText=(EditText)findViewById(R.id.eventedit_subject);
		locationEditText=(EditText)findViewById(R.id.eventedit_location);
		beginTextView=(TextView)findViewById(R.id.eventedit_begin);
		endTextView=(TextView)findViewById(R.id.eventedit_end);
		remarkEditText=(EditText)findViewById(R.id.eventedit_remark);
		
		beginTextView.setOnTouchListener(this);
		endTextView.setOnTouchListener(this);
		
		
		setSaveEventVisibility(true);
		
		initData();
	}
	
	/**
	 * initData must run after the views are bound in onCreate. The "startTime" and "endTime"
	 * extras must be numeric strings, because a missing or non-numeric value makes Long.parseLong
	 * throw NumberFormatException and stops onCreate.
	 */
	private void initData(){
		eventId=getIntent().getStringExtra("eventId");
		subjectEditText.setText(getIntent().getStringExtra("title"));
		locationEditText.setText(getIntent().getStringExtra("location"));
		remarkEditText.setText(getIntent().getStringExtra("remark"));
		// The stored millisecond value becomes a "yyyy-MM-dd HH:mm:ss" string, then the week-day
		// display text that validate, onClick and onTouch later turn back through
		// formatDateWithWeekDay.
		beginTextView.setText(DatetimeUtil.parseDateWithWeekDay(DatetimeUtil.parseDate(Long.parseLong(getIntent().getStringExtra("startTime")), "yyyy-MM-dd HH:mm:ss")));
		endTextView.setText(DatetimeUtil.parseDateWithWeekDay(DatetimeUtil.parseDate(Long.parseLong(getIntent().getStringExtra("endTime")), "yyyy-MM-dd HH:mm:ss")));
	}

	/**
	 * The checks run in order and the first failing one shows its alert and returns false, so the
	 * user sees one message at a time; true comes only after every check passes.
	 */
	private boolean validate(){
		boolean b=false;
		 if(StringUtil.isEmpty(subjectEditText.getText().toString())){    
			 showAlert(getText(R.string.msg_event_validate_subject));
		 }else if (StringUtil.isEmpty(beginTextView.getText().toString())) {
			 showAlert(getText(R.string.msg_event_validate_begin));
		}else if (StringUtil.isEmpty(endTextView.getText().toString())) {
			 showAlert(getText(R.string.msg_event_validate_end));
		}else if (DatetimeUtil.isEarly(DatetimeUtil.formatDateWithWeekDay(endTextView.getText().toString()), DatetimeUtil.formatDateWithWeekDay(beginTextView.getText().toString()), "yyyy-MM-dd HH:mm:ss")) {
			 showAlert(getText(R.string.msg_event_validate_error));
		}else{
			b=true;
		}
		 return b;
	}
	
	public void onClick(View v) {
		// Because of the short-circuit, the network is checked only after validation passes, and
		// nothing is sent if either check fails.
		if(validate() && NetworkUtil.isNetworkAvailable(this)){
			Map<String,String> params=new HashMap<String,String>();
		  	params.put("title", subjectEditText.getText().toString());
		  	params.put("address", locationEditText.getText().toString());
		  	params.put("remarks", remarkEditText.getText().toString());
		  	// The server receives the times in the "yyyy-MM-dd HH:mm:ss" form that
		  	// formatDateWithWeekDay gives, not the displayed week-day text.
		  	params.put("start_time", DatetimeUtil.formatDateWithWeekDay(beginTextView.getText().toString()));
		  	params.put("end_time", DatetimeUtil.formatDateWithWeekDay(endTextView.getText().toString()));
		  	// The key is added even when eventId is null.
		  	params.put("event_id", eventId);

	      	BaseActivity.TimeConsumingTask t=new  BaseActivity.TimeConsumingTask(this);
      		// This activity owns the task, so a successful reply reaches doSuccess below.
      		t.execute(ServiceConstants.BASEURL+ServiceConstants.GET_EVENT_UPDATE, params, "正在保存...", "POST");
		}
	}

	
	public void onClickDelete(View v){
		showConfirmCustom(getText(R.string.msg_confirm_title).toString(), getText(R.string.msg_confirm_msg).toString());
	}
	
	
	/**
	 * Unlike the update, the delete is sent only when eventId is non-empty and the network is
	 * available, and it carries event_id alone.
	 */
	@Override
	protected void doConfirmAction() {
		if(StringUtil.isNotEmpty(eventId) && NetworkUtil.isNetworkAvailable(this)){
			Map<String,String> params=new HashMap<String,String>();
		  	params.put("event_id", eventId);  	
	      	BaseActivity.TimeConsumingTask t=new  BaseActivity.TimeConsumingTask(this);
      		t.execute(ServiceConstants.BASEURL+ServiceConstants.GET_EVENT_DELETE, params, "正在删除...", "POST");
		}
	}

	/**
	 * The save and the delete requests both end here, so either success closes the edit screen.
	 */
	@Override
	protected void doSuccess(Object obj){
		finish();
	}
	
	
	/**
	 * Every touch is consumed because true is returned for all actions, but only ACTION_DOWN opens
	 * a dialog, so a single tap yields one dialog. The pickers start at the current time and are
	 * then moved to the field's value when the field is not empty.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// 从布局中加载 日期和时间选择器
			// 日期选择器
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			datePicker.setCalendarViewShown(false);
			// 时间选择器
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			// cal is final so the button listeners below may capture it. Its time of day stays at
			// now and only its date is overwritten from the field.
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			// The begin and end branches differ only in the field they read and write, the title,
			// and the focus move after a begin pick.
			if(v.getId()==R.id.eventedit_begin){
				int inType = beginTextView.getInputType();
				// 临时将输入类型设为空，再交给控件处理触摸事件
		        beginTextView.setInputType(InputType.TYPE_NULL); 
		        beginTextView.onTouchEvent(event);
		        // 恢复原输入类型
		        beginTextView.setInputType(inType);
		        
		        String begin=beginTextView.getText().toString();
		        if(StringUtil.isNotEmpty(begin)){
		        	String dateTimeStr=DatetimeUtil.formatDateWithWeekDay(begin);
		        	// The code needs formatDateWithWeekDay to return a date and a time separated
		        	// by a space; with no space, the [1] index throws
		        	// ArrayIndexOutOfBoundsException.
		        	String dateStr=dateTimeStr.split(" ")[0];
		        	String timeStr=dateTimeStr.split(" ")[1];
		        	
		        	// The month text is 1-based and Calendar months are 0-based, so "03" becomes
		        	// index 2 before the picker is set.
		        	cal.set(Integer.parseInt(dateStr.split("-")[0]), Integer.parseInt(dateStr.split("-")[1])-1,  Integer.parseInt(dateStr.split("-")[2]));
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);
		        	// When the time part has no colon, the time picker keeps the current hour and
		        	// minute.
		        	if(timeStr.split(":").length>1){
		        		timePicker.setCurrentHour(Integer.parseInt(timeStr.split(":")[0]));
		        		timePicker.setCurrentMinute(Integer.parseInt(timeStr.split(":")[1]));
		        	}        	
		        }
		        builder.setTitle("选取起始时间");
		        builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
                   @Override
							public void onClick(DialogInterface dialog, int which) {
                       // The result is rebuilt as "yyyy-MM-dd HH:mm:ss". DatePicker months are
                       // 0-based, so index 2 is written as 03; hour 9 and minute 7 become "09:07",
                       // and seconds are always ":00".
                       StringBuffer sb = new StringBuffer();
                       sb.append(String.format("%d-%02d-%02d",
                               datePicker.getYear(), datePicker.getMonth() + 1,
                               datePicker.getDayOfMonth()));
                       sb.append(" ");
                       sb.append(timePicker.getCurrentHour() <10? "0"+timePicker.getCurrentHour():timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute()<10? "0"+timePicker.getCurrentMinute():timePicker.getCurrentMinute()).append(":00");

			     beginTextView.setText(DatetimeUtil.parseDateWithWeekDay(sb.toString()));
			     // After the begin time is chosen, focus moves on to the end field. If the dialog
			     // is dismissed without the positive button, the field text stays unchanged.
			     endTextView.requestFocus();
							dialog.cancel();
		}
					});
			}
			else if(v.getId()==R.id.eventedit_end){
				// This mirrors the begin branch for the end field, and leaves focus where it is
				// after the end time is chosen.
				int inType = endTextView.getInputType();
				// 临时将输入类型设为空，再交给控件处理触摸事件
		         endTextView.setInputType(InputType.TYPE_NULL); 
		         endTextView.onTouchEvent(event);
		        // 恢复原输入类型
		         endTextView.setInputType(inType);
		        
		         String end=endTextView.getText().toString();
			        if(StringUtil.isNotEmpty(end)){
			        	String dateTimeStr=DatetimeUtil.formatDateWithWeekDay(end);
			        	String dateStr=dateTimeStr.split(" ")[0];
			        	String timeStr=dateTimeStr.split(" ")[1];
			        	
			        	cal.set(Integer.parseInt(dateStr.split("-")[0]), Integer.parseInt(dateStr.split("-")[1])-1,  Integer.parseInt(dateStr.split("-")[2]));
						datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH), null);
			        	if(timeStr.split(":").length>1){
			        		timePicker.setCurrentHour(Integer.parseInt(timeStr.split(":")[0]));
			        		timePicker.setCurrentMinute(Integer.parseInt(timeStr.split(":")[1]));
			        	}		        	
			        }
			        builder.setTitle("选取结束时间");
			        builder.setPositiveButton("确  定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d",
									datePicker.getYear(), datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							sb.append(" ");
							sb.append(timePicker.getCurrentHour() <10? "0"+timePicker.getCurrentHour():timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute()<10? "0"+timePicker.getCurrentMinute():timePicker.getCurrentMinute()).append(":00");
				     endTextView.setText(DatetimeUtil.parseDateWithWeekDay(sb.toString()));
								dialog.cancel();
			}
					});
			}
			// A new builder and dialog are made on every ACTION_DOWN, so the pickers always start
			// from the field's current text.
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
    }	

}
