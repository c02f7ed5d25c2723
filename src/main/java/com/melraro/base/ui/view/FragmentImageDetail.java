/*
 * Shows one image full screen with pinch zoom and a loading spinner. newInstance puts the URL into
 * the arguments, and onCreate reads it back and builds the display options. onCreateView inflates
 * the layout and attaches PhotoViewAttacher to the image view. onActivityCreated then starts
 * Universal Image Loader with a listener that toggles the spinner and refreshes the attacher. The
 * load relies on onCreateView having run first, because the listener uses progressBar and
 * mAttacher.
 */
package com.melraro.base.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melraro.base.R;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SyncImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FragmentImageDetail extends Fragment {
	private static final String TAG = "FragmentImageDetail";
	private ProgressBar progressBar;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private String mImageUrl;
	private DisplayImageOptions options;

	/**
	 * The URL travels in the arguments Bundle, which the system keeps when it recreates the
	 * fragment; onCreate reads it back under the same "url" key.
	 */
	public static FragmentImageDetail newInstance(String imageUrl) {
		final FragmentImageDetail f = new FragmentImageDetail();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.v(TAG, "##-->>onCreate();");
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// An empty URI shows ic_empty and a failed load shows ic_error. The image is cached on
		// disk, scaled down to the view's exact size, decoded as RGB_565 at two bytes per pixel,
		// rotated by its EXIF data and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.v(TAG, "##-->>onCreateView();");
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		mImageView = (ImageView) v.findViewById(R.id.fragment_image_detail_iv);

		// The attacher adds pinch zoom and panning to mImageView.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {

			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.v(TAG, "##-->>onActivityCreated();");
		super.onActivityCreated(savedInstanceState);


		// Loading starts here, after onCreateView has created progressBar and mImageView. The size
		// suffix is appended to a URL of the image server; a local picture (a path) is read as a file.
		String uri = mImageUrl != null && mImageUrl.startsWith("/") ? "file://" + mImageUrl : mImageUrl + SyncImageLoader.CUSTOMER_SIZE_2000;
		ImageLoader.getInstance().displayImage(uri, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Maps the loader's failure type to a string resource; message stays 0 if the type
				// matches none of the cases.
				int message = 0;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = R.string.IO_ERROR;
					break;
				case DECODING_ERROR:
					message = R.string.DECODING_ERROR;
					break;
				case NETWORK_DENIED:
					message = R.string.NETWORK_DENIED;
					break;
				case OUT_OF_MEMORY:
					message = R.string.OUT_OF_MEMORY;
					break;
				case UNKNOWN:
					message = R.string.UNKNOWN;
					break;
				}
				// The callback can arrive after the fragment is detached, when getActivity returns
				// null, so a failing toast is caught here and the spinner is still hidden.
				try {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// update lets the attacher recompute its scaling for the new bitmap, since the
				// drawable changed after the attacher was created.
				mAttacher.update();
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.v(TAG, "##-->>onStop();");
	}

	@Override
	public void onDestroy() {
		LogUtil.v(TAG, "##-->>onDestroy();");
		super.onDestroy();
	}
}
