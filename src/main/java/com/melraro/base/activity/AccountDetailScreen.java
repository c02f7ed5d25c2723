/*
 * Shows the user's account records as a paged list that grows page by page. Pull-to-refresh and
 * onResume reset `page` to 1, and load-more increments it before loadData sends a GET with
 * `?page=`. When there is no network or the request fails, the increment is undone so the same
 * page is asked for again. doSuccess clears the shared list on a page-1 reply and otherwise
 * appends, then shows or hides the footer by comparing the server's total with the list size. The
 * adapter reads this same list instance.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.AccountDetail;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailScreen extends BaseNavigateActivity {

	/**
	 * The adapter is given this same instance, so a clear or addAll here is what the list view
	 * shows after notifyDataSetChanged.
	 */
	private List<AccountDetail> accountDetailList;
	CustomerListView customerListView = null;
	private AccountDetailAdatper accountDetailAdatper = null;
	/**
	 * Number of the last page requested, starting at 1; load-more raises it before the request and
	 * failure paths lower it again, never below 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail);
		customerListView = (CustomerListView) findViewById(R.id.account_detail_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			public void onRefresh() {
				// Resetting to 1 makes the reply carry page 1, which is what lets doSuccess clear
				// the old rows instead of appending.
				page = 1;
				reloadData();
			}
		});
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
			public void onLoad() {
				nextPageData();
			}
		});
		accountDetailList = new ArrayList<AccountDetail>();
		accountDetailAdatper = new AccountDetailAdatper(this, accountDetailList);
		customerListView.setAdapter(accountDetailAdatper);
	}

	@Override
	protected void onResume() {
		// Reloads from page 1, as pull-to-refresh does, so that no page is appended twice.
		page = 1;
		reloadData();
		super.onResume();
	}

	private void reloadData() {
		loadData();
	}

	private void loadData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_PAYMENTS_ACCOUNT_RECORD + "?page=" + page, null,
					"正在加载...", "GET");
		} else {
			// Undoes the increment from nextPageData because no request goes out, so the next
			// load-more asks for the same page; for example page 3 offline falls back to 2.
			if (page > 1)
				page--;
			// No callback will arrive to end the spinner, so it is stopped here.
			customerListView.onRefreshComplete();
		}
	}

	private void nextPageData() {
		page++;
		loadData();
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		// Same rollback as the offline case, so a failed page 4 is retried as page 4 rather than
		// skipped.
		if (page > 1)
			page--;
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		if (page > 1)
			page--;
		customerListView.onRefreshComplete();
	}
	@Override
	protected void doSuccess(Object obj) {
		customerListView.onRefreshComplete();
		JSONObject data = (JSONObject) obj;
		// This local shadows the field, so clearing depends on the page number the server reports,
		// not the one requested.
		int page;
		int total;
		JSONArray details;
		try {
			page = data.getInt("page");
			data.getInt("size");
			total =data.getInt("total");
			details = data.getJSONArray("list");
			// A page-1 reply replaces the rows and later pages append; with total 25 and pages of
			// 10, the footer stays visible at 10 and 20 rows and hides at 25.
			if (page == 1)
				accountDetailList.clear();
			accountDetailList.addAll(JSONUtil.formatList(details.toString(), AccountDetail.class));
			if(total > accountDetailList.size()){
				customerListView.setFooterVisibility(View.VISIBLE);
			}else{
				customerListView.setFooterVisibility(View.GONE);
			}
			accountDetailAdatper.notifyDataSetChanged();			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Displays the list handed in by the constructor, which replaces the empty list from the field
	 * initializer.
	 */
	class AccountDetailAdatper extends BaseAdapter {

		private Context context;
		private List<AccountDetail> accountDetailList = new ArrayList<AccountDetail>();

		public AccountDetailAdatper(Context context,
				List<AccountDetail> accountDetailList) {
			this.context = context;
			this.accountDetailList = accountDetailList;
		}

		@Override
		public int getCount() {
			return accountDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			AccountDetail accountDetail = (AccountDetail) getItem(position);
			String title = accountDetail.getTitle();
			String balance = accountDetail.getBalance();
			String createTime = accountDetail.getCreated_time();
			String money = accountDetail.getMoney();
			int type = accountDetail.getType();
			ViewHolder viewHolder;
			String detailAmount;
			// Only a fresh row is inflated and has its views looked up; a recycled row gets them
			// back from its tag.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.account_detail_item, null);
				viewHolder.title = (TextView) contentView
						.findViewById(R.id.detail_title);
				viewHolder.createTime = (TextView) contentView
						.findViewById(R.id.create_time);
				viewHolder.accountAmount = (TextView) contentView
						.findViewById(R.id.account_amount);
				viewHolder.detailAmount = (TextView) contentView
						.findViewById(R.id.detail_amount);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.title.setText(title);
			viewHolder.createTime.setText(DatetimeUtil.parseDateString(createTime));
			viewHolder.accountAmount.setText(String.format(getText(
					R.string.msg_account_amount).toString(), balance));
			// Type 1 uses the add format in orange; any other value uses the delete format in
			// green.
			if (type ==1) {// 1增加
				detailAmount = String.format(getText(
						R.string.msg_detail_amount_add).toString(), money);
				viewHolder.detailAmount.setTextColor(getResources().getColor(
						R.color.customer_orange));
			} else {// 0减少
				detailAmount = String.format(getText(
						R.string.msg_detail_amount_delete).toString(), money);
				viewHolder.detailAmount.setTextColor(getResources().getColor(
						R.color.customer_green));
			}
			viewHolder.detailAmount.setText(detailAmount);
			return contentView;
		}

	}

	/**
	 * Holds one row's views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		public TextView title;
		public TextView createTime;
		public TextView accountAmount;
		public TextView detailAmount;
	}
}
