/*
 * Shows the doctor's consultation orders as a paged list with pull-to-refresh and load-more. Each
 * load sends a GET through BaseActivity.TimeConsumingTask for the current page. doSuccess,
 * doFailed or doError then handles the reply, and each one ends the refresh indicator. Successful
 * replies are parsed into the shared orderList, which OrderAdatper renders. The page counter is
 * advanced before a load-more request and rolled back when that request fails. Tapping a row opens
 * OrderDetailScreen with data from the row's ViewHolder, and a RESULT_OK return reloads from page
 * 1.
 */
package com.melraro.doctor.activity;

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

import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Order;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.doctor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListScreen extends BaseNavigateActivity{
	 private RelativeLayout include_rl_no_content;
     CustomerListView customerListView = null;
     OrderAdatper orderAdatper = null;
     /**
      * initData replaces this list once and hands the same instance to the adapter, which keeps
      * that reference. Reassigning orderList later would leave the adapter showing the old list,
      * so it is only cleared and appended to.
      */
     private List<Order> orderList=new ArrayList<Order>();
     /**
      * page is 1-based and names the next page to request. It is sent as the "page" query
      * parameter.
      */
     private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultationlist);
    	initView();
	   	initData();
    	initListener();

		}
	private void initView(){
		include_rl_no_content = (RelativeLayout)findViewById(R.id.include_rl_no_content);
		customerListView = (CustomerListView)findViewById(R.id.order_listview);
	}
	private void initData(){
		orderList=new ArrayList<Order>();
		orderAdatper = new OrderAdatper(this, orderList);
		customerListView.setAdapter(orderAdatper);
		loadData();
	}
	private void initListener(){
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, and doSuccess clears the list when a page-1 reply
				// arrives.
				page=1;
              	loadData();
			}
		});
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener(){

			@Override
			public void onLoad() {
				nextPageData();				
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row data is read from the view's ViewHolder, not by list position, so it matches
				// whatever order that row was last bound to in getView.
				ViewHolder vh = (ViewHolder) view.getTag();

				Intent intent = new Intent(OrderListScreen.this, OrderDetailScreen.class);
				intent.putExtra("num", vh.num);
				intent.putExtra("name", vh.name.getText().toString());
				intent.putExtra("amount", vh.amount);
				intent.putExtra("orderId", vh.orderId);
				intent.putExtra("status", vh.orderStatus);
				intent.putExtra("period", vh.period);
				// Only type "1" adds the isFreeClinic extra. Request code 0 is what
				// onActivityResult checks to trigger a reload.
				if(vh.type.equals("1")) {
					intent.putExtra("isFreeClinic", true); //是义诊订单
				}
				OrderListScreen.this.startActivityForResult(intent, 0);
				Const.overridePendingTransition(OrderListScreen.this);
			}

		});
	}
	/**
	 * onStart also runs after onCreate and on each return to the screen, so page 1 is requested
	 * from here as well as from initData.
	 */
	@Override
	protected void onStart() {
		super.onStart();
        page=1;
  		loadData();
        }
	/**
	 * The false argument is passed to the task, and the empty string is given as its message.
	 * Without a network, the refresh indicator is stopped and a load-more increment is undone, as
	 * in doFailed and doError.
	 */
	private void loadData(){
		if(NetworkUtil.isNetworkAvailable(this)){
  			BaseActivity.TimeConsumingTask t=new  BaseActivity.TimeConsumingTask(this, false);
      		t.execute(ServiceConstants.BASEURL+ServiceConstants.GET_CONSULT_ORDER_LIST_D+"?page="+page, null, "", "GET");
  		}else{
  			customerListView.onRefreshComplete();
  			if(page>1) page--;
  		}			
	}
	 /**
	  * page is raised before the request. For example, if page 3 fails, page drops back to 2, so
	  * the next load-more asks for page 3 again.
	  */
	 private void nextPageData(){
		this.page=this.page+1;
  		loadData();
  	}
	/**
	 * At page 1, nothing is rolled back, so a failed refresh stays at page 1.
	 */
	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		customerListView.onRefreshComplete();
		if(page>1) page--;
	}
	@Override
	protected void doError(){
		super.doError();
		customerListView.onRefreshComplete();
		if(page>1) page--;
	}	
	/**
	 * The local page read from the reply hides the field and decides whether the list is cleared,
	 * so only a page-1 reply replaces existing rows. A JSONException stops parsing, skips the
	 * visibility and notify steps, and keeps any orders already added.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void doSuccess(Object obj){
		customerListView.onRefreshComplete();
		JSONObject data = (JSONObject) obj;
		try {
			 int page=data.getInt("page");
			 data.getInt("size");
			 int total = data.getInt("total");
			
			 JSONArray orders = data.getJSONArray("list");
			 if(page==1){
				 orderList.clear();
			 }
			 for(int i=0;i<orders.length();i++){
		        Order order = new Order();
		        order.setOrderId(orders.getJSONObject(i).getString("order_id"));
		        order.setUserName(orders.getJSONObject(i).getJSONObject("userInfo").getString("realname"));
		        order.setCreatedTime(orders.getJSONObject(i).getString("created_time"));
		        order.setStatus(orders.getJSONObject(i).getString("order_status"));
		        order.setAmount(orders.getJSONObject(i).getString("transfer_money"));
		        String startTime = orders.getJSONObject(i).getString("start_time");
		        String endTime = orders.getJSONObject(i).getString("end_time");
		        String period = "";
		        // An all-zero timestamp on either end counts as no period, leaving it empty.
		        // Otherwise the dates are joined as "start 至 end" in yyyy-MM-dd form.
		        if(!"0000-00-00 00:00:00".equals(startTime) && !"0000-00-00 00:00:00".equals(endTime)) {
			        period = DatetimeUtil.parseDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 至 " + DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		        }
		        order.setPeriod(period);

				 // type is set only when the field exists and is not JSON null; otherwise Order
				 // keeps its own default.
				 if (!orders.getJSONObject(i).isNull("type")) {
					 order.setType(orders.getJSONObject(i).getString("type"));
				 }
		        orderList.add(order);
			}
		// The empty view follows the whole list, not the last page, so a later empty page does not
		// hide earlier rows.
		if(orderList.size()==0){
	  		include_rl_no_content.setVisibility(View.VISIBLE);
  		}else{
  			include_rl_no_content.setVisibility(View.GONE);
  		}
		// The load-more footer shows while the server total exceeds the loaded count. For example,
		// with a total of 25, it stays visible at 20 rows and hides at 25.
		if(total>orderList.size()){
  			customerListView.setFooterVisibility(View.VISIBLE);
  		}else{
  			customerListView.setFooterVisibility(View.GONE);
  		}        
		orderAdatper.notifyDataSetChanged();
		} catch (JSONException e) {
			// The error is only printed, and the list and footer keep their prior state.
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other request code, or a result that is not RESULT_OK, leaves the list as it is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 0:
				page = 1;
				loadData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds a row's views plus the values the click listener passes to OrderDetailScreen. getView
	 * overwrites these values on each bind because recycled rows reuse the holder.
	 */
	static class ViewHolder {
		 public TextView name;
		 public TextView createTime;
		 public TextView status;

		 public String num;
		 public String amount;
		 public String orderId;
		 public String orderStatus;
		 public String period;
		 public String type = "0";

		 public ImageView consultation_free_clinic;
    }
	/**
	 * Renders the list it was given by reference, so changes to orderList show after
	 * notifyDataSetChanged.
	 */
	class OrderAdatper extends BaseAdapter{
		
		private List<Order> orderlList=new ArrayList<Order>();
		private Context context;
		
		public OrderAdatper(Context context,List<Order> orderlList){
			this.context=context;
			this.orderlList=orderlList;
		}

	 
		
		@Override
		public int getCount() {
			return orderlList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlList.get(position); 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			Order order=(Order)getItem(position);
			 ViewHolder viewHolder;
			// A new row is inflated only when there is no view to recycle. Otherwise the holder
			// stored in the tag is reused.
			if (contentView == null) {	 
				viewHolder=new ViewHolder();
				contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.consultation_item, null);
				viewHolder.name= (TextView)contentView.findViewById(R.id.consultation_name); 
				viewHolder.createTime = (TextView)contentView.findViewById(R.id.consultation_time);
				viewHolder.status= (TextView)contentView.findViewById(R.id.consultation_status);
				viewHolder.consultation_free_clinic = (ImageView)contentView.findViewById(R.id.consultation_free_clinic);
				contentView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) contentView.getTag();	
			} 

			//是否是义诊订单
			String type = order.getType();
			// The holder copies the order's type for the click listener, and the free-clinic icon
			// shows only for type "1".
			viewHolder.type = order.getType();
			if(!TextUtils.isEmpty(type) && type.equals("1")) {  //义诊
				viewHolder.consultation_free_clinic.setVisibility(View.VISIBLE);
			} else {
				viewHolder.consultation_free_clinic.setVisibility(View.GONE);
			}
			
			viewHolder.orderId=order.getOrderId();
			viewHolder.name.setText(order.getUserName());
			viewHolder.createTime.setText(order.getCreatedTime());
			String status=order.getStatus();
			// Codes 0 to 6 map to string resources. Any other code is shown as its raw text.
			if("0".equals(status)){
				status=getString(R.string.msg_order_state_to_be_paid);
			}else if("1".equals(status)){
				status=getString(R.string.msg_order_state_accepted);
			}else if("2".equals(status)){
				status=getString(R.string.msg_order_state_to_be_completed);
			}else if("3".equals(status)){
				status=getString(R.string.msg_order_state_denied);
			}else if("4".equals(status)){
				status=getString(R.string.msg_order_state_cancelled);
			}else if("5".equals(status)){
				status=getString(R.string.msg_order_state_completed);
			}else if("6".equals(status)){
				status=getString(R.string.msg_order_state_expired);
			}
			// Html.fromHtml lets the status strings carry markup.
			viewHolder.status.setText(Html.fromHtml(status));
            
            viewHolder.num=order.getNum();
            viewHolder.amount=order.getAmount();
            viewHolder.period=order.getPeriod();
            viewHolder.orderStatus=order.getStatus();
			return contentView;
		}
		
 
	}
}
