/*
 * Fragment base that fetches events for a date range from the server, copies them into the local
 * CalendarProvider, and shows them in a child DayFragment. A subclass sets startDate, endDate and
 * containerViewId and then calls initEvent. The network result comes back on the handler;
 * doSuccess then empties the provider, inserts each event through importEvent, and calls goTo to
 * replace the child fragment. As a CalendarController.EventHandler it also opens a DayFragment for
 * controller event type 32, and for type 2 it looks the event up in the provider and starts either
 * the book detail screen or the event editor. The lifecycle overrides only log.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.example.calendarview.CalendarController;
import com.example.calendarview.CalendarProvider;
import com.example.calendarview.DayFragment;
import com.melraro.base.R;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.EventEditScreen;
import com.melraro.base.application.EventType;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCalendarBase extends Fragment implements CalendarController.EventHandler {

    private static final String TAG = "FragmentCalendarBase";
    /**
     * Set in onCreate; initEvent, doSuccess, importEvent and handleEvent all use it for the
     * content resolver or to start activities, so they must run after onCreate.
     */
    protected Activity activity;
    /**
     * The most recent DayFragment placed by goTo or handleEvent.
     */
    protected Fragment dayFrag;
    /**
     * The day shown after a reload once startDate is set; see doSuccess.
     */
    protected long timeMillis;
    protected Date startDate = null;// 起始时间
    protected Date endDate = null;// 结束时间
    /**
     * Passed to DayFragment in goTo; handleEvent passes 1 instead.
     */
    protected int type = 1;
    /**
     * -1 means no container, and goTo then does nothing.
     */
    protected int containerViewId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate();");
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e(TAG, "onActivityCreated();");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(TAG, "onStart();");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume();");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause();");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop();");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy();");
    }

    /**
     * Does nothing when there is no network. Otherwise it sends a GET with the user id from
     * MyApplication.loginUserId, a start of 00:00:00 on startDate, an end of 23:59:59 on endDate,
     * and request type "2". When startDate equals endDate, this asks for a single day.
     */
    protected void initEvent() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            String userId = MyApplication.loginUserId;
            String startTimeStr = DatetimeUtil.getDateString(startDate);
            String endTimeStr = DatetimeUtil.getDateString(endDate);
            startTimeStr += " 00:00:00";
            endTimeStr += " 23:59:59";
            String type = "2";
            // URLEncoder encodes the space and colons in the time strings, so the date-time values
            // can be placed in the query string.
            String urlString = ServiceConstants.BASEURL + ServiceConstants.GET_EVENT_LIST + "?user_id=" + userId
                    + "&start_time=" + URLEncoder.encode(startTimeStr) + "&end_time=" + URLEncoder.encode(endTimeStr)
                    + "&type=" + type;
            LogUtil.v(TAG, "##-->>" + urlString);
            // NetGetPost reports back through handler, so the work after the fetch happens in
            // doSuccess, not here.
            NetGetPost netGetPost = new NetGetPost(activity, false, handler);
            netGetPost.execute(urlString, null, "", "GET");
        }
    }

    /**
     * Only what == 1 is handled, and its obj is treated as the response JSONObject; every other
     * what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doSuccess(msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    private void doSuccess(Object obj) {
        try {
            LogUtil.v(TAG, "##-->>" + obj.toString());
            ((JSONObject) obj).getJSONObject("doctorinfo");
            JSONArray eventJsonArray = ((JSONObject) obj).getJSONArray("list");
            // 注意：将数据库数据清空，防止删除后事件仍然存在
            activity.getContentResolver().delete(CalendarProvider.CONTENT_URI, "1=1", null);
            for (int i = 0; i < eventJsonArray.length(); i++) {
                String start_time = eventJsonArray.getJSONObject(i).getString("start_time");
                String end_time = eventJsonArray.getJSONObject(i).getString("end_time");
                long event_id = eventJsonArray.getJSONObject(i).getLong("event_id");
                String event = eventJsonArray.getJSONObject(i).getString("title");
                String location = eventJsonArray.getJSONObject(i).getString("address");
                long start = DatetimeUtil.parseDate(start_time, "yyyy-MM-dd HH:mm:ss").getTime();
                long end = DatetimeUtil.parseDate(end_time, "yyyy-MM-dd HH:mm:ss").getTime();
                // For BOOK events the description column holds book_id instead of remarks;
                // handleEvent reads it back from that column as bookId.
                String type = EventType.getType(eventJsonArray.getJSONObject(i).getString("type")).getValue();
                String description = eventJsonArray.getJSONObject(i).getString("remarks");
                if (EventType.BOOK.getValue().equals(type)) {
                    description = eventJsonArray.getJSONObject(i).getString("book_id");
                }
                importEvent(event_id, event, description, location, start, end, type);
                Log.d(TAG, "book_id:" + description);
            }
            // While startDate is still null, the view goes to the current time; after a subclass
            // sets a date, it goes to timeMillis.
            goTo(
                    startDate == null ? System.currentTimeMillis() : timeMillis,
                    containerViewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向本地日历添加事件
     *
     * @param event_id    在日历中的ID
     * @param event       标题
     * @param description 描述
     * @param location    位置
     * @param start       开始时间
     * @param end         结束时间
     */
    protected void importEvent(long event_id, String event, String description, String location, long start,
                               long end, String type) {
        Cursor c = activity.getContentResolver().query(CalendarProvider.CONTENT_URI, new String[]{
                        "calendar_id"}, "event_id=?", new String[]{String.valueOf(event_id)}, null);
        if (null == c || !c.moveToFirst()) {
            ContentValues values = new ContentValues();
            Calendar cal = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            cal.setTimeZone(tz);
            cal.setTimeInMillis(start);
            // Time.getJulianDay takes the zone offset in seconds, so the millisecond offset in
            // effect at each instant is converted first.
            long gmtoff_start = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(start));
            // start_day and end_day are Julian day numbers in the device zone, so an event that
            // crosses local midnight spans two days.
            int start_day = Time.getJulianDay(start, gmtoff_start);
            long gmtoff_end = TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(end));
            int end_day = Time.getJulianDay(end, gmtoff_end);
            // Minutes since local midnight: an event from 09:30 to 11:15 gives start_time 570 and
            // end_time 675.
            int start_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            cal = Calendar.getInstance();
            cal.setTimeInMillis(end);
            int end_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            values.put("description", description);
            values.put("end", end);
            values.put("start", start);
            values.put("event", event);
            values.put("event_id", event_id);
            values.put("location", location);
            values.put("start_day", start_day);
            values.put("end_day", end_day);
            values.put("start_time", start_time);
            values.put("end_time", end_time);
            values.put("event_type", type);
            activity.getContentResolver().insert(CalendarProvider.CONTENT_URI, values);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Replaces the child in containerViewId with a new DayFragment for millis and adds it to the
     * back stack. Exceptions from commit are caught and printed, which leaves the previous child
     * in place.
     */
    protected void goTo(long millis, int containerViewId) {
        if (containerViewId != -1) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            dayFrag = new DayFragment(millis, type);
            try {
                ft.replace(containerViewId, dayFrag).addToBackStack(null).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void eventsChanged() {

    }

    @Override
    public long getSupportedEventTypes() {
        // This mask tells CalendarController which event types to deliver; handleEvent acts on two
        // of them, 32 and 2.
        return 1058L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        // Opens a DayFragment at the event's start time in cal_frame with type 1 fixed, ignoring
        // this.type. toMillis(true) ignores the DST flag.
        if (event.eventType == 32L) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            dayFrag = new DayFragment(event.startTime.toMillis(true), 1);
            ft.replace(R.id.cal_frame, dayFrag).addToBackStack(null).commit();
        }
        // Looks up provider rows by event_id. If several rows match, the last one's values win
        // because the loop overwrites them; if none match, every string stays "".
        if (event.eventType == 2L) {
            Log.d(TAG, "event_id:" + event.id);
            Uri.Builder uriBuilder = CalendarProvider.CONTENT_URI.buildUpon();
            Cursor cursor = activity.getContentResolver().query(uriBuilder.build(), CalendarProvider.EVENT_PRIVATE_PROJECTION,
                    "event_id=?", new String[]{event.id + ""}, null);
            Log.d(TAG, "sql:" + uriBuilder.build());
            Log.d(TAG, "count:" + cursor.getCount());

            String event_type = "";
            String book_id = "";
            String title = "";
            String location = "";
            String remarks = "";
            String start_time = "";
            String end_time = "";
            // Rewinds to before the first row so the while loop visits every row.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Log.d(TAG, "event_id:" + cursor.getString(cursor.getColumnIndex("event_id")));
                Log.d(TAG,
                        "event_type:" + cursor.getString(cursor.getColumnIndex("event_type")));
                Log.d(TAG, "book_id:" + cursor.getColumnIndex("description"));

                event_type = cursor.getString(cursor.getColumnIndex("event_type"));
                // book_id and remarks both read the description column; which meaning it holds
                // depends on event_type, as doSuccess stored it.
                book_id = cursor.getString(cursor.getColumnIndex("description"));
                title = cursor.getString(cursor.getColumnIndex("event"));
                location = cursor.getString(cursor.getColumnIndex("location"));
                remarks = cursor.getString(cursor.getColumnIndex("description"));
                // start and end were stored as millisecond longs, so these strings hold the digits
                // of those values.
                start_time = cursor.getString(cursor.getColumnIndex("start"));
                end_time = cursor.getString(cursor.getColumnIndex("end"));
            }

            if (EventType.BOOK.getValue().equals(event_type)) {
                Intent i = new Intent(activity, BookDetailScreen.class);
                i.putExtra("bookId", book_id);
                startActivity(i);
            } else {
                Intent i = new Intent(activity, EventEditScreen.class);
                i.putExtra("title", title);
                i.putExtra("location", location);
                i.putExtra("remark", remarks);
                i.putExtra("startTime", start_time);
                i.putExtra("endTime", end_time);
                i.putExtra("eventId", event.id + "");
                startActivity(i);
            }

            cursor.close();
        }
    }

}
