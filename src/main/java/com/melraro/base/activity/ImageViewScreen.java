/*
 * Shows one image full screen, taking its path from the "imagepath" intent extra. onCreate first
 * looks the path up in ACache. On a miss it decodes the image downsampled: from a file for local
 * photos, or from a content URI when the path has no dot. It then puts the result back into the
 * cache. A decoded bitmap goes into the DragImageView, which is given the usable screen size once
 * the first layout reveals the status bar height; otherwise ImageManager loads the path into the
 * view, and onDestroy recycles any decoded bitmap.
 */
package com.melraro.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.cache.ACache;
import com.melraro.base.utils.ImageManager;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.base.widgets.DragImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageViewScreen extends BaseNavigateActivity {
	private DragImageView dragImageView;
	private Bitmap bitmap = null;
	private String TAG = "ImageViewScreen";
	private int window_height, window_width;// 获取手机窗体的高度和宽度
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;// 视图树观察者。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview);
		dragImageView = ((DragImageView) findViewById(R.id.imageview_img));
		String imagepath = getIntent().getStringExtra("imagepath");
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;//默认为1
		opt.inJustDecodeBounds = true;//true不返回bitmap，但是返回bitmap的大小
		BitmapFactory.decodeFile(imagepath, opt);
		// The bounds-only decode above filled outWidth and outHeight; the sample size is pixels
		// times 4 bytes over 2,000,000. Example: 4000x3000 gives 48,000,000 / 2,000,000 = 24,
		// which BitmapFactory rounds down to the power of two 16; 500x400 gives 0, which decodes
		// at full size like 1.
		opt.inSampleSize = (opt.outHeight * opt.outWidth * 4) / (2000 * 1000);
		opt.inJustDecodeBounds = false;//返回大小为上面计算所得
		bitmap = ACache.get(this).getAsBitmap(imagepath);
		if (bitmap == null) {
			if (imagepath.indexOf(TakePicUtil.getLocalImgPath2(this)) >= 0) {
				//若为本地的照相，则直接从文件解码
				bitmap = BitmapFactory.decodeFile(imagepath, opt);
			} else {
				// A path that has a '.' and is not under the local photo folder decodes nothing
				// here, leaving bitmap null so the ImageManager branch below handles it.
				if (imagepath.lastIndexOf('.') == -1) {
					//若没有后缀名则从ContentResolver中读入流
					InputStream in = null;
					try {
						in = getContentResolver().openInputStream(Uri.parse(imagepath));
						bitmap = BitmapFactory.decodeStream(
								in, null, opt);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			ACache.get(this).put(imagepath, bitmap);
		}
		if (bitmap != null) {
			WindowManager manager = getWindowManager();
			window_width = manager.getDefaultDisplay().getWidth();
			window_height = manager.getDefaultDisplay().getHeight();
			dragImageView.setImageBitmap(bitmap);
			dragImageView.setmActivity(this);
			viewTreeObserver = dragImageView.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// state_height doubles as a run-once flag: once a non-zero top is read the
					// sizes are not set again, while a frame top of 0 leaves it at 0, so the next
					// layout pass repeats this block.
					if (state_height == 0) {
						// 获取状况栏高度
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						state_height = frame.top;
						dragImageView.setScreen_H(window_height - state_height);
						dragImageView.setScreen_W(window_width);
					}
				}
			});
		} else {
			ImageManager.from(this).displayImage(dragImageView, imagepath, -1);
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}
}
