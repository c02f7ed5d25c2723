/*
 * Shows case records as list rows, each with a colored divider, a time and a category label and a
 * toggle that loads the record's detail fields on demand. Expanding a row starts an AsyncTask that
 * shows a progress dialog, fetches a JSON object through CaseJsonService, orders its values by
 * their "sort" number and passes them to bindDetailViewData, which inflates one sub-view per field
 * into the row's container. For each field, getJSOJsonObject first fills the shared adapter fields
 * text, imgUrls, audioUrl and audioDuration, and the show helpers read them right after, so
 * parsing must come before rendering for every field. One AudioUtil player serves every expanded
 * row; it is recreated on each detail bind, and releaseAudio frees the current one.
 */
package com.melraro.base.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.model.KeyItem;
import com.melraro.base.model.RecordOfCase;
import com.melraro.base.net.service.CaseJsonService;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.AudioUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BingchenListAdapter extends BaAdapter<RecordOfCase> {

	private Context mContext;
	private CaseJsonService mCaseService;
	private BingchenDetailAdapter mBingchenDetailAdapter;
	private static final String TAG = "BingchenListAdapter";

	public BingchenListAdapter(Context con) {
		super(con);
		mContext = con;
		mCaseService = new CaseJsonService(con);
		mBingchenDetailAdapter = new BingchenDetailAdapter(mContext);
	}

	public void setData(ArrayList<RecordOfCase> dataList) {
		super.setData(dataList);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.bingchen_list_item, null);
			vh = new ViewHolder();
			vh.divider_text = (TextView) convertView
					.findViewById(R.id.divider_text);
			vh.chakan_detail = convertView.findViewById(R.id.chakan_detail);
			vh.text1 = (TextView) convertView.findViewById(R.id.text1);
			vh.text2 = (TextView) convertView.findViewById(R.id.text2);
			vh.right_img = (ImageView) convertView.findViewById(R.id.right_img);
			vh.bingcheng_detail_viewgroup = (LinearLayout) convertView
					.findViewById(R.id.bingcheng_detail_viewgroup);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The divider color cycles on n = position + 1: even n is gray when divisible by 4 and
		// blue otherwise, while odd n is orange when divisible by 3 and green otherwise. For
		// example, positions 0 to 5 give green, blue, orange, gray, green and blue.
		if ((position + 1) % 2 == 0) {
			if ((position + 1) % 4 == 0) {
				vh.divider_text.setBackgroundColor(mContext.getResources()
						.getColor(R.color.list_divider_gray_color));
			} else {
				vh.divider_text.setBackgroundColor(mContext.getResources()
						.getColor(R.color.list_divider_blue_color));
			}
		} else {
			if ((position + 1) % 3 == 0) {
				vh.divider_text.setBackgroundColor(mContext.getResources()
						.getColor(R.color.list_divider_orange_color));
			} else {
				vh.divider_text.setBackgroundColor(mContext.getResources()
						.getColor(R.color.list_divider_green_color));
			}
		}
		bindViewData(position, vh);
		return convertView;
	}

	private void bindViewData(int position, final ViewHolder vh) {

		RecordOfCase item = (RecordOfCase) dataList.get(position);
		// Concatenating with an empty string turns the id into the String the background task
		// needs.
		final String record_id = item.record_id + "";
		String catname = item.catname;
		String created_time = item.created_time;
		// Concatenation shows a null name or time as the text "null" instead of throwing.
		vh.text2.setText(catname + "");
		vh.text1.setText(created_time + "");

		// Recycled row views may still hold expanded details from another record, so every bind
		// collapses and empties the container and resets the arrow.
		final LinearLayout bingcheng_detail_viewgroup = vh.bingcheng_detail_viewgroup;
		bingcheng_detail_viewgroup.setVisibility(View.GONE);
		bingcheng_detail_viewgroup.removeAllViews();
		vh.right_img.setImageResource(R.drawable.page_close);

		// Collapsing only hides the loaded views, but expanding always fetches again, so each
		// expand costs a network round trip.
		vh.chakan_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bingcheng_detail_viewgroup.getVisibility() == View.VISIBLE) {
					bingcheng_detail_viewgroup.setVisibility(View.GONE);
					vh.right_img.setImageResource(R.drawable.page_close);
				} else {
					new AsyBingchenDetail(vh, record_id).execute();
				}
			}
		});
	}

	private class AsyBingchenDetail extends
			AsyncTask<String, Void, JSONObject> {
		private ViewHolder vh;
		private String record_id;

		public AsyBingchenDetail(ViewHolder vh, String record_id) {
			this.vh = vh;
			this.record_id = record_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the adapter field pdialog so onPostExecute can dismiss it.
			pdialog = ProgressDialog.show(mContext, "",
					mContext.getResources().getString(
							R.string.data_loading_waiting));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread; only the record id captured in the constructor is used, not
			// params.
			return mCaseService.getListofrecordCase(record_id);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();
				pdialog = null;
			}

			// A null result dismisses the dialog and leaves the row collapsed with no message.
			if (result != null) {
				Map<String, Object> maps = JSONUtil.jsonObjtoMap(result);
				ArrayList<KeyItem> keyList = new ArrayList<KeyItem>();
				ArrayList<JSONObject> valueList = new ArrayList<JSONObject>();
				for (Map.Entry<String, Object> map : maps.entrySet()) {
					String key = map.getKey();
					// Every top-level value must be a JSONObject; any other value type throws
					// ClassCastException here on the UI thread.
					JSONObject value = (JSONObject) map.getValue();
					int sort = value.optInt("sort");
					LogUtil.d(TAG, "对map的遍历key is " + key + ",value is "
							+ value.toString());
					KeyItem item = new KeyItem();
					item.key = key;
					item.sort = sort;
					keyList.add(item);
					valueList.add(value);
				}
				LogUtil.d(TAG, "对map的遍历完后keyList.size is " + keyList.size()
						+ ",valueList.size is " + valueList.size());

				// Fields are shown in ascending "sort" order, and a missing sort counts as 0. The
				// sort is stable, so fields with equal numbers keep the map's iteration order.
				Collections.sort(valueList, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						return Integer.valueOf(lhs.optInt("sort")).compareTo(
								Integer.valueOf(rhs.optInt("sort")));
					}
				});
				Collections.sort(keyList, new Comparator<KeyItem>() {
					@Override
					public int compare(KeyItem lhs, KeyItem rhs) {
						return Integer.valueOf(lhs.sort
								.compareTo(rhs.sort));
					}
				});
				LogUtil.d(TAG, "valueList.size is " + valueList.size());
				vh.bingcheng_detail_viewgroup.setVisibility(View.VISIBLE);
				vh.right_img.setImageResource(R.drawable.page_open);
				bindDetailViewData(vh,valueList);
			}
		}
	}

	/**
	 * text, imgUrls, audioUrl and audioDuration are scratch state overwritten by getJSOJsonObject
	 * for each field before that field is rendered.
	 */
	String text = null;
	ArrayList<String> imgUrls = null;
	private String audioUrl = null;
	long audioDuration;
	private AudioUtil mAudioUtil;
	private ProgressDialog pdialog;

	/**
	 * Replaces the row's detail children with one view per field; the kind number picks the layout
	 * and which parsed parts it may show. A null or empty list changes nothing and keeps the
	 * existing player.
	 */
	public void bindDetailViewData(ViewHolder vh,
			ArrayList<JSONObject> valueList) {

		if (valueList != null && valueList.size() > 0) {

			// A new player is created for each bind after the previous one is released.
			releaseAudio();
			mAudioUtil = new AudioUtil(mContext);
			if (vh.bingcheng_detail_viewgroup.getChildCount() > 0) {
				vh.bingcheng_detail_viewgroup.removeAllViews();
			}
			for (int i = 0; i < valueList.size(); i++) {
				JSONObject jsonObj = valueList.get(i);

				int kind = jsonObj.optInt("kind");
				String fieldname = jsonObj.optString("fieldname");
				String attr_val = jsonObj.optString("attr_val");

				LogUtil.d("xunhuan","bindDetailViewData==i is " + i + ",jsonObj is " + jsonObj);
				LogUtil.d(TAG, "kind is " + kind + ",jsonObj is " + jsonObj
						+ ",i is " + i);

				View convertView = null;
				// parses attr_val into text, imgUrls and audioUrl; returns it only when it is plain text
				String content = getJSOJsonObject(attr_val);
				// Kind 2 shows text and images and needs at least one of them; audio is ignored.
				if (2 == kind) {

					if (StringUtil.checkStr(text) || // 文本
							(imgUrls != null && imgUrls.size() > 0)// 图片
					) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_img_item, null);
						TextView text1 = (TextView) convertView
								.findViewById(R.id.text1);

						showItemImgList(convertView);
						showItemTextContent(convertView);

						text1.setText(fieldname + "");
					}

				} else if (3 == kind) {

					if (StringUtil.checkStr(text) || // 文本
							(imgUrls != null && imgUrls.size() > 0) || // 图片
							StringUtil.checkStr(audioUrl)// 录音
					) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_audio_item, null);
						TextView text1 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView text2 = (TextView) convertView
								.findViewById(R.id.text2);

						View play_record = convertView
								.findViewById(R.id.play_record);// 播放录音面板
						final ImageView play_img = (ImageView) convertView
								.findViewById(R.id.play_img);// 播放按钮
						final TextView audio_time_text = (TextView) convertView
								.findViewById(R.id.audio_time_text);// 播放录音时间

						showItemTextContent(convertView);

						showItemImgList(convertView);

						text1.setText(fieldname + "");

						if (!StringUtil.checkStr(audioUrl)) {
							play_record.setVisibility(View.GONE);
						} else {
							play_record.setVisibility(View.VISIBLE);
							audio_time_text.setText("录音" + audioDuration + "''");
							// The field audioUrl is overwritten when the next field is parsed, so
							// the click handler captures this field's URL in a final local.
							final String audio_url = audioUrl;

							play_record.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									LogUtil.d(TAG, "播放录音路径==audio_url is " + audio_url);
									// The player is shared, so the play state seen here may come
									// from a recording started in another row. Only this button's
									// icon is updated.
									if (mAudioUtil.isPlaying) {
										play_img.setImageResource(R.drawable.play);
										mAudioUtil.stopPlay();
									} else {
										play_img.setImageResource(R.drawable.pause);
										mAudioUtil.playRecord(audio_url);
									}
								}
							});
						}

					}

				} else if (4 == kind) {

					// Kind 4 shows only the parsed text. The inner else is never reached, because
					// the outer check already requires text.
					if (StringUtil.checkStr(text)) {

						convertView = mInflater.inflate(
								R.layout.bingchen_detail_text_item2, null);
						TextView tex4 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView tex5 = (TextView) convertView
								.findViewById(R.id.text2);

						tex4.setText(fieldname + "");

						if (StringUtil.checkStr(text)) {
							tex5.setVisibility(View.VISIBLE);
							tex5.setText(text);
						} else {
							tex5.setVisibility(View.GONE);
						}

					}

				} else {
					// Other kinds prefer content, the raw non-JSON attr_val, over the parsed text.
					// For example, attr_val "abc" shows "abc", while {"text":"x"} gives content
					// null and shows "x".
					if (StringUtil.checkStr(text) || StringUtil.checkStr(content)) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_text_item, null);
						TextView text4 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView text5 = (TextView) convertView
								.findViewById(R.id.text2);
						text4.setText(fieldname + "");
						if (StringUtil.checkStr(content)) {
							text5.setVisibility(View.VISIBLE);
							text5.setText(content);
						} else if (StringUtil.checkStr(text)) {
							text5.setVisibility(View.VISIBLE);
							text5.setText(text);
						} else {
							text5.setVisibility(View.GONE);
						}
					}
				}
				// A field with nothing to show adds no view, so the container may end up empty
				// while still visible.
				if (convertView != null) {
					vh.bingcheng_detail_viewgroup.addView(convertView);
				}
			}
		}
	}

	/**
	 * Reads the text field, so it must run after getJSOJsonObject has parsed the current field.
	 */
	private void showItemTextContent(View convertView) {
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);

		if (StringUtil.checkStr(text)) {
			text2.setVisibility(View.VISIBLE);
			text2.setText(text);
		} else {
			text2.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new ImgGridAdapter for each field from the current imgUrls. Tapping an image opens
	 * ActivityImagePager with a one-item list holding only that URL, which is why the index is
	 * always 0.
	 */
	public void showItemImgList(View convertView) {
		GridView img_gridview = (GridView) convertView
				.findViewById(R.id.img_gridview);
		if (imgUrls != null && imgUrls.size() > 0) {
			img_gridview.setVisibility(View.VISIBLE);
			ImgGridAdapter imgAdapter = new ImgGridAdapter(mContext, imgUrls);
			img_gridview.setAdapter(imgAdapter);

			final ArrayList<String> imgs = imgAdapter.getData();
			img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (imgs != null) {
						// The shared urls list is cleared and refilled on every tap, so it only
						// ever holds the tapped image.
						urls.clear();
						urls.add(imgs.get(position));
						Intent intent = new Intent(mContext,
								ActivityImagePager.class);
						intent.putStringArrayListExtra("image_urls", urls);
						intent.putExtra("image_index", 0);
						mContext.startActivity(intent);
					}
				}
			});

		} else {
			img_gridview.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns attr_val unchanged when it is non-empty and not wrapped in braces. It returns null
	 * for empty input and for brace-wrapped input, which is parsed into the shared fields instead.
	 * If the JSONObject constructor throws, those fields stay as resetData left them and null is
	 * still returned.
	 */
	private String getJSOJsonObject(String attr_val) {
		resetData();
		if (StringUtil.checkStr(attr_val)) {
			if (attr_val.startsWith("{") && attr_val.endsWith("}")) {
				try {
					JSONObject jsonObject = new JSONObject(attr_val);
					text = jsonObject.optString("text");
					JSONArray pictures = jsonObject.optJSONArray("pictures");
					imgUrls = getImgUrlsList(pictures);
					JSONObject audio = jsonObject.optJSONObject("audio");
					if (audio != null) {
						audioUrl = audio.optString("url");
						audioDuration = audio.optInt("duration");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				/** attr_val 为json **/
				attr_val = null;
			}
		} else {
			attr_val = null;
		}
		return attr_val;
	}

	/**
	 * audioDuration is not reset here, but it is only displayed when audioUrl is set, and that
	 * happens only together with a new duration.
	 */
	private void resetData() {
		text = null;
		imgUrls = null;
		audioUrl = null;
	}

	/**
	 * Returns null, not an empty list, for a missing or empty array; callers treat both null and
	 * empty as "no images". Non-string elements are added in their string form through optString.
	 */
	private ArrayList<String> getImgUrlsList(JSONArray array) {
		ArrayList<String> list = null;
		if (array != null && array.length() > 0) {
			list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	/**
	 * A single list reused by every image click to pass the tapped URL to the pager.
	 */
	ArrayList<String> urls = new ArrayList<String>();

	private static class ViewHolder {
		TextView text1, text2, divider_text;
		ImageView right_img;
		LinearLayout bingcheng_detail_viewgroup;
		View chakan_detail;
	}

	/**
	 * Safe to call before any details were bound, because the player is only created in
	 * bindDetailViewData.
	 */
	public void releaseAudio() {
		if (mAudioUtil != null) {
			mAudioUtil.release();
		}
	}

}
