/*
 * Lists the cases of the user whose id arrives in the intent, page by page, with pull-to-refresh
 * starting again from page 1. The activity and its adapter share one caseList object, so doSuccess
 * can fill that list and call notifyDataSetChanged to redraw. Tapping a row reads the case id and
 * title from the row's ViewHolder and opens the case detail screen. Success, failure, error and
 * the offline case each call onRefreshComplete, so the refresh indicator stops whatever the
 * outcome.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Case;
import com.melraro.base.utils.IntentUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CaseViewListScreen extends BaseNavigateActivity {
	
	private RelativeLayout nodataLayout = null;
	private CustomerListView customerListView = null;
	private CaseAdatper caseAdatper = null;
	private List<Case> caseList = new ArrayList<Case>();
	/**
	 * One-based page index sent to the server; page 1 replaces the list on success, higher pages
	 * append to it.
	 */
	private int page = 1;
	private String userId;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caselist);
		
		nodataLayout = (RelativeLayout) findViewById(R.id.caselist_nodata);
		customerListView = (CustomerListView) findViewById(R.id.consultation_listview);
		customerListView
				.setOnRefreshListener(new CustomerListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Resetting to 1 makes doSuccess clear the old rows before adding the
						// fresh ones.
						page = 1;
						loadData();
					}
				});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getView refreshes the holder's id and title each time it binds a row, so these
				// values belong to the row that was tapped.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				String case_id = viewHolder.id;
				String title = viewHolder.titleTextView.getText().toString();
				Bundle b = new Bundle();
				b.putString("case_id", case_id);
				b.putString("casename", title);
				IntentUtil.activityForward(CaseViewListScreen.this, ActivityCaseDetail.class, b, false);
			}
		});
		// The adapter receives this same list instance, not a copy, which is how changes made in
		// doSuccess reach the screen.
		caseAdatper = new CaseAdatper(CaseViewListScreen.this,caseList);
		customerListView.setAdapter(caseAdatper);
		initData();
	}
	private void initData() {
		userId = getIntent().getStringExtra("userId");
		loadData();
	}
	private void loadData() {
		if(NetworkUtil.isNetworkAvailable(CaseViewListScreen.this)){
			TimeConsumingTask t = new TimeConsumingTask(this, false);
			// Page and user id travel in the query string, for example "?page=2&user_id=" followed
			// by the id.
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_CASE_VIEW_LIST+"?page="+page+"&user_id="+userId, "", "正在加载...", "GET");
		} else {
			// Offline, no request is sent, so the indicator is stopped here instead of in a
			// callback.
			customerListView.onRefreshComplete();
		}
			
	}

	/**
	 * Incrementing before loading makes doSuccess append. For example, after page 1 this requests
	 * page 2 and adds its rows below the first.
	 */
	private void nextPageData() {
		page++;
		loadData();
	}
	
	@Override
	protected void doSuccess(Object obj) {
		customerListView.onRefreshComplete();
		JSONArray cases = (JSONArray) obj;
		try {
			// A JSONException midway leaves any rows already added in the list but skips the
			// empty-view toggle and the notify.
			if (page == 1)
				caseList.clear();
			for (int i = 0; i < cases.length(); i++) {
				Case case1 = new Case();
				case1.setId(cases.getJSONObject(i).getString("case_id"));
				case1.setTitle(cases.getJSONObject(i).getString("title"));
				case1.setCreateTime(cases.getJSONObject(i).getString("created_time"));
				caseList.add(case1);
			}
			// The "no data" layout shows only when the combined list is empty after this response.
			if(caseList.size()>0){
				nodataLayout.setVisibility(View.GONE);
			}else{
				nodataLayout.setVisibility(View.VISIBLE);
			}
			caseAdatper.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		customerListView.onRefreshComplete();
	}

	@Override
	protected void doError() {
		super.doError();
		customerListView.onRefreshComplete();
	}

	/**
	 * Holds the case id alongside the views so the click handler can get it without indexing the
	 * list.
	 */
	static class ViewHolder {
		private TextView titleTextView;
		private TextView createTimeTextView;
		private String id;
	}

	@SuppressWarnings("hiding")
	class CaseAdatper extends BaseAdapter {
		private Context context;
		private List<Case> caseList = new ArrayList<Case>();

		public CaseAdatper(Context context, List<Case> caseList) {
			this.context = context;
			this.caseList = caseList;
		}

		@Override
		public int getCount() {
			return caseList.size();
		}

		@Override
		public Object getItem(int position) {
			return caseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final Case case1 = (Case) getItem(position);

			ViewHolder viewHolder;
			// A row layout is inflated only when the list has no recycled view to reuse; otherwise
			// the holder stored in its tag is reused.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.case_list_item, null);

				viewHolder.titleTextView = (TextView) contentView
						.findViewById(R.id.case_title);
				viewHolder.createTimeTextView = (TextView) contentView
						.findViewById(R.id.case_time);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.id = case1.getId();
			viewHolder.titleTextView.setText(case1.getTitle());
			viewHolder.createTimeTextView.setText(case1.getCreateTime());
			return contentView;
		}

	}
}
