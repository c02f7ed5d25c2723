/*
 * Shows the signed-in user's security state: their masked phone number from the local user
 * database, and whether a pay password has been set, which is asked of the server. initData runs
 * in onCreate and again in onResume, so both are refreshed each time the screen comes back to the
 * front. The server reply sets isSet in doSuccess. That value switches the level images and the
 * pay label, and it decides which pay-password screen onClickPaypassword opens.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterScreen extends BaseNavigateActivity {

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

    /**
     * Read once in onCreate from shared preferences, defaulting to an empty string, and used as
     * the key for the local user lookup.
     */
    private String loginUserId;

    private ImageView lowLevelImageView = null;

    private ImageView highLevelImageView = null;

    private TextView telTextView = null;

    private TextView payTextView = null;

    /**
     * Null until the first reply, "0" when the reply lacks is_set, otherwise the server's value;
     * only "1" counts as set.
     */
    private String isSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security);

        loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
        initView();
        initData();
    }

    private void initView() {
        lowLevelImageView = (ImageView) findViewById(R.id.security_level_low);
        highLevelImageView = (ImageView) findViewById(R.id.security_level_higher);
        telTextView = (TextView) findViewById(R.id.security_tel);
        payTextView = (TextView) findViewById(R.id.security_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // The repository is created on the first call and reused on later resumes.
        if(greenDaoUserInfoRepository == null){
            greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        }
        DaoUserInfo daoUserInfo =  greenDaoUserInfoRepository.getUserInfo(loginUserId);
        String tel = daoUserInfo.getTelePhone();
        // An empty or null number leaves the label as it was. Otherwise each digit with three
        // digits before it and four after is replaced, so 13812345678 becomes 138****5678.
        if(!TextUtils.isEmpty(tel)){
            // Mask the middle digits, keeping the first three and last four
            telTextView.setText(tel.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, false);
            task.execute(ServiceConstants.BASEURL + ServiceConstants.GET_IS_SET_PAY_PASSWORD, null, "", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        // Defaults to "0" first, so a reply without is_set, which makes getString throw, still
        // counts as not set.
        isSet = "0";
        try {
            isSet = jsonObject.getString("is_set");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the set case changes the views; otherwise the low-level image and the label stay as
        // they are.
        if ("1".equals(isSet)) {
            lowLevelImageView.setVisibility(ImageView.GONE);
            highLevelImageView.setVisibility(ImageView.VISIBLE);
            payTextView.setText(R.string.label_modify);
        }
    }

    public void onClickLoginpassword(View view) {
        Intent intent = new Intent(this, LoginPasswordScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    public void onClickTel(View view) {

    }

    public void onClickPaypassword(View view) {
        // Before the first reply isSet is null, so the set-up screen opens rather than the modify
        // screen.
        if ("1".equals(isSet)) {
            Intent intent = new Intent(this, PayModifyScreen.class);
            startActivity(intent);
            Const.overridePendingTransition(this);
        } else {
            Intent intent = new Intent(this, PayPasswordScreen.class);
            startActivity(intent);
            Const.overridePendingTransition(this);
        }
    }
}
