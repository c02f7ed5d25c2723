/*
 * Shows one day of a doctor's schedule as 15-minute rows and lets the user pick slots to book a
 * new appointment or move an existing one. Picking a day through the calendar view's change
 * callback calls loadCalendarList, which requests that day's events. doSuccess then fills blockMap
 * and eventMap and rebuilds the rows, with working hours taken from the response. Clicks collect
 * chosen slots in timeMap, which onClickSubmit and doConfirmAction send to the server. The shared
 * flag records which request is pending so that doSuccess can read the reply correctly.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ItemTime;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorCalendar extends BaseNavigateActivity implements
        ExtendedCalendarView.CalendarHandler {

	private String TAG = "DoctorCalendar";

	private ScrollView calendarScrollView = null;
	private RelativeLayout calendarLayout = null;

	// 医生
	private String doctorId = "";
	// 用户
	private String userId = "";

	/**
	 * Unit price and working hours come from the "doctorinfo" object of the day-list response, so
	 * they stay null until the first load succeeds.
	 */
	private String price, startTime, endTime;
	private String isModify;
	/**
	 * Id of the booking being moved; it is sent as book_id when a modification is posted.
	 */
	private String bookId;

	/**
	 * Day being shown, set by change(); it stays null until the calendar reports a day.
	 */
	private Date date = null;

	// 已选择的条目
	private Map<String, Object> timeMap = new HashMap<String, Object>();
	// 已约诊的时间段封锁时间
	private Map<String, Object> blockMap = new HashMap<String, Object>();
	// 已约诊的时间
	private Map<String, Object> eventMap = new HashMap<String, Object>();

	/**
	 * Slot rows that can be selected, keyed by the view id (slot index + 96) as a string, so that
	 * consecutive slots can be found by adding 1 to an id.
	 */
	private Map<String, Object> selectMap = new HashMap<String, Object>();

	private Map<String, Object> clickabledMap = new HashMap<String, Object>();

	private TextView amountTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorcalendar);

		initView();
		initData();
	}

	/**
	 * Names the request in flight ("" for the day list, "submit" or "modify") so that doSuccess
	 * knows how to read the result; each request sets it after execute is called.
	 */
	private String flag = "";

	/**
	 * Number of consecutive 15-minute slots a moved booking must fill, taken from the original
	 * booking's length in initData.
	 */
	private int mNum = 1;

	/**
	 * Remembers which alert is showing; only "modify" makes doAlertAction close the screen.
	 */
	private String alertFlag = "";

	private void initView() {

		// isModify must be read here because initData, which runs after initView, also depends on
		// it.
		isModify = getIntent().getStringExtra("modify");

		ExtendedCalendarView calendar = (ExtendedCalendarView) findViewById(R.id.calendar);
		calendar.setCalendarHandler(this);

		// Builds the rows once before any data has arrived; refreshCalendarList rebuilds them
		// after each load.
		initCalendarList();

		// 医生或修改预约时 增加底部布局 隐藏金额
		if (isDoctor() || StringUtil.isNotEmpty(isModify)) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.doctorcalendar_layout);

			TextView bottom = (TextView) findViewById(R.id.calendar_bottom);
			bottom.setVisibility(View.VISIBLE);

			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.doctorcalendar_bottom, null);
			layout.addView(v);
			TextView submitTextView = (TextView) v
					.findViewById(R.id.doctorcalendar_submit);
			submitTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSubmit(v);
				}
			});
			amountTextView = (TextView) v
					.findViewById(R.id.doctorcalendar_amount);
			amountTextView.setVisibility(View.GONE);
		} else {
			// 患者预约 增加底部布局 显示金额
			setRefreshVisibilety(true);

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.doctorcalendar_layout);

			TextView bottom = (TextView) findViewById(R.id.calendar_bottom);
			bottom.setVisibility(View.VISIBLE);

			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.doctorcalendar_bottom, null);
			layout.addView(v);
			TextView submitTextView = (TextView) v
					.findViewById(R.id.doctorcalendar_submit);
			submitTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickSubmit(v);
				}
			});
			amountTextView = (TextView) v
					.findViewById(R.id.doctorcalendar_amount);
			amountTextView
					.setText(String.format(
							getText(R.string.msg_doctorinfo_order_amount)
									.toString(), "0.00"));

		}
	}

	/**
	 * Builds 97 rows: i runs from 0 to 96 and row i starts at i*15 minutes after midnight. Row 96
	 * (24:00) is only a footer. A row can be picked only inside working hours [start, end) and not
	 * in a blocked slot. On the current day (or when no date is set), it must also not be in the
	 * past; a later date opens all working hours.
	 */
	private void initCalendarList() {

		int startTimeInt = DatetimeUtil.parseIntTime(startTime);
		int endTimeInt = DatetimeUtil.parseIntTime(endTime);

		int currentTimeInt = DatetimeUtil.getCurrenIntTime();

		calendarScrollView = (ScrollView) findViewById(R.id.calendar_list);
		calendarLayout = (RelativeLayout) findViewById(R.id.calendar_list_layout);

		Date today = new Date();
		int x = 0;
		int y = 0;
		for (int i = 0; i <= 96; i++) {
			String time = DatetimeUtil.parseStringTime(i * 15);
			boolean clickable = false;
			if (startTimeInt <= i * 15 && endTimeInt > i * 15) {
				if (currentTimeInt <= i * 15) {
					if (date == null || DatetimeUtil.getDateString(today).equals(DatetimeUtil.getDateString(date))) {
						clickable = true;
					}
				}
				// 以后的日期在工作时间内均可预约
				if (date != null) {
					if (date.after(today)) {
						clickable = true;
					}
				}
			}
			// 预约诊断封锁时间就直接不可预约
			if (blockMap.containsKey("" + i * 15)) {
				clickable = false;
			}

			// The 23:45 row is never selectable, whatever the hours are.
			if (i == 95) {
				clickable = false;
			}

			int layId = R.layout.calendar_item;
			if (i == 0) {
				if (clickable) {
					layId = R.layout.calendar_item_header_clickable;
				} else {
					layId = R.layout.calendar_item_header;
				}

			} else if (i == 96) {
				layId = R.layout.calendar_item_footer;
			} else {
				if (clickable) {
					layId = R.layout.calendar_item_clickable;
					if (eventMap.containsKey("" + i * 15)) {
						layId = R.layout.calendar_item_clickable2;
					}
				}
			}

			View v = LayoutInflater.from(getApplicationContext()).inflate(
					layId, null);
			TextView t = (TextView) v.findViewById(R.id.calendar_time);
			t.setText(time);

			// View ids are offset by 96 so that row i has id i+96, and the rule BELOW i+95 below
			// stacks each row under the row before it. Row 0 gets no rule and stays at the top.
			v.setId(i + 96);

			ViewHolder holder = new ViewHolder();
			holder.startTime = time;
			holder.endTime = DatetimeUtil.parseStringTime((i + 1) * 15);
			holder.color = R.color.customer_green;

			// Booked slots that can still be picked use a different base color. That color is what
			// clearClickItems and cancel restore.
			if (clickable && eventMap.containsKey("" + i * 15)) {
				holder.color = R.color.customer_blue_6;
			}

			v.setTag(holder);

			// 记录所有可选择的item
			if (clickable) {
				clickabledMap.put("" + (i + 96), v);
			}

			if (i != 0) {

				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				p.addRule(RelativeLayout.BELOW, i + 95);
				v.setLayoutParams(p);

				if (clickable) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ImageView imageView = (ImageView) v
									.findViewById(R.id.calendar_check);
							TextView textView = (TextView) v
									.findViewById(R.id.calendar_item);

							// 如果是修改预约状态
							if ("1".equals(isModify)) {
								// Modify mode always selects a block of mNum rows starting at the
								// clicked one. For example, with mNum=2 a click on 10:00 (id 136)
								// checks ids 136 and 137 and stores 10:00:01 to 10:30:00. If any
								// of those ids is not selectable, the whole choice is cleared.
								if (imageView.getVisibility() == View.GONE) {
									clearClickItems();

									int itemId = v.getId();
									// 循环遍历后续是否有时间段可以进行预约
									for (int i = 0; i < mNum; i++) {
										View cView = (View) clickabledMap
												.get(""
														+ (itemId + i));
										if (cView == null) {
											clearClickItems();
											timeMap.clear();
											showAlert("请选择连续的" + mNum + "段时间段");
											return;
										}
										ViewHolder holder = (ViewHolder) cView
												.getTag();
										ImageView imageViewc = (ImageView) cView
												.findViewById(R.id.calendar_check);
										TextView textViewc = (TextView) cView
												.findViewById(R.id.calendar_item);
										imageViewc
												.setVisibility(View.VISIBLE);
										textViewc
												.setBackgroundColor(getResources()
														.getColor(
																R.color.customer_blue));
										if (i == 0) {
											ItemTime item = new ItemTime();

											String today = DatetimeUtil
													.getDateString(date);
											// The ":01" seconds on the start and ":00" on the end
											// make adjacent slots touch without overlapping.
											item.setStart_time(today
													+ " "
													+ DatetimeUtil
															.parseStringTime((itemId - 96) * 15)
													+ ":01");
											item.setEnd_time(today
													+ " "
													+ DatetimeUtil
															.parseStringTime((itemId - 96 + mNum) * 15)
													+ ":00");
											timeMap.put(holder.startTime, item);
										}
									}

								} else {
									clearClickItems();
									timeMap.clear();
								}
								// 如果只是浏览医生排班页
							} else {
								// Browse/booking mode toggles a single row: checking it adds an
								// ItemTime keyed by the slot's start text, and unchecking it
								// removes that entry and restores the row color.
								if (imageView.getVisibility() == View.GONE) {
									textView.setBackgroundColor(getResources()
											.getColor(R.color.customer_blue));
									imageView.setVisibility(View.VISIBLE);
									ViewHolder holder = (ViewHolder) v
											.getTag();

									ItemTime item = new ItemTime();

									String today = DatetimeUtil
											.getDateString(date);
									item.setStart_time(today + " "
											+ holder.startTime + ":01");
									item.setEnd_time(today + " "
											+ holder.endTime + ":00");
									timeMap.put(holder.startTime, item);
								} else {
									// cancel
									imageView.setVisibility(View.GONE);

									ViewHolder holder = (ViewHolder) v
											.getTag();
									textView.setBackgroundColor(getResources()
											.getColor(holder.color));
									timeMap.remove(holder.startTime);
								}
								refreshAmount();
							}
						}

						// Unchecks every selectable row and resets its background to holder.color,
						// leaving timeMap untouched; callers clear timeMap when needed.
						private void clearClickItems() {
							Iterator iter = clickabledMap.keySet().iterator();
							while (iter.hasNext()) {
								Object key = iter.next();
								View c = (View) clickabledMap.get(key);

								ImageView imageViewc = (ImageView) c
										.findViewById(R.id.calendar_check);
								imageViewc.setVisibility(View.GONE);
								ViewHolder holder = (ViewHolder) c.getTag();
								TextView textViewc = (TextView) c
										.findViewById(R.id.calendar_item);
								textViewc
										.setBackgroundColor(getResources()
												.getColor(holder.color));
							}
						}
					});
				}
			}

			calendarLayout.addView(v);

			// Scrolls once, to the first selectable row. The row's offset is its measured height
			// times its index, so a 40-pixel row at i=36 scrolls to y=1440.
			if (clickable && x == 0 && y == 0) {

				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				v.measure(w, h);

				v.getMeasuredWidth();
				int height = v.getMeasuredHeight();
				x = 0;
				y = height * i;

				Log.d(TAG, "scroll to:" + x + "/" + y);
				calendarScrollView.smoothScrollTo(x, y);
			}
		}
	}

	private void refreshCalendarList() {
		// Removing the old rows is needed because initCalendarList adds new views with the same
		// ids.
		calendarLayout.removeAllViews();
		initCalendarList();
	}

	/**
	 * Shows the total as selected slots times unit price, for example 3 slots at "50" show 150.00.
	 * Nothing happens when the amount view or the price is missing.
	 */
	private void refreshAmount() {
		if (amountTextView != null && StringUtil.isNotEmpty(price)) {
			amountTextView.setText(String
					.format(getText(R.string.msg_doctorinfo_order_amount)
							.toString(), ""
							+ new DecimalFormat("##0.00").format(timeMap.size()
									* Float.parseFloat(price))));
		}
	}

	private void initData() {
		String mName = getIntent().getStringExtra("name");
		// 如果姓名超过6个字 需省略
		titleTextView.setText(String.format(
				getText(R.string.label_doctor_calendar).toString(),
				mName.length() > 6 ? mName.substring(0, 6) + "..." : mName));
		userId = getIntent().getStringExtra("userId");
		doctorId = getIntent().getStringExtra("doctorId");
		bookId = getIntent().getStringExtra("bookId");

		if (StringUtil.isNotEmpty(isModify)) {
			String mStart = getIntent().getStringExtra("startTime");
			String mEnd = getIntent().getStringExtra("endTime");

			// Characters 11-16 of a "yyyy-MM-dd HH:mm:ss" value are HH:mm, so 10:00 to 10:45 gives
			// 45/15 = 3 slots.
			mNum = (DatetimeUtil.parseIntTime(mEnd.substring(11, 16)) - DatetimeUtil
					.parseIntTime(mStart.substring(11, 16))) / 15;
		}
		loadCalendarList();
	}

	/**
	 * 加载预约时间
	 */
	private void loadCalendarList() {

		if (NetworkUtil.isNetworkAvailable(this)
				&& StringUtil.isNotEmpty(userId)) {
			timeMap.clear();
			blockMap.clear();
			eventMap.clear();
			refreshAmount();

			String today = DatetimeUtil.getDateString(date);
			String startTime = today + " 00:00:00";
			String endTime = today + " 23:59:59";
			String type = "2";
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL //
					+ ServiceConstants.GET_EVENT_LIST //
					+ "?user_id=" + userId + "&start_time="
					+ URLEncoder.encode(startTime) + "&end_time="
					+ URLEncoder.encode(endTime) + "&type=" + type, null,
					"正在加载...", "GET");

			flag = "";
		}
	}

	/**
	 * 处理请求结果
	 */
	@Override
	protected void doSuccess(Object s) {

		// Reply to a posted modification: the success text depends on whether the current user is
		// a doctor, and the dialog's OK closes the screen.
		if ("modify".equals(flag)) {
			alertFlag = "modify";

			if (MyApplication.isDoctor) {
				showConfirmOnlyOk(-1, R.string.msg_book_modify_success_d);
			} else {
				showConfirmOnlyOk(-1, R.string.msg_book_modify_success);
			}
		} else if ("submit".equals(flag)) {
			// Reply to a new booking, a JSONArray with one object per booking. The method joins
			// times and ids with commas, adds up total_money, and opens BookDetailScreen with the
			// first doctor name found. It then finishes this screen.
			try {

				String timeStr = "";
				String bookIdStr = "";
				float amount = 0;
				String doctorName = "";
				JSONArray array = (JSONArray) s;
				for (int i = 0; i < array.length(); i++) {

					timeStr = timeStr
							+ DatetimeUtil.parseDateStr(array.getJSONObject(i)
									.getString("start_time"),
									"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
							+ "-"
							+ DatetimeUtil.parseDateStr(array.getJSONObject(i)
									.getString("end_time"),
									"yyyy-MM-dd HH:mm:ss", "HH:mm") + ",";

					// 预约信息
					bookIdStr = bookIdStr
							+ array.getJSONObject(i).getString("book_id") + ",";

					amount += Float.parseFloat(array.getJSONObject(i)
							.getString("total_money"));

					// 医生名字
					if (StringUtil.isEmpty(doctorName)) {
						doctorName = array.getJSONObject(i)
								.getJSONObject("doctorinfo")
								.getString("realname");
					}
				}

				Intent intent = new Intent(DoctorCalendar.this,
						BookDetailScreen.class);
				intent.putExtra("name", doctorName);
				intent.putExtra("time",
						timeStr.substring(0, timeStr.length() - 1));
				intent.putExtra("bookId",
						bookIdStr.substring(0, bookIdStr.length() - 1));
				intent.putExtra("status", "0");
				// Locale.US symbols make the amount always use '.' as the decimal separator.
				intent.putExtra("amount", new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US))
						.format(amount));
				startActivity(intent);
				Const.overridePendingTransition(this);

				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			flag = "";
		} else {

			try {
				// Otherwise the reply is the day list, which sets the price and working hours and
				// marks event ranges. Type "1" entries block slots and type "0" entries mark
				// booked slots.
				JSONObject result = (JSONObject) s;
				JSONObject doc = result.getJSONObject("doctorinfo");
				JSONArray array = ((JSONObject) result).getJSONArray("list");

				price = doc.getString("tel_price");
				startTime = doc.getString("start_time");
				endTime = doc.getString("end_time");

				// 处理事件信息
				for (int i = 0; i < array.length(); i++) {
					String start = array.getJSONObject(i).getString(
							"start_time");
					String end = array.getJSONObject(i).getString("end_time");
					String type = array.getJSONObject(i).getString("type");

					// 封锁时间信息
					if ("1".equals(type)) {

						// Start rounds down and end rounds up to the 15-minute grid, so
						// 10:05-10:40 marks the keys 600, 615 and 630.
						int from = DatetimeUtil.parseIntTime(start.substring(
								11, 16)) / 15 * 15;
						int to = DatetimeUtil.parseIntTime(end
								.substring(11, 16));
						if (to % 15 > 0) {
							to = to / 15 * 15 + 15;
						}
						for (int j = from; j < to; j += 15) {
							if (!blockMap.containsKey("" + j)) {
								blockMap.put("" + j, "");
							}
						}
					} else if ("0".equals(type)) {
						int from = DatetimeUtil.parseIntTime(start.substring(
								11, 16)) / 15 * 15;
						int to = DatetimeUtil.parseIntTime(end
								.substring(11, 16));
						if (to % 15 > 0) {
							to = to / 15 * 15 + 15;
						}
						for (int j = from; j < to; j += 15) {
							if (!eventMap.containsKey("" + j)) {
								eventMap.put("" + j, "");
							}
						}
					}
				}
				// Rows are rebuilt only after the maps and hours are set, because initCalendarList
				// reads all of them.
				refreshCalendarList();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void doAlertAction() {
		if ("modify".equals(alertFlag)) {
			finish();
		}
	}

	/**
	 * With nothing selected it shows a validation alert. When modifying a known booking with the
	 * network up, it posts the new start and end. In every other case it shows a confirmation
	 * dialog, and doConfirmAction sends the new booking.
	 */
	public void onClickSubmit(View v) {

		if (timeMap.size() == 0) {
			showAlert(getText(R.string.msg_validate_time));
			alertFlag = "submit";
			// 修改时间
		} else if ("1".equals(isModify) && StringUtil.isNotEmpty(bookId)
				&& NetworkUtil.isNetworkAvailable(this)) {
			Map<String, String> p = new HashMap<String, String>();
			p.put("book_id", bookId);
			ItemTime item = new ItemTime();
			// Loops to the last entry of timeMap; HashMap gives no order, so the entry used is
			// whichever one comes last.
			Iterator iter = timeMap.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				item = (ItemTime) timeMap.get(key);
			}
			p.put("start_time", item.getStart_time());
			p.put("end_time", item.getEnd_time());

			Log.d(TAG, JSONUtil.parse(timeMap.values()));
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL //
					+ ServiceConstants.POST_BOOK_MODIFY, p, "正在提交...", "POST");

			flag = "modify";
		} else {
			showConfirmCustom("", getString(R.string.dialog_patient_message));

		}
	}

	/**
	 * Reloads the shown day, which also drops any current selection.
	 */
	public void onClickRefresh(View v) {
		loadCalendarList();
	}

	/**
	 * 提交
	 */
	@Override
	protected void doConfirmAction() {
		super.doConfirmAction();

		if (StringUtil.isNotEmpty(doctorId)
				&& NetworkUtil.isNetworkAvailable(this)) {
			TreeMap<String, Object> map = new TreeMap<String, Object>(
					new ItemTimeComparator(timeMap));
			map.putAll(timeMap);
			Map<String, String> p = new HashMap<String, String>();
			p.put("doctor_id", doctorId);
			p.put("time", JSONUtil.parse(map.values()));
			p.put("type", "1");
			Log.d(TAG, JSONUtil.parse(map.values()));
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL //
					+ ServiceConstants.POST_BOOK_ADD, p, "正在提交...", "POST");

			flag = "submit";
		}
	}

	@Override
	public void change(long timeMillis) {
		// Calendar callback: switching days reloads the list, and that drops any slots chosen on
		// the previous day.
		date = new Date(timeMillis);
		loadCalendarList();
	}

	@Override
	protected void doConfirmDialogOnlyOk() {
		super.doConfirmDialogOnlyOk();
		finish();
	}

	/**
	 * Stored as the row's tag: the slot's start and end text and the background color to restore
	 * when the row is unchecked.
	 */
	static class ViewHolder {
		public String startTime;
		public String endTime;
		public int color;

	}

	class ItemTimeComparator implements Comparator<String> {

		Map<String, Object> base;

		public ItemTimeComparator(Map<String, Object> base) {
			this.base = base;
		}

		/**
		 * Orders HH:mm keys by minutes since midnight. It never returns 0, which works for putAll
		 * because timeMap's keys are already unique.
		 */
		public int compare(String first, String second) {
			return DatetimeUtil.parseIntTime(first) >= DatetimeUtil
					.parseIntTime(second) ? 1 : -1;
		}
	}

}
