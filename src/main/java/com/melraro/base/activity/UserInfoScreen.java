/*
 * Lets the user pick a square profile picture and enter a nickname, then saves the nickname to the
 * server and moves on. Picture choice runs as a chain of activity results. The menu overlay offers
 * camera or gallery, and either result goes to the system crop screen. The cropped bitmap then
 * goes to ImagePreviewScreen, and the bitmap it returns is shown in the logo view. While the menu
 * is up, setClickable(false) blocks the other controls. After a successful save, doSuccess opens
 * the screen named in this activity's manifest meta-data; when that screen returns OK, this one
 * returns OK and finishes too.
 */
package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户资料页面
 *
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class UserInfoScreen extends BaseActivity {

    private ImageView logoImageView = null;

    private EditText nickEditText = null;

    private Button nextStepButton = null;

    private static final int CAMERA_REQUEST_CODE = 1;// 定义拍照

    private static final int RESULT_REQUEST_CODE = 2;// 定义图片预览返回

    private static final int CROP_REQUEST_CODE = 3;// 定义裁剪

    private static final int IMAGE_REQUEST_CODE = 4;// 定义从相册选择照片

    private TextView textView = null;

    private RelativeLayout layout_2 = null;

    private View menuView = null;

    /**
     * Path the camera writes its photo to. It is kept in the saved instance state because the
     * camera result handler reads it, and the activity may be rebuilt while the camera app is in
     * front.
     */
    private String tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path when the activity is rebuilt, for example after being
        // destroyed during capture.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        setContentView(R.layout.userinfo);
        MyApplication.activitys.add(this);
        logoImageView = (ImageView) findViewById(R.id.userinfo_logo);
        nickEditText = (EditText) findViewById(R.id.userinfo_nick);
        nextStepButton = (Button) findViewById(R.id.userinfo_nextstep);
        layout_2 = (RelativeLayout) findViewById(R.id.userinfo_layout);
        nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard whenever the nickname field loses focus; onClickImage
                // causes that by requesting focus for the layout.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so a cancelled camera, gallery, crop
        // or preview leaves the current picture as it was, and the super call is skipped too.
        if (resultCode == RESULT_OK) {
            Uri imageFile;
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The photo is read back from the path stored in tempFile before the camera
                    // was launched.
                    imageFile = Uri.fromFile(new File(tempFile));
                    startPhotoZoom(imageFile);// 用户点击了从照相机获取
                    break;
                case RESULT_REQUEST_CODE:
                    layout_2.removeView(textView);
                    // The preview was accepted: the controls blocked while picking are restored,
                    // and the bitmap under "bitmap" becomes the shown picture.
                    setClickable(true);
                    logoImageView.setImageBitmap((Bitmap) data.getExtras().getParcelable("bitmap"));
                    break;
                case IMAGE_REQUEST_CODE:
                    // The gallery result carries the picked image's URI, which goes straight to
                    // cropping.
                    imageFile = data.getData();
                    startPhotoZoom(imageFile);
                    break;
                case CROP_REQUEST_CODE:
                    previewImage(data);// 裁剪结束后的业务处理
                    break;
                // Request code 0 belongs to the next screen started by doSuccess; its OK result is
                // passed on to whoever started this screen.
                case 0:
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    this.finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    private void onClickTopBack(Object view) {
        finish();
        Const.overridePendingTransitionFinish(this);
    }

    /**
     * 裁剪图片后处理
     */
    private void previewImage(Intent data) {
        // The crop screen returns the bitmap itself in the "data" extra because startPhotoZoom
        // asks for return-data. The bitmap is handed on together with this class's name under
        // "return".
        if (data != null) {
            Intent intent = new Intent(UserInfoScreen.this, ImagePreviewScreen.class);
            intent.putExtra("data", (Bitmap) data.getExtras().getParcelable("data"));
            intent.putExtra("return", "com.melraro.base.activity.UserInfoScreen");
            startActivityForResult(intent, RESULT_REQUEST_CODE);
            Const.overridePendingTransition(UserInfoScreen.this);
        }
    }

    private void preveiwImage(Uri uri) {
        Intent intent = new Intent(UserInfoScreen.this, ImagePreviewScreen.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
        Const.overridePendingTransition(UserInfoScreen.this);
    }

    /**
     * 选择图片
     */
    public void onClickImage(View view) {
        // Removing any open menu first keeps repeated taps from stacking several menus in the
        // layout. Focus is then requested for the layout so the nickname field can lose it and its
        // listener can hide the keyboard.
        closeShader();
        showShader();
        setClickable(false);
        layout_2.requestFocus();
    }

    /**
     * 打开相机
     */
    public void onClickCamera(View view) {
        closeShader();
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        tempFile = TakePicUtil.getLocalImgPath(UserInfoScreen.this);
        if (UtilsSDCard.hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
        }

        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        Const.overridePendingTransition(UserInfoScreen.this);
    }

    /**
     * 打开相册
     */
    public void onClickPhoto(View view) {
        closeShader();
        // ACTION_PICK over external image media opens the gallery; its result arrives under
        // IMAGE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
        Const.overridePendingTransition(UserInfoScreen.this);
    }

    /**
     * 取消
     */
    @Override
    public void onClickCancel(View view) {
        closeShader();
        setClickable(true);
    }

    /**
     * 全局可点击响应(点击照片/昵称、输入昵称或下一步的异步任务执行中，不能点击以上按钮)
     */
    private void setClickable(boolean enabled) {
        logoImageView.setClickable(enabled);
        nickEditText.setClickable(enabled);
        nextStepButton.setClickable(enabled);
        nickEditText.setFocusable(enabled);
        nickEditText.setFocusableInTouchMode(enabled);
    }

    /**
     * 下一步(校验用户昵称，照片可不用填写)
     */
    public void onClickNextStep(View view) {
        // Only the nickname is checked. An empty one shows an alert and nothing is sent, and with
        // no network the method returns without sending. Otherwise the logged-in user's id and the
        // nickname are posted, and success comes back in doSuccess.
        String nickName = nickEditText.getText().toString();
        if (StringUtil.isEmpty(nickName)) {
            // 昵称校验
            showAlert(getText(R.string.userinfo_validate_nick));
        } else {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                return;
            }
            ApplicationConstants.getInstant(this);
            Map<String, String> param = new HashMap<String, String>();
            param.put("user_id", MyApplication.loginUserId);
            param.put("nickname", nickEditText.getText().toString());
            TimeConsumingTask t = new TimeConsumingTask(UserInfoScreen.this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_UPDATE_USER_INFO, param,
                    "正在保存...", "POST");
        }
    }

    /**
     * 更新用户信息完成
     */
    @Override
    protected void doSuccess(Object obj) {
        // The next screen's class name comes from this activity's manifest meta-data key
        // "nextScreen". With no value nothing happens, and an unknown class name is only logged.
        // Starting it with request code 0 lets onActivityResult finish this screen once the next
        // one returns OK.
        String nextScreen = ManifestUtil.getActivityMetaValue(this, this.getComponentName(),
                "nextScreen");
        if (StringUtil.isNotEmpty(nextScreen)) {
            Class<?> clazz = null;
            Intent intent;
            try {
                clazz = Class.forName(nextScreen);
                intent = new Intent(this, clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            startActivityForResult(intent, 0);
        }
    }

    public void showShader() {
        LayoutInflater inflater = this.getLayoutInflater();
        // A fresh menu with the camera and gallery buttons is inflated each time and kept in
        // menuView, so closeShader removes that same view.
        menuView = inflater.inflate(R.layout.menu_button, null); // 布局管理类
        Button cameraButton = (Button) menuView.findViewById(R.id.menu_item_camera);
        cameraButton.setText(getText(R.string.menu_camera));
        Button photoButton = (Button) menuView.findViewById(R.id.menu_item_photo);
        photoButton.setText(getText(R.string.menu_photo));
        layout_2.addView(menuView);
        setClickable(false);
    }

    public void closeShader() {
        // Removes the menu last shown and unblocks the controls; this also runs before each
        // camera, gallery or cancel action.
        layout_2.removeView(menuView);
        setClickable(true);
    }

    /*
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {

        // Asks the system crop activity for a 1:1 crop scaled to 320 by 320 pixels, returned as a
        // bitmap in the result rather than as a file; the result arrives under CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
        Const.overridePendingTransition(UserInfoScreen.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the top back button: the activity finishes with the exit
            // transition, and the key is reported as handled so the default back handling does not
            // also run.
            case KeyEvent.KEYCODE_BACK: {
                onClickTopBack(null);
            }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
