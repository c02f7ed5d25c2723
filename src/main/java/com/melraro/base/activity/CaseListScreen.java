/*
 * Shows a paged list of cases fetched from the case-list service and returns the tapped case to
 * the caller. loadData requests the page held in page, and the response arrives in doSuccess.
 * doSuccess fills caseList, the same list object the adapter reads, while doFailed and doError
 * undo a page step. Pull-to-refresh restarts at page one, and the list's load callback advances
 * one page. Picking a row sets a result carrying the case id and title, then closes the screen.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Case;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseListScreen extends BaseNavigateActivity {
	private RelativeLayout nodataLayout = null;
	private CustomerListView customerListView = null;
	private CaseAdatper caseAdatper = null;
	/**
	 * Shared with CaseAdatper by reference, so filling it in doSuccess and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<Case> caseList = new ArrayList<Case>();
	/**
	 * Page requested next; starts at 1 and is rolled back by one when a request for a later page
	 * fails.
	 */
	private int page = 1;
	/**
	 * Read from the launching intent's "type" extra; "order" sends the picked case to
	 * OrderDetailScreen, and anything else, including null, to BookDetailScreen.
	 */
	private String type;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caselist);
		nodataLayout = (RelativeLayout) findViewById(R.id.caselist_nodata);
		customerListView = (CustomerListView) findViewById(R.id.consultation_listview);
		customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData();
				// This runs right after loadData starts its request, so the refresh indicator
				// stops before the new page arrives.
				customerListView.onRefreshComplete();
			}
		});
		customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

			@Override
			public void onLoad() {
				nextPageData();
			}
		});
		customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The holder's id was set in getView for this row, so it carries the right case id
				// even when the row view was recycled.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				Intent intent = new Intent(CaseListScreen.this,
						BookDetailScreen.class);
				if ("order".equals(type)) {
					intent = new Intent(CaseListScreen.this,
							OrderDetailScreen.class);
				}
				intent.putExtra("caseId", viewHolder.id);
				intent.putExtra("title", viewHolder.titleTextView.getText()
						.toString());
				// -1 is Activity.RESULT_OK; the caller receives caseId and title in the intent's
				// extras.
				setResult(-1, intent);
				CaseListScreen.this.finish();
			}
		});
		caseAdatper = new CaseAdatper(this, caseList);
		customerListView.setAdapter(caseAdatper);
		initData();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		loadData();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadData() {
		// Without a network nothing is requested and no callback follows, so page stays as it was.
		if (NetworkUtil.isNetworkAvailable(this)) {
			BaseActivity.TimeConsumingTask timeConsumingTask = new BaseActivity.TimeConsumingTask(this,
					false);
			timeConsumingTask.execute(ServiceConstants.BASEURL
					+ ServiceConstants.GET_CASE_LIST + "?page=" + page, null,
					"", "GET");
		}
	}

	private void nextPageData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// page only advances when a request will actually go out, which keeps it in step with
			// the pages received.
			page++;
			loadData();
		} else {
			// No request will end the widget's loading state here, so it is ended directly.
			customerListView.onRefreshComplete();
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		JSONObject data = (JSONObject) obj;
		try {

			// The page number reported by the server, not the local page field, decides whether
			// the list is replaced or appended to.
			int pageIndex = data.getInt("page");
			// Its value is not kept, but like the other getters it throws JSONException when the
			// key is missing, which skips the rest of the update.
			data.getInt("size");
			int totalRecord = data.getInt("total");
			JSONArray array = data.getJSONArray("list");
			if (pageIndex == 1) {
				caseList.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				Case caseData = new Case();
				caseData.setId(array.getJSONObject(i).getString("case_id"));
				caseData.setTitle(array.getJSONObject(i).getString("title"));
				caseData.setCreateTime(array.getJSONObject(i).getString(
						"created_time"));
				caseList.add(caseData);
			}
			// The footer stays visible while fewer cases are loaded than the server total; e.g.
			// total 25 with 20 loaded shows it, and 25 loaded hides it.
			if (totalRecord > caseList.size()) {
				customerListView.setFooterVisibility(View.VISIBLE);
			} else {
				customerListView.setFooterVisibility(View.GONE);
			}
			// The empty-state layout appears only when nothing at all is loaded.
			if (caseList.size() > 0) {
				nodataLayout.setVisibility(View.GONE);
			} else {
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
		// Undoes the page++ from nextPageData so the next load retries the same page; page 1 is
		// never decremented.
		if (page > 1)
			page--;
	}

	@Override
	protected void doError() {
		super.doError();
		if (page > 1)
			page--;
	}

	/**
	 * Renders caseList rows; its list field is replaced in the constructor by the activity's list,
	 * so both see the same items.
	 */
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
			// Row ids are just positions; the click handler takes the case id from the ViewHolder
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Case caseData = (Case) getItem(position);
			ViewHolder viewHolder;
			// Inflates and caches the two text views only for a new row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.case_list_item, null);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.case_title);
				viewHolder.createTimeTextView = (TextView) convertView
						.findViewById(R.id.case_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Stored on every bind so the click handler reads the id of the case this row
			// currently shows.
			viewHolder.id = caseData.getId();
			viewHolder.titleTextView.setText(caseData.getTitle());
			viewHolder.createTimeTextView.setText(caseData.getCreateTime());
			return convertView;
		}

	}

	static class ViewHolder {
		private TextView titleTextView;
		private TextView createTimeTextView;
		private String id;
	}
}
