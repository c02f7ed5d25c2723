/*
 * Image picker that scans the device's JPEG and PNG images on a worker thread and groups them by
 * parent directory. A synthetic "all images" entry is placed first in the folder list and is shown
 * once the scan finishes. A bottom dialog lets the user switch folders; folders containing a
 * selected image are marked. Selected paths live in the static mSelectedImage list, which the grid
 * adapter receives together with this activity as its InterfacesUpdateView. The list is cleared
 * when the screen is created and when it is destroyed. The save icon returns the list under the
 * "Images" extra with RESULT_OK.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.utils.UtilsScreen;
import com.renmetec.kuizhaoyi.utils.UtilsString;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterImageSelector;
import com.melraro.base.adapter.AdapterImageSelectorDir;
import com.melraro.base.interfaces.InterfacesUpdateView;
import com.melraro.base.model.ImageFloder;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ActivityImageSelector extends BaseNavigateActivity implements InterfacesUpdateView {
    /**
     * Static upper bound on selections; initData overwrites it from the "maxSelect" extra,
     * defaulting to 9.
     */
    public static int maxSelect = 9;
    private static final String TAG = "ActivityImageSelector";
    /**
     * Static list of selected absolute paths, shared through the class rather than through any
     * instance.
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();
    private View include_rl_no_content;

    private View activity_image_selector_rl;
    private TextView activity_image_selector_tv_choose_dir;
    private TextView activity_image_selector_tv_total_count;
    private GridView activity_image_selector_gv;

    private Dialog dialog;
    private ListView id_list_dir;

    /**
     * Used only during the scan to keep one ImageFloder per directory; it is set to null
     * afterwards, so the scan runs once per instance.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Flat list of every image path across all folders, in folder order; it backs the "all images"
     * entry.
     */
    private ArrayList<String> mImgs;
    private AdapterImageSelector adapterImageSelector;
    private AdapterImageSelectorDir adapterImageSelectorDir;
    private UtilsDialog utilsDialog;
    /**
     * Sum of matching files over all distinct folders; for example, folders with 3 and 5 images
     * give 8, which is shown as the "all images" count.
     */
    int totalCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        action_bar_right_iv.setVisibility(View.VISIBLE);
        action_bar_right_iv.setImageDrawable(getResources().getDrawable(R.drawable.selector_top_title_bar_save));
        include_rl_no_content = findViewById(R.id.include_rl_no_content);
        activity_image_selector_rl = findViewById(R.id.activity_image_selector_rl);
        activity_image_selector_tv_choose_dir = (TextView) findViewById(R.id.activity_image_selector_tv_choose_dir);
        activity_image_selector_tv_total_count = (TextView) findViewById(R.id.activity_image_selector_tv_total_count);
        activity_image_selector_gv = (GridView) findViewById(R.id.activity_image_selector_gv);
    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);
        // The static selection is cleared first so that the "(0/max)" counter drawn by
        // updateView(0) is correct.
        mSelectedImage.clear();
        maxSelect = getIntent().getIntExtra("maxSelect",9);
        updateView(0);
        getImages();
    }

    private void initListener() {
        activity_image_selector_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        action_bar_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putStringArrayListExtra("Images",mSelectedImage);
                setResult(Activity.RESULT_OK, intent);
                ActivityImageSelector.this.onClickTopBack(null);
            }
        });
    }


    /**
     * 利用ContentProvider扫描手机中的图片，扫描在子线程中进行
     */
    private void getImages() {
        // Without mounted external storage, the picker shows a toast and never starts the scan, so
        // the grid stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            utilsDialog.showToast(getString(R.string.no_sd_selector_phone));
            return;
        }
        // The waiting dialog is dismissed by mHandler when the worker thread signals completion.
        utilsDialog.showWaiting(getString(R.string.msg_wait));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ActivityImageSelector.this
                        .getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

                // Rows arrive in ascending DATE_MODIFIED order, so each folder's cover is the
                // first row seen from that folder, which is its least recently modified image.
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    // 拿到第一张图片的路径
                    if (firstImage == null) firstImage = path;

                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) continue;
                    String dirPath = parentFile.getAbsolutePath();

                    // Every later image from an already known directory is skipped, because the
                    // whole directory is listed once below.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    }
                    mDirPaths.add(dirPath);
                    // 初始化imageFloder
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    // The count comes from a directory listing filtered by case-sensitive suffix,
                    // so a name ending in ".JPG" is not counted even though MediaStore returned
                    // it.
                    String[] picFiles = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
                    if (picFiles == null) continue;
                    int picSize = picFiles.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);
                }
                // Second pass that builds full "dir/name" paths for every folder into mImgs, which
                // upView uses for the "all images" entry.
                for (int i = 0; i < mImageFloders.size(); i++) {
                    ImageFloder imageFloder = mImageFloders.get(i);
                    if (!UtilsString.isEmpty(imageFloder.getDir())) {
                        File mImgDir = new File(imageFloder.getDir());
                        if (mImgs == null) {
                            mImgs = new ArrayList<String>();
                        }
                        String[] mImgNames = mImgDir
                                .list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir,
                                                          String filename) {
                                        if (filename.endsWith(".jpg")
                                                || filename.endsWith(".png")
                                                || filename.endsWith(".jpeg"))
                                            return true;
                                        return false;
                                    }
                                });
                        if (mImgNames == null) continue;
                        List<String> mImgsTemp = Arrays.asList(mImgNames);
                        List<String> mImgsTemp2 = new ArrayList<String>();
                        for (int j = 0; j < mImgsTemp.size(); j++) {
                            mImgsTemp2.add(imageFloder.getDir() + "/"
                                    + mImgsTemp.get(j));
                        }
                        mImgs.addAll(mImgsTemp2);
                    }
                }

                // The "all images" entry has no directory set; upView uses that to serve the flat
                // mImgs list instead of listing a folder.
                ImageFloder imageFloder = new ImageFloder();
                imageFloder.setCount(totalCount);
                imageFloder.setName(getString(R.string.all_phone));
                // “全部图片”项的封面取第一个文件夹的首张图片
                if (mImageFloders.size() > 0) {
                    imageFloder.setFirstImagePath(mImageFloders.get(0).getFirstImagePath());
                }
                // Inserted at index 0, so upView(0) in the handler and the first dialog row both
                // refer to "all images".
                mImageFloders.add(0, imageFloder);


                mCursor.close();

                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;

                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(0x110);

            }
        }).start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; it acts on any message without reading its code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            utilsDialog.dismissConfirm();
            upView(0);
        }
    };


    /**
     * Fills the grid for the folder at the given position: the shared mImgs list for the "all
     * images" entry, otherwise a fresh listing of that directory with the same suffix filter.
     */
    private void upView(int position) {
        ImageFloder imageFloder = mImageFloders.get(position);
        ArrayList<String> mImgs = new ArrayList<String>();

        if (UtilsString.isEmpty(imageFloder.getDir())) {
            // 没有扫描到图片时保留空列表
            if (this.mImgs != null) {
                // The shared list is passed by reference, not copied, so the adapter sees the
                // scan's list itself.
                mImgs = this.mImgs;
            }
        } else {
            File mImgDir = new File(imageFloder.getDir());
            String[] mImgNames = mImgDir
                    .list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
            List<String> mImgsTemp = mImgNames == null ? new ArrayList<String>()
                    : Arrays.asList(mImgNames);
            for (int j = 0; j < mImgsTemp.size(); j++) {
                mImgs.add(imageFloder.getDir() + "/" + mImgsTemp.get(j));
            }
        }

        if(mImgs.size() == 0){
            include_rl_no_content.setVisibility(View.VISIBLE);
        }else{
            include_rl_no_content.setVisibility(View.GONE);
        }

        // The grid adapter is created once and receives this activity as the update callback;
        // later folder switches only call setData.
        if (adapterImageSelector == null) {
            adapterImageSelector = new AdapterImageSelector(this, mImgs, this);
            activity_image_selector_gv.setAdapter(adapterImageSelector);
        } else {
            adapterImageSelector.setData(mImgs);
        }
        // The count shown is the folder's stored scan count, not the size of the list just built.
        activity_image_selector_tv_total_count.setText(String.format(getString(R.string.phone_number),imageFloder.getCount()));
        activity_image_selector_tv_choose_dir.setText(imageFloder.getName());
    }

    /**
     * 选择文件夹
     */
    private void showDialog() {
        // The dialog is built once and reused; later calls only refresh the selection marks and
        // show it.
        if (dialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customerView = inflater.inflate(R.layout.list_dir, null);
            id_list_dir = (ListView) customerView.findViewById(R.id.id_list_dir);
            dialog = new Dialog(this, R.style.DialogLoading);
            dialog.setContentView(customerView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = UtilsScreen.getWidth(this);
            // Integer division runs first, so a 1920-pixel-tall screen gives 192 * 7 = 1344
            // pixels.
            lp.height = UtilsScreen.getHeight(this) / 10 * 7;
            // With bottom gravity, y offsets the dialog up from the bottom edge by the bar's
            // height, so the list sits above the bar.
            lp.y = activity_image_selector_rl.getHeight();
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.anim_popup_dir);

            // 设置适配器
            id_list_dir.setAdapter(new AdapterImageSelectorDir(this, mImageFloders));
            id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    upView(position);
                    dialog.dismiss();
                }
            });
        }


        //设置已选状态
        for (int i = 0; i < mImageFloders.size(); i++) {
            // The "all images" entry is marked whenever anything is selected; every real folder is
            // first reset to unmarked.
            if (i == 0 && mSelectedImage.size() != 0) {
                mImageFloders.get(i).setSele(true);
            } else {
                mImageFloders.get(i).setSele(false);
            }
        }

        for (int i = 0; i < mSelectedImage.size(); i++) {
            String image = mSelectedImage.get(i);
            if (!UtilsString.isEmpty(image)) {
                // Cuts the path at its last '/' to get the parent directory; for example,
                // "/sd/DCIM/a.jpg" becomes "/sd/DCIM", which is compared with each folder's dir.
                image = image.substring(0, image.lastIndexOf("/"));
                for (int j = 0; j < mImageFloders.size(); j++) {
                    String dir = mImageFloders.get(j).getDir();
                    if (!UtilsString.isEmpty(dir)) {
                        if (image.equals(dir)) {
                            LogUtil.v(TAG, "##-->>image:" + image + "\n##-->>dir:" + dir);
                            if (image.equals(dir)) {
                                mImageFloders.get(j).setSele(true);
                            }
                        }
                    }
                }
            }
        }

        // The first call installs adapterImageSelectorDir as the list's adapter; later calls
        // refresh it with the updated marks.
        if (adapterImageSelectorDir == null) {
            adapterImageSelectorDir = new AdapterImageSelectorDir(this, mImageFloders);
            id_list_dir.setAdapter(adapterImageSelectorDir);
        } else {
            adapterImageSelectorDir.setData(mImageFloders);
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static list keeps this screen's selections from carrying over to the next
        // picker.
        mSelectedImage.clear();
    }

    @Override
    public void updateView(int type) {
        // The type argument is ignored; the counter reads the static list size and limit, so 3
        // selected with a limit of 9 shows "(3/9)".
        titleTextView2.setText("(" + mSelectedImage.size() + "/" + maxSelect + ")");
    }
}
