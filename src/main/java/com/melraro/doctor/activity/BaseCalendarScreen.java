/*
 * Base screen for the appointment calendar. On each resume it requests the user's events between
 * startDate and endDate, replaces everything in CalendarProvider with the returned list, and shows
 * a DayFragment in R.id.cal_frame. importEvent turns each event's times into the Julian-day and
 * minute columns stored in the provider. handleEvent reacts to calendar controller events: one
 * event type opens a day view, and the other looks up the tapped event by event_id and opens
 * either the booking detail screen or the event editor. The protected date, type and time fields
 * decide which range is requested and which day is shown.
 */
package com.melraro.doctor.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.example.calendarview.CalendarController;
import com.example.calendarview.CalendarProvider;
import com.example.calendarview.DayFragment;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.EventEditScreen;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.application.EventType;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.doctor.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约日历页面的基类
  */
public class BaseCalendarScreen extends BaseNomalActivity implements CalendarController.EventHandler{

	private String TAG = "BaseCalendarScreen";

	protected Fragment dayFrag;

    /**
     * Range for the request; both dates are formatted by DatetimeUtil in initEvent.
     */
    protected Date startDate = null;
    protected Date endDate = null;

    /**
     * Passed to each DayFragment built by goTo; handleEvent uses 1 instead.
     */
    protected int type = 1;

    /**
     * Day shown after a reload when startDate is set.
     */
    protected long timeMillis;

	private String pageName = "预约日历页";

    @Override
    protected void onResume() {
        // The fetch starts before super.onResume, so every return to the screen imports the events
        // again.
        initEvent();
        super.onResume();
        StatService.onPageStart(this, pageName);
    }

    protected void initEvent(){
        if (NetworkUtil.isNetworkAvailable(this)) {
            String userId = MyApplication.loginUserId;
            String startDateStr = DatetimeUtil.getDateString(startDate);
            String endDateStr = DatetimeUtil.getDateString(endDate);
            // yyyy-MM-dd HH:mm:ss
            String startTime = startDateStr + " 00:00:00";
            // The range runs from the first second of the start day to the last second of the end
            // day; URLEncoder turns the space into '+' and the colons into %3A.
            String endTime = endDateStr + " 23:59:59";
            // Local request parameter, separate from the type field used for DayFragment.
            String type = "2";
            TimeConsumingTask t = new TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_EVENT_LIST + "?user_id=" + userId + "&start_time=" + URLEncoder.encode(startTime) + "&end_time=" + URLEncoder.encode(endTime) + "&type=" + type, null, "", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // The first statement fetches "doctorinfo" only so that a response without it throws and
        // skips the whole import, which leaves the stored events untouched.
        try {
            ((JSONObject) obj).getJSONObject("doctorinfo");
            JSONArray eventJsonArray = ((JSONObject) obj).getJSONArray("list");
            // "1=1" matches every row, so afterwards the provider holds only this response's
            // events; a JSONException later in the loop leaves just the events inserted before it
            // and skips goTo.
            getContentResolver().delete(
                    CalendarProvider.CONTENT_URI,"1=1",null);
            for(int i=0;i<eventJsonArray.length();i++){
                String startTime = eventJsonArray.getJSONObject(i).getString("start_time");
                String endTime = eventJsonArray.getJSONObject(i).getString("end_time");
                long eventId = eventJsonArray.getJSONObject(i).getLong("event_id");
                String event = eventJsonArray.getJSONObject(i).getString("title");
                String location = eventJsonArray.getJSONObject(i).getString("address");
                long start = DatetimeUtil.parseDate(startTime,"yyyy-MM-dd HH:mm:ss").getTime();
                long end = DatetimeUtil.parseDate(endTime,"yyyy-MM-dd HH:mm:ss").getTime();
                String type = EventType.getType(eventJsonArray.getJSONObject(i).getString("type")).getValue();
                String description = eventJsonArray.getJSONObject(i).getString("remarks");
                // For bookings the description column holds book_id instead of remarks, and
                // handleEvent reads it back as bookId.
                if(EventType.BOOK.getValue().equals(type)){
                    description = eventJsonArray.getJSONObject(i).getString("book_id");
                }
                importEvent(eventId,event,description,location,start,end,type);
                Log.d(TAG,"book_id:"+description);
            }
            // Shows the current time when startDate is null, otherwise timeMillis. The day shown
            // is taken off the back stack first, so a reload replaces its entry instead of adding
            // another.
            getFragmentManager().popBackStack();
            goTo(startDate ==null ? System.currentTimeMillis() : timeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void importEvent(long eventID,String event,String description,String location,long start,long end,String type){

        Cursor e = getContentResolver().query(
                CalendarProvider.CONTENT_URI,
                new String[] {"calendar_id"},
                "event_id=?",
                new String[] {String.valueOf(eventID)},null
        );
        // Inserts only when no row has this event_id; since doSuccess empties the table first, an
        // id repeated within one response keeps its first copy.
        if (!(e!=null && e.moveToFirst())){

            ContentValues values = new ContentValues();
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeZone(tz);
            cal.setTimeInMillis(start);
            long startOffsetSeconds = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(start));
            // The Julian day numbers use the default zone's offset at each instant, so both days
            // follow local time.
            int startDay = Time.getJulianDay(start, startOffsetSeconds);
            int endDay = Time.getJulianDay(end, TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(end)));
            // Minutes since local midnight: 09:30 gives 9 * 60 + 30 = 570.
            int startMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            // A fresh Calendar also uses the default zone, so endMin is local time like startMin.
            cal = Calendar.getInstance();
            cal.setTimeInMillis(end);
            int endMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            values.put("description", description);
            values.put("end", end);
            values.put("start", start);
            values.put("event", event);
            values.put("event_id", eventID);
            values.put("location",location);
            values.put("start_day", startDay);
            values.put("end_day", endDay);
            values.put("start_time", startMin);
            values.put("end_time",endMin);
            values.put("event_type", type);
            getContentResolver().insert(CalendarProvider.CONTENT_URI, values);
        }
        // The cursor is closed whether or not a row was found.
        if (e != null) {
            e.close();
        }
    }

    protected void goTo(long timeMillis) {
            FragmentTransaction ft =
                    getFragmentManager().beginTransaction();
            // Each call builds a new DayFragment for the given instant and this screen's type.
            dayFrag = new DayFragment(timeMillis,type);
        try {
            // An exception from commit, such as one thrown after the activity has saved its state,
            // is only printed, and the frame keeps its previous fragment.
            ft.replace(R.id.cal_frame, dayFrag).addToBackStack(null).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



	@Override
	public long getSupportedEventTypes() {
		// bitmask of the handled calendar event types
		return 1058L;
	}

	@Override
	public void handleEvent(CalendarController.EventInfo event) {
        // Opens a day view at the event's start time, always with type 1 rather than the type
        // field.
        if (event.eventType == 32L) {

            FragmentTransaction ft =
                    getFragmentManager().beginTransaction();
            dayFrag = new DayFragment(event.startTime.toMillis(true),1);
            ft.replace(R.id.cal_frame, dayFrag)
                    .addToBackStack(null)
                    .commit();
        }
        if (event.eventType == 2L) {
            Log.d(TAG,"event_id:"+event.id);
            Uri.Builder builder = CalendarProvider.CONTENT_URI.buildUpon();

            // Queries by the controller's event id. The loop keeps the last matching row; with no
            // rows every value stays "" and the non-booking branch opens the editor with empty
            // extras.
            Cursor cursor = getContentResolver().query(builder.build(), CalendarProvider.EVENT_PRIVATE_PROJECTION,
                    "event_id=?",
                    new String[] { "" + event.id },
                    null);
            Log.d(TAG,"sql:" + builder.build());
            Log.d(TAG,"count:" + cursor.getCount());
            String eventType  = "";
            String bookId  = "";
            String title  = "";
            String location  = "";
            String remark  = "";
            String startTime  = "";
            String endTime  = "";
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Log.d(TAG,"event_id:"+cursor.getString(cursor.getColumnIndex("event_id")));
                Log.d(TAG,"event_type:"+cursor.getString(cursor.getColumnIndex("event_type")));
                Log.d(TAG,"book_id:"+cursor.getColumnIndex("description"));
                eventType = cursor.getString(cursor.getColumnIndex("event_type"));
                bookId = cursor.getString(cursor.getColumnIndex("description"));
                title = cursor.getString(cursor.getColumnIndex("event"));
                location = cursor.getString(cursor.getColumnIndex("location"));
                remark = cursor.getString(cursor.getColumnIndex("description"));
                // start and end are read as strings, so the editor receives the millisecond values
                // as text.
                startTime = cursor.getString(cursor.getColumnIndex("start"));
                endTime = cursor.getString(cursor.getColumnIndex("end"));
            }
            // Only the event_type stored by importEvent decides between the booking detail screen
            // and the editor.
            if(EventType.BOOK.getValue().equals(eventType)){
                Intent intent = new Intent(this,BookDetailScreen.class);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,EventEditScreen.class);
                intent.putExtra("title",title);
                intent.putExtra("location",location);
                intent.putExtra("remark",remark);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("eventId","" + event.id);
                startActivity(intent);
            }
            cursor.close();
        }
  }

	@Override
	public void eventsChanged() {
	}

    /**
     * Ends the page timing begun in onResume under the same pageName.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, pageName);
    }
}
