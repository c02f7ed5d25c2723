/*
 * Shows the logged-in user's profile header, reading name, location and avatar from local
 * repositories on each resume. Doctors see the hospital title as the location and a relabelled
 * case entry. Other users see province and city, an extra settings row, and a receiver that shows
 * a red marker when jsonUtil.JSONToSurveyExist returns a non-empty "userIds" list. The receiver is
 * registered in initData during onCreateView and removed in onDestroy.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.ArrayList;

public class FragmentMe extends Fragment {
    private static final String TAG = "FragmentMe";
    private Activity activity;
    private ImageView logoImageView;
    private TextView userNameTextView;
    private TextView locationTextView;
    /**
     * Red marker toggled by ReceiverUpView according to whether any user ids are pending.
     */
    private View setting_tv_srt_red;

    private String loginUserId;
    private DisplayImageOptions options;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;//这个用来查询接诊地址

    private ReceiverUpView receiverUpView;//更新页面消息回调

    private JSONUtil jsonUtil;

    private TextView user_help_isClick;
    private TextView my_tv_case;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // User id read from shared preferences, with "" as the default when none is stored.
        loginUserId = SharedPreferencesUtil.getSharedPreferences(activity, "userinfo_userId", "");

        // The same default drawable covers loading, an empty URI and a failed load. Images are
        // cached in memory and on disk, decoded as RGB_565 and drawn with rounded corners of
        // radius 15.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.group_chat_members_default) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.group_chat_members_default) // resource
                // or
                // drawable
                .showImageOnFail(R.drawable.group_chat_members_default) // resource
                // or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my, null);
        initView(view);
        // initData runs between initView and initListener, after the views exist, because the
        // receiver it registers writes to setting_tv_srt_red.
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        setting_tv_srt_red = view.findViewById(R.id.setting_tv_srt_red);
        user_help_isClick = (TextView) view.findViewById(R.id.user_help_isClick);
        logoImageView = (ImageView) view.findViewById(R.id.setting_user_logo);
        userNameTextView = (TextView) view.findViewById(R.id.setting_username);
        locationTextView = (TextView) view.findViewById(R.id.setting_location);
        my_tv_case = (TextView) view.findViewById(R.id.my_tv_case);
        // Doctors get the case-management label; everyone else gets the settings row made visible.
        if (MyApplication.isDoctor) {
            my_tv_case.setText(getString(R.string.doctor_case_management));
        } else {
            view.findViewById(R.id.setting_layout_srt).setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        jsonUtil = new JSONUtil(activity);
        // Each onCreateView calls this, so any earlier receiver is unregistered first to avoid a
        // double registration.
        if (receiverUpView != null) {
            activity.unregisterReceiver(receiverUpView);
        }
        receiverUpView = new ReceiverUpView();
        IntentFilter intentFilter = new IntentFilter();

        // For doctors the filter has no actions, so the registered receiver matches no broadcast.
        if(!MyApplication.isDoctor){
            intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
        }
        activity.registerReceiver(receiverUpView, intentFilter);

    }

    private void initListener() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // The help hint is hidden only when the stored "isClickHelp" value is "1"; the default "0"
        // shows it.
        if (SharedPreferencesUtil.getSharedPreferences(activity, "isClickHelp", "0").equals("1")) {
            user_help_isClick.setVisibility(View.GONE);
        } else {
            user_help_isClick.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Repositories are created lazily on first use. Each field is set only when it is non-empty
     * and its view has been found, so an empty value keeps the previous text.
     */
    public void refreshData() {
        if (greenDaoUserInfoRepository == null) {
            greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(activity);
        }
        DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
        String realName = daoUserInfo.getUserName();
        if (!TextUtils.isEmpty(realName) && userNameTextView != null) {
            userNameTextView.setText(realName);
        }

        if (MyApplication.isDoctor) {
            if (greenDaoDoctorInfoRepository == null) {
                greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(activity);
            }
            // The location line for doctors comes from the doctor record's hospital title, not
            // from the user record.
            DaoDoctorInfo daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);
            String hospital = daoDoctorInfo.getHospitalTitle();
            if (!TextUtils.isEmpty(hospital) && locationTextView != null) {
                locationTextView.setText(hospital);
            }
        } else {
            // For example, province "A" and city "B" give "A-B", and an empty city gives "A". An
            // empty province leaves the text unchanged even when a city is present.
            String province = daoUserInfo.getProvinceTitle();
            String city = daoUserInfo.getCityTitle();
            if (!TextUtils.isEmpty(province) && locationTextView != null) {
                if (!TextUtils.isEmpty(city)) {
                    province = province + "-" + city;
                }
                locationTextView.setText(province);
            }
        }

        String head = daoUserInfo.getUserHead();
        if (!TextUtils.isEmpty(head) && logoImageView != null) {
            // The size suffix SyncImageLoader.CUSTOMER_SIZE_82 is appended to the stored head URL
            // before loading with the rounded options.
            ImageLoader.getInstance().displayImage(head + SyncImageLoader.CUSTOMER_SIZE_82, logoImageView, options);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver last registered by initData.
        if (receiverUpView != null) {
            activity.unregisterReceiver(receiverUpView);
        }
    }


    private class ReceiverUpView extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
                // Reads the "userIds" entry and casts it to a string list. The marker shows only
                // when that list is non-null and non-empty, and is hidden otherwise.
                ArrayList<String> userIdsList = (ArrayList<String>) jsonUtil.JSONToSurveyExist().get("userIds");
                if(userIdsList!=null&&userIdsList.size()!=0){
                    setting_tv_srt_red.setVisibility(View.VISIBLE);
                }else{
                    setting_tv_srt_red.setVisibility(View.GONE);
                }
            }
        }
    }

}
