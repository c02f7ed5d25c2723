/*
 * Lists a case's course records, one row per RecordOfCase showing its time and category above a
 * colored divider, with a collapsible detail area that is filled on demand. Tapping a collapsed
 * row stores that row's holder in vhCache and asks the hosting ActivityCaseDetail to load the
 * record; the activity then calls upData, which expands that stored row and inflates one detail
 * view per CaseRecordInfo according to its kind. Audio entries share one UtilsRecordPlay, whose
 * callbacks drive a waiting dialog and reset the play icon of the label held in TextViewPlaying.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.interfaces.InterfacesRecordPlay;
import com.renmetec.kuizhaoyi.utils.UtilsRecordPlay;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityCaseDetail;
import com.melraro.base.application.Const;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.model.RecordOfCase;
import com.melraro.base.ui.adapter.BaAdapter;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;

public class AdapterCaseCourse extends BaAdapter<RecordOfCase> {
	private static final String TAG = "AdapterCaseCourse";

	private Context mContext;
	/**
	 * Holder of the row most recently tapped open; upData fills this row, so it must be set before
	 * the activity delivers the loaded entries.
	 */
	private ViewHolder vhCache;
	private UtilsDialog utilsDialog;
	/**
	 * Label of the audio entry last started, whose icon is switched back to play when playback
	 * stops, fails or completes.
	 */
	private TextView TextViewPlaying;
	private Drawable drawablePlay;
	private Drawable drawablePause;

	/**
	 * These four fields hold the entry currently being built in bindDetailViewData's loop and are
	 * overwritten on each pass; showItemTextContent and showItemImgList read them instead of
	 * taking parameters.
	 */
	String audioDuration;
	private UtilsRecordPlay utilsRecordPlay;
	String text = null;
	ArrayList<String> imgUrls = null;
	private String audioUrl = null;

	/**
	 * Playback callbacks: loading shows a waiting dialog, and the end or failure of playback
	 * restores the play icon on TextViewPlaying.
	 */
	private InterfacesRecordPlay interfacesRecordPlay = new InterfacesRecordPlay() {

		@Override
		public void onProgressUpdate(Integer progress) {
			// A progress of 40 shows the wait message followed by "(40%)".
			utilsDialog.showWaiting(mContext.getString(R.string.msg_wait)
					+ "(" + progress + "%)");
		}

		@Override
		public void onPreExecute() {
			utilsDialog.showWaiting(mContext.getString(R.string.msg_wait));
		}

		@Override
		public void onPostExecute() {
			utilsDialog.dismissConfirm();
		}

		@Override
		public void onPlayError() {
			TextViewPlaying.setCompoundDrawables(drawablePlay, null, null, null);
		}

		@Override
		public void onPlayCompletion() {
			TextViewPlaying.setCompoundDrawables(drawablePlay, null, null, null);
		}

		@Override
		public void onFileNull() {
			utilsDialog
					.showToast(mContext
							.getString(R.string.case_edit_record_info_field_audio_play_null));
		}
	};

	public AdapterCaseCourse(Context con) {
		super(con);
		mContext = con;
		utilsDialog = new UtilsDialog(con);
		drawablePlay = con.getResources().getDrawable(R.drawable.play);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once here
		// to the drawable's minimum size; without them the play and pause icons would have zero
		// size.
		drawablePlay.setBounds(0, 0, drawablePlay.getMinimumWidth(),
				drawablePlay.getMinimumHeight());
		drawablePause = con.getResources().getDrawable(R.drawable.pause);
		drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(),
				drawablePause.getMinimumHeight());
		utilsRecordPlay = new UtilsRecordPlay(con, interfacesRecordPlay);
	}

	@Override
	public void setData(ArrayList<RecordOfCase> dataList) {
		super.setData(dataList);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before setData is called.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		View view = null;
		ViewHolder vh;
		if (converView == null) {
			view = mInflater.inflate(R.layout.bingchen_list_item, null);
			vh = new ViewHolder();
			vh.divider_text = (TextView) view.findViewById(R.id.divider_text);
			vh.chakan_detail = view.findViewById(R.id.chakan_detail);
			vh.text1 = (TextView) view.findViewById(R.id.text1);
			vh.text2 = (TextView) view.findViewById(R.id.text2);
			vh.right_img = (ImageView) view.findViewById(R.id.right_img);
			vh.bingcheng_detail_viewgroup = (LinearLayout) view
					.findViewById(R.id.bingcheng_detail_viewgroup);
			view.setTag(vh); // 缓存控件
		} else {
			view = converView;
			vh = (ViewHolder) view.getTag(); // 取得缓存控件
		}
		// Divider color cycles by one-based position: position 0 (1) is green, 1 (2) blue, 2 (3)
		// orange, 3 (4) gray, and 8 (9) is orange again because 9 is odd and divisible by 3.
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
		return view;
	}

	private void bindViewData(int position, final ViewHolder vh) {
		RecordOfCase item = dataList.get(position);
		final String record_id = item.record_id + "";
		String catname = item.catname;
		String created_time = item.created_time;
		vh.text2.setText(catname + "");
		vh.text1.setText(created_time + "");
		// A recycled row may still show another record's expanded details, so each bind collapses
		// and empties the detail area and resets the arrow to closed.
		vh.bingcheng_detail_viewgroup.setVisibility(View.GONE);
		vh.bingcheng_detail_viewgroup.removeAllViews();
		vh.right_img.setImageResource(R.drawable.page_close);
		final View bingcheng_detail_viewgroup = vh.bingcheng_detail_viewgroup;
		vh.chakan_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bingcheng_detail_viewgroup.getVisibility() == View.VISIBLE) {
					bingcheng_detail_viewgroup.setVisibility(View.GONE);
					vh.right_img.setImageResource(R.drawable.page_close);
				} else {
					// Opening is asynchronous: this row is remembered and the activity is asked to
					// load the record, and the row expands only when upData runs. The cast
					// requires the adapter's context to be an ActivityCaseDetail.
					vhCache = vh;
					((ActivityCaseDetail) mContext)
							.onClickCaseCourse(record_id);
				}
			}
		});
	}

	public void upData(List<CaseRecordInfo> caseRecordInfos) {
		if (caseRecordInfos != null) {
			try {
				// Any exception while filling the remembered row, including a null vhCache when no
				// row has been tapped yet, is caught and ignored, leaving the list as it was.
				vhCache.bingcheng_detail_viewgroup.setVisibility(View.VISIBLE);
				vhCache.right_img.setImageResource(R.drawable.page_open);
				bindDetailViewData(vhCache, caseRecordInfos);
			} catch (Exception e) {
			}
		}
	}

	public void bindDetailViewData(ViewHolder vh,
			List<CaseRecordInfo> caseRecordInfos) {
		if (vh.bingcheng_detail_viewgroup.getChildCount() > 0) {
			vh.bingcheng_detail_viewgroup.removeAllViews();
		}
		for (int i = 0; i < caseRecordInfos.size(); i++) {
			CaseRecordInfo caseRecordInfo = caseRecordInfos.get(i);
			String kind = caseRecordInfo.getKind();
			String fieldname = caseRecordInfo.getFieldname();
			String content = caseRecordInfo.getText();
			// These assignments must come before the show helpers are called, because the helpers
			// read these fields rather than the local variables.
			text = caseRecordInfo.getText();
			imgUrls = (ArrayList<String>) caseRecordInfo.getPictures();
			audioUrl = caseRecordInfo.getAudio_url();
			audioDuration = caseRecordInfo.getAudio_duration();
			View convertView;
			// An entry with an empty or null kind produces no view at all.
			if (!TextUtils.isEmpty(kind)) {
				// An image entry is shown only when it has text or at least one picture; otherwise
				// nothing is added for it.
				if (kind.equals("2")) {// 图片
					if (StringUtil.checkStr(text)
							|| (imgUrls != null && imgUrls.size() > 0)) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_img_item, null);
						TextView text1 = (TextView) convertView
								.findViewById(R.id.text1);
						showItemImgList(convertView);
						showItemTextContent(convertView);
						text1.setText(fieldname + "");
					} else {
						convertView = null;
					}
				} else if (kind.equals("3")) {// 录音
					// An audio entry is kept if it has any of text, pictures or an audio URL, so
					// the label can be hidden while the text and grid still show.
					if (StringUtil.checkStr(text)
							|| (imgUrls != null && imgUrls.size() > 0)
							|| (StringUtil.checkStr(audioUrl))) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_audio_item, null);
						TextView text1 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView text2 = (TextView) convertView
								.findViewById(R.id.text2);
						final TextView audio_time_text = (TextView) convertView
								.findViewById(R.id.audio_time_text);
						showItemTextContent(convertView);
						showItemImgList(convertView);
						text1.setText(fieldname + "");
						if (!(StringUtil.checkStr(audioUrl))) {
							audio_time_text.setVisibility(View.GONE);
						} else {
							audio_time_text.setVisibility(View.VISIBLE);
							// A duration of "12" gives the label 录音12''.
							audio_time_text.setText("录音" + audioDuration + "''");
							// The field audioUrl changes on every loop pass, so the URL is copied
							// into a final local variable for the click listener to use later.
							final String audio_url = audioUrl;
							audio_time_text
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											boolean isPlaying = utilsRecordPlay
													.isPlaying();
											String playingAudioUrl = utilsRecordPlay
													.getAudioUrl();
											// A tap on the label of the URL that is currently
											// playing stops it. Any other tap restores the
											// previous label's icon, makes this label current with
											// a pause icon, and starts this URL.
											if (isPlaying
													&& !TextUtils
															.isEmpty(playingAudioUrl)
													&& playingAudioUrl
															.equals(audio_url)) {
												if (TextViewPlaying != null) {
													TextViewPlaying
															.setCompoundDrawables(
																	drawablePlay,
																	null,
																	null, null);
												}
												audio_time_text
														.setCompoundDrawables(
																drawablePlay,
																null, null,
																null);
												utilsRecordPlay.stopPlay();
											} else {
												if (TextViewPlaying != null) {
													TextViewPlaying
															.setCompoundDrawables(
																	drawablePlay,
																	null,
																	null, null);
												}
												TextViewPlaying = audio_time_text;
												audio_time_text
														.setCompoundDrawables(
																drawablePause,
																null, null,
																null);
												utilsRecordPlay
														.startPlay(audio_url);
											}
										}
									});
						}
					} else {
						convertView = null;
					}
				} else if (kind.equals("4")) {// 诊治
					// This kind only shows text; an entry with no text is dropped.
					if (StringUtil.checkStr(text)) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_text_item2, null);
						TextView tex4 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView tex5 = (TextView) convertView
								.findViewById(R.id.text2);
						tex4.setText(fieldname + "");
						if ((StringUtil.checkStr(text))) {
							tex5.setVisibility(View.VISIBLE);
							tex5.setText(text);
						} else {
							tex5.setVisibility(View.GONE);
						}
					} else {
						convertView = null;
					}
				} else {
					// Any other kind is shown as a field name with its text, and is dropped when
					// the text is empty.
					if (StringUtil.checkStr(text)) {
						convertView = mInflater.inflate(
								R.layout.bingchen_detail_text_item, null);
						TextView text1 = (TextView) convertView
								.findViewById(R.id.text1);
						TextView text2 = (TextView) convertView
								.findViewById(R.id.text2);
						text1.setText(fieldname + "");
						if ((StringUtil.checkStr(content))) {
							text2.setVisibility(View.VISIBLE);
							text2.setText(content);
						} else if ((StringUtil.checkStr(text))) {
							text2.setVisibility(View.VISIBLE);
							text2.setText(text);
						} else {
							text2.setVisibility(View.GONE);
						}
					} else {
						convertView = null;
					}
				}
				// A null view means the entry had nothing to show, so nothing is added and the
				// order of the remaining entries is kept.
				if (convertView != null) {
					vh.bingcheng_detail_viewgroup.addView(convertView);
				}
			}
		}
	}

	private void showItemTextContent(View convertView) {
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);
		if ((StringUtil.checkStr(text))) {
			text2.setVisibility(View.VISIBLE);
			text2.setText(text);
		} else {
			text2.setVisibility(View.GONE);
		}
	}

	public void showItemImgList(View convertView) {
		GridView img_gridview = (GridView) convertView
				.findViewById(R.id.img_gridview);
		// The column count is the same constant AdapterCaseImage uses to size its square cells, so
		// the grid and its cells stay in step.
		img_gridview.setNumColumns(Const.caseImageRowNum);
		if (imgUrls != null && imgUrls.size() > 0) {
			img_gridview.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_gridview
					.getLayoutParams();
			int multiplier;
			// The row count is the image count divided by the column count, rounded up; for
			// example, if the constant were 3, then 7 images give 3 rows and 6 images give 2.
			if (imgUrls.size() % Const.caseImageRowNum == 0) {
				multiplier = imgUrls.size() / Const.caseImageRowNum;
			} else {
				multiplier = imgUrls.size() / Const.caseImageRowNum + 1;
			}
			// The grid height is set to the row count times one cell width (screen width divided
			// by the column count, truncated), so all rows fit. The cast requires the context to
			// be an Activity.
			layoutParams.height = ScreenUtil.getWidth((Activity) mContext)
					/ Const.caseImageRowNum * multiplier;
			img_gridview.setLayoutParams(layoutParams);
			// The image adapter is built with no update listener, no delete buttons and clicks
			// turned on, so thumbnails here are read-only and open the pager when tapped.
			AdapterCaseImage adapterCaseImage = new AdapterCaseImage(mContext,
					imgUrls, null, false, true);
			img_gridview.setAdapter(adapterCaseImage);
		} else {
			img_gridview.setVisibility(View.GONE);
		}
	}

	private static class ViewHolder {
		TextView divider_text;
		TextView text1;
		TextView text2;
		ImageView right_img;
		LinearLayout bingcheng_detail_viewgroup;
		View chakan_detail;
	}

	/**
	 * Stops playback only when something is playing, but always restores the last label's play
	 * icon.
	 */
	public void stopPlay() {
		if (utilsRecordPlay != null && utilsRecordPlay.isPlaying()) {
			utilsRecordPlay.stopPlay();
		}

		if (TextViewPlaying != null) {
			TextViewPlaying.setCompoundDrawables(drawablePlay, null, null, null);
		}
	}

	/**
	 * Releases the shared player; call this when the host is finished with the list.
	 */
	public void releaseAudio() {
		utilsRecordPlay.release();
	}
}
