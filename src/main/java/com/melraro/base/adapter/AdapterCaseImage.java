/*
 * Feeds a grid of square, rounded thumbnails loaded through Universal Image Loader from a list of
 * image paths or URLs. Entries not starting with "http" count as local and are dimmed with either
 * a progress bar or an error icon, depending on isShowError. Delete and error taps report to the
 * optional InterfacesUpdateView with codes 0 and 1. When clicks are enabled, a tap on a cell opens
 * ActivityImagePager on the whole list at that cell's index.
 */
package com.melraro.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.base.utils.ScreenUtil;

import java.util.ArrayList;

public class AdapterCaseImage extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private ArrayList<String> list;
	private boolean isShowDelete = false;
	private boolean isOnClick = true;
	private int showWidth;
	private boolean isShowError = false;
	private InterfacesUpdateView updateView;
	private DisplayImageOptions options;

	public AdapterCaseImage(Context context, ArrayList<String> list, InterfacesUpdateView updateView, boolean isShowDelete,
			boolean isOnClick) {
		this.context = context;
		this.list = list;
		this.updateView = updateView;
		this.isShowDelete = isShowDelete;
		this.isOnClick = isOnClick;
		// Each cell is square with a side of screen width divided by the column count, which
		// requires the context to be an Activity.
		showWidth = ScreenUtil.getWidth((Activity) context) / Const.caseImageRowNum;
		// Empty or failed loads show the stub image. Loaded images are cached in memory and on
		// disk, decoded as RGB_565, and drawn with corners rounded to a radius of 15.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_stub).showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(15)).build();
	}

	public void setData(ArrayList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public boolean isShowError() {
		return isShowError;
	}

	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; the adapter does not guard against a null list here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_case_image, null);
			viewHolder.adapter_case_image_iv = (ImageView) convertView.findViewById(R.id.adapter_case_image_iv);
			viewHolder.adapter_case_image_iv_delete = (ImageView) convertView.findViewById(R.id.adapter_case_image_iv_delete);
			viewHolder.adapter_case_image_iv_error = (ImageView) convertView.findViewById(R.id.adapter_case_image_iv_error);
			viewHolder.adapter_case_image_pb_upload = (ProgressBar) convertView.findViewById(R.id.adapter_case_image_pb_upload);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(showWidth, showWidth);
			viewHolder.adapter_case_image_iv.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String image = list.get(position);

		if (!image.startsWith("http")) {// 本地的文件，显示文件路径下的图片
			if (!image.startsWith("file://") && !image.startsWith("content")) {
				image = "file://" + image;
			}
			if (isShowError) {
				viewHolder.adapter_case_image_iv_error.setVisibility(View.VISIBLE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			} else {
				viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
				viewHolder.adapter_case_image_pb_upload.setVisibility(View.VISIBLE);
			}
			// A semi-transparent black filter dims local images that are still shown with their
			// upload progress or error state.
			viewHolder.adapter_case_image_iv.setColorFilter(Color.parseColor("#77000000"));

		} else {// 网络图片
			// Recycled cells may still show another image's overlay, progress bar or error icon,
			// so remote images clear all three.
			viewHolder.adapter_case_image_iv_error.setVisibility(View.GONE);
			viewHolder.adapter_case_image_pb_upload.setVisibility(View.GONE);
			viewHolder.adapter_case_image_iv.setColorFilter(null);
		}

		ImageLoader.getInstance().displayImage(image, viewHolder.adapter_case_image_iv, options);
		if (isShowDelete) {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.VISIBLE);
			viewHolder.adapter_case_image_iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The image is removed from the shared list without notifying the adapter
					// here; the grid changes only once the listener, or another call, refreshes
					// it.
					list.remove(position);
					if (updateView != null) {
						updateView.updateView(0);
					}
				}
			});
		} else {
			viewHolder.adapter_case_image_iv_delete.setVisibility(View.GONE);
		}
		viewHolder.adapter_case_image_iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error icon clears the error state for every cell and notifies the
				// listener with code 1.
				setShowError(false);
				if (updateView != null) {
					updateView.updateView(1);
				}
			}
		});

		// The cell's position is stored as its view id so that the single shared onClick can read
		// it back.
		convertView.setId(position);
		if (isOnClick) {
			convertView.setOnClickListener(this);
		}
		return convertView;
	}

	private class ViewHolder {
		private ProgressBar adapter_case_image_pb_upload;// 显示上传的进度
		private ImageView adapter_case_image_iv_error;// 显示错误的图标
		private ImageView adapter_case_image_iv;// 显示图片视图
		private ImageView adapter_case_image_iv_delete;// 显示删除按钮
	}

	@Override
	public void onClick(View v) {
		int position = v.getId();
		Intent intent = new Intent(context, ActivityImagePager.class);
		intent.putStringArrayListExtra("image_urls", list);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
		// The context must be an Activity both for the transition call and for the cast.
		Const.overridePendingTransition((Activity) context);
	}
}
