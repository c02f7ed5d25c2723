/*
 * Lists the user's consultation orders page by page from the server. Pull-to-refresh resets to
 * page 1 and load-more moves the counter forward. loadData picks a doctor or patient URL and runs
 * a TimeConsumingTask, and the overridden doSuccess, doFailed and doError handle the outcome.
 * doSuccess parses each page into Order objects in orderList, which the adapter shares by
 * reference, and toggles the empty view and the load-more footer. Tapping a row sends the values
 * cached in its ViewHolder to OrderDetailScreen, and a RESULT_OK return reloads from page 1.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Order;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.PriceUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 会诊订单列表界面Activity
 * </p>
 **/
public class OrderListScreen extends BaseNavigateActivity {

	CustomerListView customerListView = null;
	OrderAdatper orderAdatper = null;
	/**
	 * Shared by reference with orderAdatper. It is cleared and appended in place, never replaced
	 * after the adapter is built.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	/**
	 * 1-based number of the page last requested. It is moved back when a request for a later page
	 * fails, so a retry asks for the same page.
	 */
	private int page = 1;
	private RelativeLayout include_rl_no_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationlist);
		include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);
		customerListView = (CustomerListView) findViewById(R.id.order_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}
		});
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

			@Override
			public void onLoad() {
				nextPageData();
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The holder carries the order data from its last getView bind, so no lookup in
				// orderList is needed.
				ViewHolder vh = (ViewHolder) view.getTag();
				Intent intent = new Intent(OrderListScreen.this, OrderDetailScreen.class);
				intent.putExtra("num", vh.num);
				intent.putExtra("name", vh.name.getText().toString());
				intent.putExtra("amount", vh.amount);
				intent.putExtra("orderId", vh.orderId);
				intent.putExtra("status", vh.orderStatus);
				intent.putExtra("period", vh.period);
				// Only type "1" sets the free-clinic extra; any other value leaves it absent.
				if (vh.type.equals("1")) {
					intent.putExtra("isFreeClinic", true);
				}

				// Request code 0 makes onActivityResult reload page 1 when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 0);
				Const.overridePendingTransition(OrderListScreen.this);
			}
		});
		// Assigned before the adapter is created, so both refer to the same list.
		orderList = new ArrayList<Order>();
		orderAdatper = new OrderAdatper(this, orderList);
		customerListView.setAdapter(orderAdatper);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the list always restarts from page 1.
		page = 1;
		loadData();
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			String URL = ServiceConstants.BASEURL;
			if (MyApplication.isDoctor) {
				URL = URL + ServiceConstants.GET_CONSULT_ORDER_LIST_D + "?page=" + page;
			} else {
				URL = URL + ServiceConstants.GET_CONSULT_ORDER_LIST_P + "?page=" + page;
			}

			// The task is run with the built URL and the "GET" method string.
			BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, false);
			task.execute(URL, null, "", "GET");
		} else {
			// Offline: undo the increment from nextPageData, for example 3 back to 2, and stop the
			// refresh indicator.
			if (page > 1) {
				page--;
			}
			customerListView.onRefreshComplete();
		}
	}

	private void nextPageData() {
		// The page is incremented before the request; every failure path moves it back.
		page++;
		loadData();
	}

	@Override
	protected void doFailed(Object result) {
		super.doFailed(result);
		// The rollback never takes page below 1, so a failed refresh stays on page 1.
		if (page > 1) {
			page--;
		}
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		if (page > 1) {
			page--;
		}
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doSuccess(Object obj) {
		// The refresh indicator stops before parsing, so it ends even if parsing throws.
		customerListView.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) obj;
		try {
			// The page number in the response, not the field, decides the update: a page-1
			// response replaces the list and later pages append.
			int page = jsonObject.getInt("page");
			int size = jsonObject.getInt("size");
			int total = jsonObject.getInt("total");
			JSONArray array = jsonObject.getJSONArray("list");

			if (page == 1) {// 刷新数据
				orderList.clear();
			}

			for (int i = 0; i < array.length(); i++) {
				Order order = new Order();
				// Doctors see the patient name from "userInfo" and the "transfer_money" amount.
				// Patients see the doctor name and hospital from "doctorinfo", a formatted buy
				// type and "total_money".
				if (MyApplication.isDoctor) {
					order.setOrderId(array.getJSONObject(i).getString("order_id"));
					order.setUserName(array.getJSONObject(i).getJSONObject("userInfo").getString("realname"));
					order.setCreatedTime(array.getJSONObject(i).getString("created_time"));
					order.setStatus(array.getJSONObject(i).getString("order_status"));
					order.setAmount(array.getJSONObject(i).getString("transfer_money"));
					String startTime = array.getJSONObject(i).getString("start_time");
					String endTime = array.getJSONObject(i).getString("end_time");
					String period = "";
					// The period is filled only when both times differ from the all-zero
					// placeholder. It is shown as "yyyy-MM-dd 至 yyyy-MM-dd"; otherwise it stays
					// empty.
					if (!("0000-00-00 00:00:00".equals(startTime)) && !("0000-00-00 00:00:00".equals(endTime))) {
						period = DatetimeUtil.parseDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 "
								+ DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					order.setPeriod(period);
					// "type" is optional; a missing or null value leaves the order's type unset.
					if (!array.getJSONObject(i).isNull("type")) {
						order.setType(array.getJSONObject(i).getString("type"));
					}
				} else {
					order.setOrderId(array.getJSONObject(i).getString("order_id"));
					order.setUserName(array.getJSONObject(i).getJSONObject("doctorinfo").getString("realname"));
					order.setCreatedTime(array.getJSONObject(i).getString("created_time"));
					order.setStatus(array.getJSONObject(i).getString("order_status"));
					order.setHospital(array.getJSONObject(i).getJSONObject("doctorinfo").getJSONObject("hospital")
							.getString("title"));

					order.setNum(PriceUtil.formatBuyType(array.getJSONObject(i).getString("buy_type")));
					order.setAmount(array.getJSONObject(i).getString("total_money"));
					String startTime = array.getJSONObject(i).getString("start_time");
					String endTime = array.getJSONObject(i).getString("end_time");
					String period = "";
					if (!("0000-00-00 00:00:00".equals(startTime)) && !("0000-00-00 00:00:00".equals(endTime))) {
						period = DatetimeUtil.parseDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 "
								+ DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					}
					order.setPeriod(period);
					// 1免费问诊
					if (!array.getJSONObject(i).isNull("type")) {
						order.setType(array.getJSONObject(i).getString("type"));
					}
				}
				orderList.add(order);
			}

			if (orderList.size() == 0) {
				include_rl_no_content.setVisibility(View.VISIBLE);
			} else {
				include_rl_no_content.setVisibility(View.GONE);
			}
			// With total 25 and 20 orders loaded, the footer shows; once 25 are loaded, it hides.
			if (total > orderList.size()) {
				customerListView.setFooterVisibility(View.VISIBLE);
			} else {
				customerListView.setFooterVisibility(View.GONE);
			}
			orderAdatper.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class OrderAdatper extends BaseAdapter {

		private Context context;
		private List<Order> orderlList = new ArrayList<Order>();

		public OrderAdatper(Context context, List<Order> list) {
			this.context = context;
			// Stores the activity's list reference, so notifyDataSetChanged reflects its changes.
			orderlList = list;
		}

		public int getCount() {
			return orderlList.size();
		}

		public Object getItem(int arg0) {
			return orderlList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			Order order = (Order) getItem(arg0);
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view, and its holder is kept in
			// the tag for reuse.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.consultation_item, null);
				holder.name = (TextView) arg1.findViewById(R.id.consultation_name);
				holder.createTime = (TextView) arg1.findViewById(R.id.consultation_time);
				holder.status = (TextView) arg1.findViewById(R.id.consultation_status);
				holder.consultation_free_clinic = (ImageView) arg1.findViewById(R.id.consultation_free_clinic);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			String type = order.getType();
			holder.type = order.getType();
			// The free-clinic badge shows only for type "1"; recycled rows are reset to hidden
			// otherwise.
			if (!TextUtils.isEmpty(type) && type.equals("1")) {
				holder.consultation_free_clinic.setVisibility(View.VISIBLE);
			} else {
				holder.consultation_free_clinic.setVisibility(View.GONE);
			}
			holder.orderId = order.getOrderId();
			holder.name.setText(order.getUserName());
			holder.createTime.setText(order.getCreatedTime());
			String status = order.getStatus();
			// 0-待支付，1-已接受，2-待确定，3-已拒绝，4-已取消，5-已完成，6-已过期
			if ("0".equals(status)) {
				status = "<font color='#F38300'>待支付</font>";
			} else if ("1".equals(status)) {
				status = "<font color='#8FC31F'>已接受</font>";
			} else if ("2".equals(status)) {
				status = "<font color='#F37800'>待确定</font>";
			} else if ("3".equals(status)) {
				status = "<font color='#37444A'>已拒绝</font>";
			} else if ("4".equals(status)) {
				status = "<font color='#37444A'>已取消</font>";
			} else if ("5".equals(status)) {
				status = "<font color='#F37800'>已完成</font>";
			} else if ("6".equals(status)) {
				status = "<font color='#CCCCCC'>已过期</font>";
			}
			holder.status.setText(Html.fromHtml(status));
			// Cached for the click handler; orderStatus keeps the raw code while the row displays
			// the label.
			holder.num = order.getNum();
			holder.amount = order.getAmount();
			holder.period = order.getPeriod();
			holder.orderStatus = order.getStatus();
			return arg1;
		}

	}

	static class ViewHolder {
		public TextView name;
		public TextView createTime;
		public TextView status;
		public String num;
		public String amount;
		public String orderId;
		public String orderStatus;
		public String period;
		public ImageView consultation_free_clinic;
		/**
		 * Defaults to "0" until the first bind copies the order's type.
		 */
		public String type = "0";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 0, the detail screen, triggers a reload from page 1.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				page = 1;
				loadData();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
