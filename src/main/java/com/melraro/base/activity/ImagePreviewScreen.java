/*
 * Previews a bitmap passed in the starting intent and, on save, uploads it as a file. The endpoint
 * is chosen by the caller's class name, given in the "return" extra. For the group chat setting
 * screen, the talk-picture endpoint is used and the reply's url and id are read. For any other
 * caller, the user-info endpoint is used and the returned head URL is stored in the logged-in
 * user's local record. doSuccess then hands the bitmap and any URL and id back in a RESULT_OK
 * intent and finishes.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renmetec.kuizhaoyi.utils.UtilsBitmap;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewScreen extends BaseNavigateActivity {

    private ImageView imageView = null;

    private Uri imageUri = null;
    private Bitmap compressBitmap = null;

    private String className;

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepreview);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        // The logged-in user's record is loaded once here; doSuccess updates it after a head
        // upload.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imagepreview_image);

    }

    private void initData() {

        Intent intent = getIntent();
        // The bitmap arrives as a parcelable extra under the key "data".
        compressBitmap = intent.getParcelableExtra("data");
        imageView.setImageBitmap(compressBitmap);
        // Fully qualified class name of the calling screen. It picks the upload endpoint and is
        // also used to build the result intent by reflection.
        className = intent.getStringExtra("return");
    }

    private void initListener() {
    }

    @Override
    protected void onDestroy() {
        compressBitmap.recycle();
        super.onDestroy();
    }

    @Override
    public void onClickSave(View view) {

        // The bitmap is written to a file before the network check, so the file is created even
        // when offline.
        File file = FileUtil.createFile(this,
                UtilsBitmap.bitmap2Bytes(compressBitmap));
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, Object> params = new HashMap<>();
            ApplicationConstants.getInstant(this);

            params.put("file", file);

            String url;

            // Only an exact match on this class name selects the talk-picture endpoint; any other
            // name uploads as user info.
            if (className
                    .equals("com.melraro.base.activity.ActivityGroupChatSetting")) {
                url = ServiceConstants.BASEURL + ServiceConstants.POST_TALK_PIC;
            } else {
                url = ServiceConstants.BASEURL + ServiceConstants.POST_UPDATE_USER_INFO;
            }
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(url, params, "正在上传...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        String userImageURL = null;
        String userId = null;
        if (className
                .equals("com.melraro.base.activity.ActivityGroupChatSetting")) {

            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v("ImagePreviewScreen", "##-->>上传图片结果：" + obj.toString());
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (!jsonObject.isNull("url")) {
                        userImageURL = jsonObject.getString("url");
                    }
                    if (!jsonObject.isNull("id")) {
                        userId = jsonObject.getString("id");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // For a user info upload, the returned head URL is saved to the local user record,
            // and handed back as "url" like the group's picture.
            JSONObject jsonObject = (JSONObject) obj;
            if (!jsonObject.isNull("head")) {
                try {
                    userImageURL = jsonObject.getString("head");
                    // The new head URL is saved locally only when the server returns head, so
                    // other screens reading this record see the updated avatar.
                    daoUserInfo.setUserHead(userImageURL);
                    greenDaoUserInfoRepository.update(daoUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        }

        try {
            // An unknown class name throws ClassNotFoundException. It is only printed, so the
            // screen stays open with no result.
            Intent intent = new Intent(this, Class.forName(className));
            intent.putExtra("bitmap", compressBitmap);

            // url and id are added only when non-empty. The user-info path never sets id.
            if (!TextUtils.isEmpty(userImageURL)) {
                intent.putExtra("url", userImageURL);
            }

            if (!TextUtils.isEmpty(userId)) {
                intent.putExtra("id", userId);
            }

            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
