/*
 * Shows one row per JSONObject of a case record and saves edits one field at a time. getView
 * inflates a fresh row each time. bindViewData then picks which of the label, editor and icon are
 * visible from the row's "kind" and its "attr_val" JSON, and refreshItemData overlays any value
 * already held in itemValueMaps for the row's key. Typing in a row's editor writes the value into
 * itemValueMaps and posts a message to mHandler. The handler starts an UpdateField task that sends
 * record_id, the field key and the value wrapped by getJsonStr to CaseJsonService. setKeyList and
 * setParams must be called before the user edits, since the watcher indexes keyList by row
 * position and the task reads record_id.
 */
package com.melraro.base.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.KeyItem;
import com.melraro.base.net.service.CaseJsonService;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRecordOfCaseAdapter extends BaAdapter<JSONObject> {


	private Context mContext;

	private static final String TAG = "ListRecordOfCaseAdapter";
	private CaseJsonService mCaseJsonService;

	
/**
 * Stores the caller's map itself, not a copy, so values typed in any row show up in the caller's
 * map. With a null map the local store is skipped but the save request still goes out.
 */
public void setItemValue(Map<String, String> itemValueMaps){
	this.itemValueMaps = itemValueMaps;
}
	private Map<String, String> itemValueMaps;// 当前项的数据
	/**
	 * Entry i is the field key for row i of dataList; it is used both to save edits and to look
	 * values up in itemValueMaps.
	 */
	private ArrayList<KeyItem> keyList;
	
	
	public ListRecordOfCaseAdapter(Context con) {
		super(con);
		mContext = con;
		this.mCaseJsonService = new CaseJsonService(con);
	
	}

	private String hospitalCode;
	private String record_id;

	public String getHospitalCode() {
		return hospitalCode;
	}

	// keyList,dataList一一对应
	@Override
	public void setData(ArrayList<JSONObject> values) {
		super.setData(values);

	}

	public void setKeyList(ArrayList<KeyItem> keyList){
		this.keyList = keyList;
	}
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public void setParams(String record_id) {
		this.record_id = record_id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so each EditText carries
		// only the one watcher added for this position.
		ViewHolder vh = new ViewHolder();
		convertView = mInflater.inflate(R.layout.record_case_listview_item, null);
		vh.text1 = (TextView) convertView.findViewById(R.id.text1);
		vh.text2 = (TextView) convertView.findViewById(R.id.text2);
		vh.edit1 = (EditText) convertView.findViewById(R.id.edit1);
		vh.img1 = (ImageView) convertView.findViewById(R.id.img1);
		// Binding runs before the overlay, so a value in itemValueMaps takes precedence over what
		// attr_val set.
		bindViewData(position, vh);
		refreshItemData(position, vh);
		return convertView;
	}

	/**
	 * Returns true when attr_val is rejected by StringUtil.checkStr, fails to parse, or parses
	 * with no audio url, no text and no pictures; any one of those present makes it false. For
	 * {"text":"abc"} the result is false, so the row shows 查看.
	 */
	private boolean judgeAttrValNull(String attr_val) {
		// 判断text2是显示“编辑”还是显示“查看”
		boolean btn2Text = true;
		ArrayList<String> serverimgUrls = new ArrayList<String>();
		if (StringUtil.checkStr(attr_val)) {
			try {
				JSONObject object = new JSONObject(attr_val);
				JSONObject audio = object.optJSONObject("audio");
				String audioUrl = audio == null ? "" : audio.optString("url");
				String text = object.optString("text");
				JSONArray array = object.optJSONArray("pictures");

				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						String url = array.optString(i);
						serverimgUrls.add(url);
					}
				}

				if (!StringUtil.checkStr(audioUrl) && !StringUtil.checkStr(text) && serverimgUrls.size() == 0) {
					// attr_val为空
					btn2Text = true;
				} else {
					btn2Text = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return btn2Text;
	}

	private void bindViewData(final int position, ViewHolder viewHolder) {
		final JSONObject jsonObj = dataList.get(position);

		String fieldName = jsonObj.optString("fieldname");
		String attr_val = jsonObj.optString("attr_val");
		viewHolder.text1.setText(fieldName + "");

		int kind = jsonObj.optInt("kind");
		TextView text2 = viewHolder.text2;
		EditText edit1 = viewHolder.edit1;
	
		// Kinds 1 and 4 edit in place, and 4 prefills the editor from the "text" member of
		// attr_val. Kinds 2 and 3 show a blue label whose wording depends on whether attr_val
		// holds content. Kinds 5 to 7 show the current text or 请选择 beside the icon. Other kinds
		// keep the inflated defaults.
		switch (kind) {
		case 1:
			
		
			
			viewHolder.text2.setVisibility(View.GONE);
			viewHolder.edit1.setVisibility(View.VISIBLE);
			viewHolder.img1.setVisibility(View.GONE);
			
			break;
		case 2:
			viewHolder.text2.setVisibility(View.VISIBLE);
			viewHolder.edit1.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.GONE);
			viewHolder.text2.setTextColor(mContext.getResources().getColor(R.color.blue_color));

			if (!judgeAttrValNull(attr_val)) {

				viewHolder.text2.setText("查看");

			} else {

				viewHolder.text2.setText("编辑");
			}
		
			break;

		case 3:
			viewHolder.text2.setVisibility(View.VISIBLE);
			viewHolder.edit1.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.GONE);
			viewHolder.text2.setTextColor(mContext.getResources().getColor(R.color.blue_color));

			if (!judgeAttrValNull(attr_val)) {

				viewHolder.text2.setText("查看");
			
			} else {

				viewHolder.text2.setText("编辑");
			
			}
			break;
		case 4:
			// INVISIBLE, unlike GONE, keeps the icon's layout space in this row.
			viewHolder.img1.setVisibility(View.INVISIBLE);

			String valueText = getJSOJsonObject(attr_val);
			viewHolder.text2.setVisibility(View.GONE);
			viewHolder.edit1.setVisibility(View.VISIBLE);
			viewHolder.edit1.setFocusableInTouchMode(true);
			if (StringUtil.checkStr(valueText)) {
				viewHolder.edit1.setText(valueText);
	

			}
			break;

		case 5:
			text2State(viewHolder,attr_val);
			viewHolder.edit1.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			break;

		case 6:
			text2State(viewHolder,attr_val);
			viewHolder.edit1.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			break;
		case 7:
			text2State(viewHolder,attr_val);
			viewHolder.edit1.setVisibility(View.GONE);
			viewHolder.img1.setVisibility(View.VISIBLE);
			break;

		default:

			break;
		}
		
		final int pos = position;
		// Added after the prefill above, so setting the initial text of a kind 4 row sends no
		// save. After that every change, down to each keystroke, stores the value and sends one
		// save request.
		viewHolder.edit1.addTextChangedListener(new TextWatcher(){

			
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
		        	String value = s.toString();
		        	// pos is the row position, so keyList needs at least as many entries as
		        	// dataList.
		        	String key = keyList.get(pos).key;
		        	if(itemValueMaps != null){
		        		itemValueMaps.put(key, value);
		    		
		        	}
		  
		        	 
					// The save is handed to mHandler, which starts an AsyncTask, so the network
					// call runs off the thread the watcher fires on; "aaa" carries the key and
					// "bbb" the wrapped value.
					android.os.Message msg = new android.os.Message();
	             	msg.what = 1;
	             	Bundle b = new Bundle();
	             	b.putString("aaa", key);
	             	b.putString("bbb", getJsonStr(value));
	             	msg.obj = b;
	             	mHandler.sendMessage(msg);
		     
		        }
		});
		
	
	}
	
	/**
	 * Shows the "text" member of attr_val, or 请选择 when attr_val is not accepted, not
	 * brace-delimited, or yields no text.
	 */
	public void text2State(ViewHolder vh,String attr_val){
		if(StringUtil.checkStr(attr_val)){
			vh.text2.setVisibility(View.VISIBLE);
			String valueText = getJSOJsonObject(attr_val);
			if (StringUtil.checkStr(valueText)) {
				vh.text2.setText(valueText);
			} else {
				vh.text2.setText("请选择");
			}

		}else{
			vh.text2.setVisibility(View.VISIBLE); 
			vh.text2.setText("请选择");
		}
		
	}
	
	private String getItemTextValue(String attr_val) {
		try {
			JSONObject obj = new JSONObject(attr_val);
			return obj.optString("text");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A value accepted by StringUtil.checkStr hides the editor and shows the value in text2, and
	 * for the key "office" a value that is not accepted shows 请选择. Nothing changes when keyList or
	 * itemValueMaps is null or empty or when the key is absent.
	 */
	private void refreshItemData(int position, ViewHolder vh) {
		
		if(keyList != null && keyList.size()>0){
			if(itemValueMaps!= null && itemValueMaps.size()>0){
				String key = keyList.get(position).key;
				if(itemValueMaps.containsKey(key)){
					
					String value = itemValueMaps.get(key);
					if(StringUtil.checkStr(value)){
						vh.edit1.setVisibility(View.GONE);
						vh.text2.setVisibility(View.VISIBLE);
						vh.text2.setText(value);
						
					}else if("office".equals(key)){
						vh.edit1.setVisibility(View.GONE);
						vh.text2.setVisibility(View.VISIBLE);
						vh.text2.setText("请选择");
					}
				}
			}
		}
		
	}
	
	/**
	 * Wraps typed text in the shape read by judgeAttrValNull and getJSOJsonObject: the text, a
	 * pictures array from JSONUtil.listToJsonArray(null), an extid of "" and an audio object built
	 * from url "" and duration "0". For "abc" the "text" member is "abc"; a failing put returns
	 * null.
	 */
	public String getJsonStr(String text) {
		Map<String, String> maps1 = new HashMap<String, String>();
		maps1.put("url", "");
		maps1.put("duration", "0");
		JSONObject jsonObj = JSONUtil.mapToJson(maps1);
		JSONObject jsonObject = new JSONObject();

		String s = null;
		try {
			jsonObject.put("text", text);
			jsonObject.put("pictures", JSONUtil.listToJsonArray(null));
			jsonObject.put("extid", "");
			jsonObject.put("audio", jsonObj);

			s = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;

	}
	
	/**
	 * Parses only when attr_val passes StringUtil.checkStr and starts with "{" or ends with "}";
	 * otherwise, or when parsing throws, the result is null. For {"text":"abc"} it returns abc.
	 */
	private String getJSOJsonObject(String attr_val) {
		String attr = null;
		if (StringUtil.checkStr(attr_val)) {
			if (attr_val.startsWith("{") || attr_val.endsWith("}")) {
				try {
					JSONObject jsObj = new JSONObject(attr_val);
					attr = jsObj.optString("text");

				} catch (JSONException e) {

					e.printStackTrace();

				}

			}

		}

		return attr;
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates the
	 * adapter; only messages with what 1 are acted on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (1 == msg.what) {
				Bundle b = (Bundle) msg.obj;
				if (b != null) {
				
					String field = b.getString("aaa");
					String fieldValue = b.getString("bbb");
				
					LogUtil.d("ListRecordOfCaseAdapter", "发送请求==field is " + field + ",fieldValue is " + fieldValue);
					new UpdateField(field, fieldValue).execute();

				}
			}
		}
	};

	/*
	 * 保存单个字段
	 */
	private class UpdateField extends AsyncTask<Void, Void, Boolean> {
		 String field;
		 String fieldValue ;
		
		 UpdateField(String field,String fieldValue){
			 this.field = field;
			 this.fieldValue = fieldValue;
		 }

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs on a background thread; a false result makes onPostExecute show 保存失败~. Each
			// task keeps the field and value it was created with, so fast typing produces a
			// separate request per change.
			return mCaseJsonService.updateText(record_id, field, fieldValue);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (!result) {
				ToastUtil.showToast(mContext, 0, "保存失败~", true);
			}
		}
	}

	static final class ViewHolder {
		TextView text1;// 字段名称
		TextView text2;
		EditText edit1;
		ImageView img1;

	}

}
