/*
 * Lets the user pick a province from the local PROVINCE table and then a city or hospital on a
 * follow-up screen, or search hospitals by keyword over the network. Tapping a province reads its
 * cities from the local CITY table; when none are stored, it downloads and stores them before
 * opening the next screen. A keyword search replaces the province list with a paged result list.
 * Both requests answer through doSuccess, which tells them apart by flag, while page and
 * searchContent carry the paging state between the search, load-more and failure handlers.
 */
package com.melraro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.widgets.CustomerListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvinceScreen extends BaseNavigateActivity {
	private RelativeLayout layout_2 = null;
	private CustomerListView searchListView = null;
	private ImageView cancelImageView = null;
	private EditText searchEditText;
	private ListView listView;
	/**
	 * Name and code of the last tapped province, set before its city request so stored CITY rows
	 * and the returned result can use them.
	 */
	private String province = "";
	private String provinceCode = "";
	/**
	 * Set to "search" by doSearch and cleared by getCityData, so the shared success and failure
	 * callbacks know which request answered.
	 */
	private String flag = "";
	/**
	 * Both come from the starting intent; type "CITY" hides the search box and also picks the
	 * screen opened by goBackWithResult.
	 */
	private String type = "", title = "";
	SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this, "doctor.db", null, 1);
	private com.melraro.base.activity.SelectProvinceScreen.HospitalAdapter searchAdapter;
	/**
	 * Backing list of searchAdapter; each search page is appended here, so it grows across
	 * load-more calls until a new keyword clears it.
	 */
	private List<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();
	private static final int SELECT_CITY_REQUEST = 0;
	/**
	 * One-based page of the current search, raised before a load-more request and lowered again by
	 * searchFailed if that request fails.
	 */
	private int page = 1;
	private RelativeLayout select_province_search_rl;
	/**
	 * Keyword last sent to the server, compared with the box text so an unchanged search is not
	 * repeated.
	 */
	private String searchContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_province);
		layout_2 = (RelativeLayout) findViewById(R.id.selectprovince_layout);
		select_province_search_rl = (RelativeLayout) findViewById(R.id.select_province_search_rl);
		searchEditText = (EditText) findViewById(R.id.selectProvince_search);
		cancelImageView = (ImageView) findViewById(R.id.selectPronvince_cancel);
		listView = (ListView) findViewById(R.id.selectPronvince_list);
		searchListView = (CustomerListView) findViewById(R.id.selectPronvince_search_list);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		// 是否显示title
		if (StringUtil.isNotEmpty(title)) {
			titleTextView.setText(title);
		}
		if ("CITY".equals(type)) {
			// 不显示搜索框
			searchEditText.setVisibility(View.GONE);
			select_province_search_rl.setVisibility(View.GONE);
		}
		// Columns title and code are bound to item_name and item_code, so each row's views hold
		// the values the click handlers read back.
		String[] fields = getTableFields();
		int[] toFields = new int[] { R.id.item_name, R.id.item_code };
		List<HashMap<String, Object>> listData = getData(sqLiteDBUtil, fields);
		listView.setAdapter(new SimpleAdapter(this, listData,
				R.layout.common_list_item, fields, toFields));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView code = (TextView) view.findViewById(R.id.item_code);
				TextView name = (TextView) view.findViewById(R.id.item_name);
				// The code and name are read back from the tapped row's views rather than from
				// listData.
				provinceCode = code.getText().toString();
				province = name.getText().toString();
				getCityData(code.getText().toString());
			}
		});

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cancel icon is shown only while the search box has focus.
				if (hasFocus) {
					cancelImageView.setVisibility(View.VISIBLE);
				} else {
					cancelImageView.setVisibility(View.GONE);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			private boolean handled;

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL also covers the Enter key, so a hardware Enter searches like the
				// keyboard's search action.
				handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					InputMethodManager inputManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive()) {
						inputManager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					// 搜索内容变化后，搜索
					if (!searchContent.equals(searchEditText.getText()
							.toString())
							&& NetworkUtil.isNetworkAvailable(SelectProvinceScreen.this)) {
						// The list is cleared and page reset to one before the request so that new
						// results replace the old ones.
						searchList.clear();
						page = 1;
						// searchContent is updated only when the network is up, so a text that
						// could not be sent can be submitted again.
						searchContent = searchEditText.getText().toString();
						// Example: submitting "abc" twice sends one request; if its first page
						// fails, searchFailed empties searchContent and the same "abc" is sent
						// again.
						doSearch();
					}
					// The action counts as handled even when no search is sent, so the keyboard's
					// default action does not run.
					handled = true;
				}
				return handled;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box, by typing or through onClickCancel, drops the keyword and
				// shows the province list again, so the next search of any text counts as new.
				if (StringUtil.isEmpty(searchEditText.getText().toString())) {
					searchContent = "";
					listView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					// Focus is requested on the outer layout and the keyboard hidden, leaving the
					// box idle.
					layout_2.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) searchEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive()) {
						inputManager.hideSoftInputFromWindow(
								searchEditText.getApplicationWindowToken(), 0);
					}
				}
			}
		});
		initSearchListView();

	}

	private void initSearchListView() {
		String[] fields = getTableFields();
		int[] toFields = new int[] { R.id.item_name, R.id.item_code };
		// searchAdapter wraps searchList itself, so getHospitalData only appends rows and calls
		// notifyDataSetChanged.
		searchAdapter = new HospitalAdapter(this, searchList,
				R.layout.common_list_item, fields, toFields);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView name = (TextView) view.findViewById(R.id.item_name);
				TextView code = (TextView) view.findViewById(R.id.item_code);
				// A hospital picked from the search results is returned at once, skipping the city
				// screen.
				goBackHospitalData(name.getText().toString(), code.getText()
						.toString());
			}
		});

		// 上拉加载
		searchListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// page rises only when the network is up; offline, doSearch sends nothing, so no
				// page is skipped. Example: with page 1 shown, load-more asks for page 2, and if
				// that fails searchFailed sets page back to 1.
				if (NetworkUtil.isNetworkAvailable(SelectProvinceScreen.this)) {
					page += 1;
				}
				doSearch();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A city or hospital picked on the follow-up screen is passed on to this screen's caller;
		// a city is sent together with the province tapped here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CITY_REQUEST:
				if (StringUtil.isNotEmpty(data.getStringExtra("city"))
						&& StringUtil.isNotEmpty(data
								.getStringExtra("cityCode"))) {
					goBackCityAndProvinceData(data.getStringExtra("city"),
							data.getStringExtra("cityCode"));
				}
				if (StringUtil.isNotEmpty(data.getStringExtra("hospital"))
						&& StringUtil.isNotEmpty(data
								.getStringExtra("hospitalCode"))) {
					String hospital = data.getStringExtra("hospital");
					String hospitalCode = data.getStringExtra("hospitalCode");
					goBackHospitalData(hospital, hospitalCode);
				}
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void doSearch() {
		// No request is made for an empty keyword or without network; flag marks the response as a
		// search for doSuccess and searchFailed.
		if (StringUtil.isNotEmpty(searchContent)
				&& NetworkUtil.isNetworkAvailable(this)) {
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(
					ServiceConstants.BASEURL
							+ ServiceConstants.GET_SEARCH_HOSPITAL + "?keyword="
							+ URLEncoder.encode(searchContent) + "&page=" + page,
					null, "正在搜索...", "GET");
			flag = "search";
		}
	}

	private void goBackHospitalData(String hospital, String hospitalCode) {
		Intent intent = new Intent();
		intent.putExtra("hospital", hospital);
		intent.putExtra("hospitalCode", hospitalCode);
		setResult(RESULT_OK, intent);
		onClickTopBack(null);
	}

	private void goBackCityAndProvinceData(String city, String cityCode) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.putExtra("cityCode", cityCode);
		// Province name and code were stored when the province was tapped, so the caller gets the
		// full province and city pair.
		intent.putExtra("province", SelectProvinceScreen.this.province);
		intent.putExtra("provinceCode", SelectProvinceScreen.this.provinceCode);
		setResult(RESULT_OK, intent);
		onClickTopBack(null);
	}

	@Override
	protected void doFailed(Object obj) {
		super.doFailed(obj);
		searchFailed();
	}

	@Override
	protected void doError() {
		super.doError();
		searchFailed();
	}

	/**
	 * A failed search can be sent again: a load-more takes its page back, a first page its keyword.
	 */
	private void searchFailed() {
		// Only search failures are rolled back; a failed city download changes no state here.
		if ("search".equals(flag)) {
			if (page > 1) {
				page -= 1;
			} else {
				searchContent = "";
			}
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Search responses are read as a JSONObject and city responses as a JSONArray; flag
		// chooses which cast is used.
		if ("search".equals(flag)) {
			getHospitalData(obj);
		} else {
			if (obj != null) {
				JSONArray jsonArray = (JSONArray) obj;
				if (jsonArray.length() > 0) {
					Map<String, String> cityFields = new HashMap<String, String>();
					cityFields.put("title", "text");
					cityFields.put("code", "text");
					cityFields.put("parent_code", "text");
					// The CITY table is created on the first download with three text columns.
					if (!sqLiteDBUtil.isExistTable("CITY")) {
						sqLiteDBUtil.createTable("CITY", cityFields);
					}
					List<Map<String, String>> fieldsList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> fields = new HashMap<String, String>();
						for (String filed : cityFields.keySet()) {
							// 数据里面没有父级的id故需要转入数据
							if ("parent_code".equals(filed)) {
								// Each row is tied to the tapped province so the parent_code
								// lookup in getCityData finds it next time.
								fields.put(filed, provinceCode);
							} else {
								// A missing key only leaves that column out of the row; the other
								// rows are still stored.
								try {
									fields.put(filed,
											jsonArray.getJSONObject(i)
													.getString(filed));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
						fieldsList.add(fields);
					}
					sqLiteDBUtil.insertRecord("CITY", fieldsList);
				}
			}
			// The next screen opens even when the response is null or empty.
			goBackWithResult();
		}

	}

	private void goBackWithResult() {
		Intent intent;
		// Const.TYPE_SELECT_CITY picks the flow: 0 opens the city screen for type CITY and
		// otherwise the hospital screen, passing the province code as cityCode; 1 always opens the
		// city screen and names this class as the return target.
		switch (Const.TYPE_SELECT_CITY) {
		case 0:
			if (type.equals("CITY")) {
				intent = new Intent(SelectProvinceScreen.this,
						SelectCityScreen.class);
				intent.putExtra("provinceCode", provinceCode);
				intent.putExtra("type", type);
				intent.putExtra("title", title);
				startActivityForResult(intent, SELECT_CITY_REQUEST);
				Const.overridePendingTransition(SelectProvinceScreen.this);
			} else {
				intent = new Intent(SelectProvinceScreen.this,
						SelectHospitalScreen.class);
				intent.putExtra("cityCode", provinceCode);
				intent.putExtra("type", type);
				intent.putExtra("title", title);
				startActivityForResult(intent, SELECT_CITY_REQUEST);
				Const.overridePendingTransition(SelectProvinceScreen.this);
			}
			break;

		case 1:
			intent = new Intent(SelectProvinceScreen.this,
					SelectCityScreen.class);
			intent.putExtra("return",
					"com.melraro.base.activity.SelectProvinceScreen");
			intent.putExtra("provinceCode", provinceCode);
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			startActivityForResult(intent, SELECT_CITY_REQUEST);
			Const.overridePendingTransition(SelectProvinceScreen.this);
			break;
		}
	}

	private void getCityData(String provinceId) {
		// Cities already stored for this province are used without a request; otherwise doSuccess
		// stores the downloaded ones before the next screen opens. Offline with nothing stored,
		// the tap does nothing.
		boolean isExistRecord = sqLiteDBUtil.isExistRecord("CITY",
				" where parent_code=" + provinceId);
		if (isExistRecord) {
			goBackWithResult();
		} else if (NetworkUtil.isNetworkAvailable(this)) {
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_CITY
					+ "?province=" + provinceId, null, "正在加载...", "GET");
			// A cleared flag sends the response to the city branch of doSuccess and keeps
			// searchFailed from touching the search state.
			flag = "";
		}
	}

	private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil,
			String[] fields) {
		// Provinces come only from the local PROVINCE table; this screen never downloads them.
		return sqLiteDBUtil.getAllRecords("PROVINCE", fields);
	}

	private String[] getTableFields() {
		String[] fields = new String[] { "title", "code" };
		return fields;
	}

	private void getHospitalData(Object obj) {
		listView.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
		requestHospitalData(obj);
		searchAdapter.notifyDataSetChanged();
	}

	private void requestHospitalData(Object obj) {
		if (obj != null) {
			// A missing page, size, total or list key throws, and the whole response is skipped,
			// leaving the list unchanged.
			try {
				((JSONObject) obj).getInt("page");
				((JSONObject) obj).getInt("size");
				int total = ((JSONObject) obj).getInt("total");
				JSONArray jsonArray = ((JSONObject) obj).getJSONArray("list");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("title", jsonArray.getJSONObject(i)
								.getString("title"));
						dataMap.put("code", jsonArray.getJSONObject(i)
								.getString("hospital_id"));
						searchList.add(dataMap);
					}
				}
				// The load-more footer stays while rows remain: with total 45 and 40 loaded it
				// shows, and once the next page brings the list to 45 it is hidden.
				if (total > searchList.size()) {
					searchListView.setFooterVisibility(View.VISIBLE);
				} else {
					searchListView.setFooterVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClickCancel(View view) {
		// Clearing the text fires afterTextChanged, which resets the search and shows the province
		// list.
		searchEditText.setText("");
	}

	/**
	 * Adapter for search results that highlights the search box text in each title.
	 */
	class HospitalAdapter extends SimpleAdapter {
		TextView nameTextView;

		public HospitalAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The base adapter binds title and code first; the title is then rewritten with
			// markup.
			View view = super.getView(position, convertView, parent);
			nameTextView = (TextView) view.findViewById(R.id.item_name);
			// The keyword is read live from the box, so highlighting follows the current text
			// rather than the last submitted one.
			String keyWord = searchEditText.getText().toString();
			// 高亮搜索关键字（按字面匹配）
			String text = TextUtils.htmlEncode(nameTextView
					.getText()
					.toString())
					.replace(TextUtils.htmlEncode(keyWord),
							"<font color='#F37800'>" + TextUtils.htmlEncode(keyWord) + "</font>");
			Log.d("text", text);
			// Titles and keyword are escaped before parsing, so a '<' or '&' shows as written.
			nameTextView.setText(Html.fromHtml(text));
			return view;
		}
	}

}
