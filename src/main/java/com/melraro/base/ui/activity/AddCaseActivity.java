/*
 * Lets the user enter a case name, suggests matching sickness titles while typing, and forwards
 * the name to AddCaseRecordActivity. Each text change goes through unionKeywords, which runs one
 * AsyUnionWords lookup at a time and keeps only the latest text typed meanwhile in
 * pendingKeywords. onPostExecute either replays that text or publishes its result into unionList,
 * which UnionAdapter reads. Tapping a suggestion copies it into the field with the watcher's
 * lookup turned off. The next button checks the name and passes it with case_id and isedit in a
 * bundle.
 */
package com.melraro.base.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.img.download.GlobalFlag;
import com.melraro.base.R;
import com.melraro.base.database.UserData;
import com.melraro.base.model.SearchSickness;
import com.melraro.base.net.service.CaseJsonService;
import com.melraro.base.utils.IntentUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 创建case的功能类. ListView实现在EditText的keyword自动联想， textListener 获取 输入关键字。
 */
public class AddCaseActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = "AddCaseActivity";
	
	private ArrayList<SearchSickness> unionList;
	private EditText content;
	private ListView union_list;
	
	private CaseJsonService mCaseService;
	private UnionAdapter mUnionAdapter;
	
	/**
	 * isRequest allows one suggestion lookup at a time. The latest text typed while it runs is
	 * looked up once it ends. When isedit is true, AddCaseRecordActivity is told the case already exists.
	 */
	private boolean isedit,isRequest = false,isUnionKeywords = true;
	/**
	 * null means nothing waits; an empty string means the running lookup's result must be dropped
	 * and the suggestions cleared; any other text is looked up when the running one ends.
	 */
	private String pendingKeywords;
	/**
	 * Taken from the launch bundle; title prefills the field, and case_id is passed on unchanged
	 * unless editing without one.
	 */
	private String case_id,title,name;

	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.add_case);
		mCaseService = new CaseJsonService (mActivity);
		// initParams runs before initView because initView prefills the field from title.
		initParams();
		setHeadview();
		initView();
	}
	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			name = bundle.getString("name"); 
			title = bundle.getString("casename");
			case_id = bundle.getString("case_id");
			isedit = bundle.getBoolean("isedit");
			
		}
	}
	

	protected void onResume() {
		super.onResume();
		// Publishes the field's current text to the shared GlobalFlag.cur_caseName each time the
		// screen returns to the foreground.
		GlobalFlag.cur_caseName = content.getText().toString();
	}
	
	private void initView() {
		content = (EditText)findViewById(R.id.content);
		if(StringUtil.checkStr(title)) {
			// Set before the text watcher is attached, so the prefilled title does not start a
			// suggestion lookup.
			content.setText(title);
		}
		findViewById(R.id.next_step).setOnClickListener(this);
		union_list = (ListView)findViewById(R.id.union_list);
		union_list.setAdapter(mUnionAdapter= new UnionAdapter()); //联想功能
		union_list.setOnItemClickListener(this);
		
		content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.d(TAG, "onTextChanged()==s is "+s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtil.d(TAG, "beforeTextChanged()==s is "+s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keywords = s.toString();
				LogUtil.d(TAG, "afterTextChanged()==keywords is "+keywords);
				// Cleared only while onItemClick writes a picked suggestion into the field.
				if(isUnionKeywords) {
					unionKeywords(s.toString());
				}
			}
		});
	}
	private void setHeadview() {
		setLeftBtnBg(R.drawable.button_back_selector1,this);
		setCentreTextView(""+UserData.userRealName);
		hideRightBtn();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftImg) {
			finish();
			
		}else if(v.getId() == R.id.rightImg) {
		}else if(v.getId() == R.id.next_step) {
			nextLogic();
			
		}
	}
	private void nextLogic() {
		String contents = content.getText().toString();
		// The length check uses the trimmed text, so surrounding spaces do not count.
		if(!StringUtil.checkStr(contents)) {
			ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "病历名称不能为空哟", true);
		}else if(contents.trim().length()>15){
			ToastUtil.showToast(mActivity, Toast.LENGTH_SHORT, "病历名称不能超过15个字", true);
		}else {
			// Editing without a case_id falls back to the id kept in GlobalFlag.cur_caseid, turned
			// into a string.
			if (isedit && StringUtil.isEmpty(case_id)) {// 修改case进入
				case_id = "" + GlobalFlag.cur_caseid;
			}
			contents = contents.trim();
			Bundle bundle = new Bundle();
			bundle.putString("casename", contents);
			bundle.putString("case_id", case_id);
			bundle.putBoolean("isedit", isedit);
			IntentUtil.activityForward(mActivity, AddCaseRecordActivity.class, bundle, false);
			// A second press after returning from AddCaseRecordActivity therefore takes the edit
			// branch above and, lacking a case_id, uses GlobalFlag.cur_caseid.
			if(!isedit) { isedit = true; }  //之后再进入视为修改
		}
		
	}
	
	/** 异步请求联想功能词 */
	private void unionKeywords(String keywords) {
		// Empty text clears the suggestions at once instead of querying.
		if(!StringUtil.checkStr(keywords) || keywords.length()<=0) {
			// A lookup still running ends with an empty one, so its result is not shown.
			pendingKeywords = isRequest ? "" : null;
			unionList = null;
			mUnionAdapter.notifyDataSetChanged();
		}else if(!isRequest){
			isRequest = true;
			AsyUnionWords unionWords = new AsyUnionWords();
			unionWords.execute(keywords.trim());
		}else {
			pendingKeywords = keywords.trim();
		}
		
	}
	private class AsyUnionWords extends AsyncTask<String, Void, ArrayList<SearchSickness>>{

		@Override
		protected ArrayList<SearchSickness> doInBackground(String... params) {	
			// Runs off the main thread, so the service call does not block the UI.
			return mCaseService.getSearchSickness(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<SearchSickness> result) {
			super.onPostExecute(result);
			// Cleared before replaying pending text so unionKeywords starts the next lookup
			// instead of queueing it again.
			isRequest = false;
			// Pending text means this result is stale: it is dropped and the newer text looked up,
			// or, for an empty string, the suggestions are cleared.
			if(pendingKeywords != null) {
				String next = pendingKeywords;
				pendingKeywords = null;
				unionKeywords(next);
				return;
			}
			unionList = result;
			// The list is shown only with two or more suggestions; a single result or null hides
			// it, though unionList still holds it.
			if(unionList!=null && unionList.size()>1 ) {
				union_list.setVisibility(View.VISIBLE);
				mUnionAdapter.notifyDataSetChanged();
			}else {
				union_list.setVisibility(View.GONE);
			}
		}
		
	}
	private class UnionAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null unionList, set when the text is cleared or a suggestion is picked, means no
			// rows.
			return unionList == null ? 0 : unionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the suggestion; getView reads unionList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textview;
			// The row's TextView is kept as its tag so recycled rows skip findViewById.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.union_textview_item, null);
				textview = (TextView)convertView.findViewById(R.id.textview);
				convertView.setTag(textview);
			}else {
				textview = (TextView)convertView.getTag();
			}
			String title=unionList.get(position).title;
			if(StringUtil.checkStr(title)) {
				textview.setText(title);
			}
			return convertView;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks that arrive after the suggestions were cleared.
		if(unionList != null && unionList.size() != 0) {
			isUnionKeywords = false;
			// A lookup still running ends with an empty one, so its result is not shown.
			pendingKeywords = isRequest ? "" : null;
			union_list.setVisibility(View.GONE);
			String title=unionList.get(position).title;
			// setText fires the text watcher; the cleared flag keeps it from starting a lookup here.
			content.setText(""+title);
			isUnionKeywords = true;
			// Emptied and dropped so the adapter reports no rows until the next lookup finishes.
			unionList.clear();
			unionList = null;
			mUnionAdapter.notifyDataSetChanged();
		}
	}
}
