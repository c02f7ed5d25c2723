/*
 * Shows a consultation group's details and lets the current user apply to join it. onCreate binds
 * the views, then initData picks a path. With a group_id extra, it renders passed-in group JSON
 * through initUpData or fetches it with initNet. Without one (opened from a link), it requires a
 * login token, takes the group id from the intent data, and first fetches the user's own groups
 * through goGroupInfo. Each request stores a tag in the shared flag field before it runs, and
 * doSuccess, doFailed and doConfirmDialogOnlyOk branch on the tag set last.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会诊群信息设置和申请
 *
 */
public class ActivityGroupChatSettingInformation extends BaseNavigateActivity {

    private static final String TAG = "ActivityGroupChatSettingInformation";

    /**
     * Upper limit on the application message; the counter shows "n/140" and the text watcher trims
     * anything typed past it.
     */
    private static final int MAX_LENGTH = 140;

    /**
     * 群头像
     */
    private ImageView group_chat_setting_information_iv_head;
    /**
     * 群主头像
     */
    private ImageView group_chat_setting_information_iv_img;
    /**
     * 认证
     */
    private ImageView group_chat_setting_information_iv_certification;
    /**
     * 群主姓名
     */
    private TextView group_chat_setting_information_tv_name2;
    /**
     * 群名称
     */
    private TextView group_chat_setting_information_tv_name;
    /**
     * 医院
     */
    private TextView group_chat_setting_information_tv_hospital;
    /**
     * 科室
     */
    private TextView group_chat_setting_information_tv_office;
    /**
     * 职称
     */
    private TextView group_chat_setting_information_tv_rank;
    /**
     * 简介
     */
    private TextView group_chat_setting_information_tv_talk;
    /**
     * 字数
     */
    private TextView group_chat_setting_information_tv_num;
    /**
     * 输入
     */
    private EditText group_chat_setting_information_edit;
    /**
     * 申请入群
     */
    private Button group_chat_setting_information_bt_apply;

    /**
     * Display settings for the group logo. Both option sets round corners with radius 15, decode
     * as RGB_565, cache in memory and on disk, and show a default drawable while loading, for an
     * empty URI and on failure.
     */
    private DisplayImageOptions options;
    /**
     * Same settings as options, but falls back to the user avatar drawable; used for the group
     * owner's head image.
     */
    private DisplayImageOptions options2;
    /**
     * Comes from the extra or from the last segment of the opening link; sent with the info and
     * apply requests and matched against the user's group list.
     */
    private String group_id;
    /**
     * Tag naming the request in flight; read by the result callbacks to decide how to interpret
     * the response.
     */
    private String flag;
    /**
     * True when opened from a link, either by extra or because no group_id was given; decides
     * whether a successful apply shows a toast or returns RESULT_OK to the caller.
     */
    private boolean isBrowserJump = false;
    /**
     * Optional group JSON handed over by the caller, which saves the info request.
     */
    private String group_info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting_information);

        // initView must run first because initData may call initUpData synchronously, and that
        // writes into the bound views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        group_chat_setting_information_iv_head = (ImageView) findViewById(R.id.group_chat_setting_information_iv_head);
        group_chat_setting_information_iv_img = (ImageView) findViewById(R.id.group_chat_setting_information_iv_img);
        group_chat_setting_information_iv_certification = (ImageView) findViewById(R.id.group_chat_setting_information_iv_certification);
        group_chat_setting_information_tv_name2 = (TextView) findViewById(R.id.group_chat_setting_information_tv_name2);
        group_chat_setting_information_tv_name = (TextView) findViewById(R.id.group_chat_setting_information_tv_name);
        group_chat_setting_information_tv_hospital = (TextView) findViewById(R.id.group_chat_setting_information_tv_hospital);
        group_chat_setting_information_tv_office = (TextView) findViewById(R.id.group_chat_setting_information_tv_office);
        group_chat_setting_information_tv_rank = (TextView) findViewById(R.id.group_chat_setting_information_tv_rank);
        group_chat_setting_information_tv_talk = (TextView) findViewById(R.id.group_chat_setting_information_tv_talk);
        group_chat_setting_information_tv_num = (TextView) findViewById(R.id.group_chat_setting_information_tv_num);
        group_chat_setting_information_edit = (EditText) findViewById(R.id.group_chat_setting_information_edit);
        group_chat_setting_information_bt_apply = (Button) findViewById(R.id.group_chat_setting_information_bt_apply);
    }

    private void initData() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_chat_logo_default)
                .showImageForEmptyUri(R.drawable.group_chat_logo_default).showImageOnFail(R.drawable.group_chat_logo_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片解码类型
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片解码类型
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        isBrowserJump = intent.getBooleanExtra("isBrowserJump", false);
        // No group id means the screen was opened from a link, so the id must be taken from the
        // intent data.
        if (TextUtils.isEmpty(group_id)) {//网页跳转
            isBrowserJump = true;
            ApplicationConstants applicationConstants = ApplicationConstants.getInstant(this);
            // Without a token the user is sent to LoginScreen and this screen closes before any
            // request is made.
            if (StringUtil.isEmpty(applicationConstants.getToken())) {
                Intent i = new Intent(this, LoginScreen.class);
                startActivity(i);
                onClickTopBack(null);
            } else {
                String dataStr = getIntent().getDataString();
                if (!TextUtils.isEmpty(dataStr)) {
                    // Split drops trailing empty strings, so both "a/b/123" and "a/b/123/" yield
                    // "123" as the last element.
                    String[] str = dataStr.split("/");
                    group_id = str[str.length - 1];
                    // The membership check runs before group info is loaded, so existing members
                    // go straight to the chat.
                    goGroupInfo();
                }
            }
        } else {
            // Renders the caller's JSON when present; otherwise fetches it from the server.
            group_info = intent.getStringExtra("group_info");
            if (!TextUtils.isEmpty(group_info)) {
                initUpData(group_info);
            } else {
                initNet();
            }
        }


    }

    private void initListener() {

        group_chat_setting_information_bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNetApply();
            }
        });

        // onTextChanged records the new text in temp, and afterTextChanged uses its length to
        // detect input past MAX_LENGTH.
        group_chat_setting_information_edit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override

            public void afterTextChanged(Editable s) {
                // The counter is updated before trimming. The setText below re-runs this watcher,
                // so the counter then settles at 140/140.
                group_chat_setting_information_tv_num.setText(s.length() + "/" + MAX_LENGTH);
                selectionStart = group_chat_setting_information_edit.getSelectionStart();
                selectionEnd = group_chat_setting_information_edit.getSelectionEnd();
                if (temp.length() > MAX_LENGTH) {
                    // Removes the overflow just before the cursor. With 145 characters and the
                    // cursor at 100, deleteStart = 100 - 5 = 95, so characters 95 to 100 are
                    // dropped. With the cursor at 3, deleteStart is -2, so the tail from 140 is
                    // cut instead.
                    int deleteStart = selectionEnd - (s.length() - MAX_LENGTH);
                    if (deleteStart < 0) {
                        s.delete(MAX_LENGTH, s.length());
                    } else {
                        s.delete(deleteStart, selectionEnd);
                    }
                    // Re-setting the text triggers this watcher again; on that pass the length is
                    // 140, so no further trimming happens. The cursor is then moved to the end.
                    group_chat_setting_information_edit.setText(s);
                    group_chat_setting_information_edit.setSelection(s.length());
                    showToast(getText(R.string.input_max_140));
                }
            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

        });

    }

    /**
     * 请求数据
     */
    private void initNet() {
        // When offline nothing is requested and nothing is shown from here.
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getGroupInfo";
            TimeConsumingTask t = new TimeConsumingTask(this);
            // GET request carrying group_id as a query parameter; the third argument is the
            // progress message.
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_GROUP_INFO + "?group_id=" + group_id, null, "正在加载...", "GET");
        }
    }

    /**
     * 申请入群
     */
    private void initNetApply() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "postGroupApply";
            // The message is passed through StringUtil.formatBlankSpace. "context" is added only
            // when the result is non-empty, so an empty form sends only group_id.
            String content = StringUtil.formatBlankSpace(group_chat_setting_information_edit.getText().toString());
            Map<String, String> params = new HashMap<String, String>();
            params.put("group_id", group_id);
            if (!TextUtils.isEmpty(content)) {
                params.put("context", content);// 填写申请内容
            }
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_GROUP_APPLY_JOIN, params, getString(R.string.msg_wait), "POST");
        }
    }

    /**
     * 请求用户信息 判断是否认证
     */
    private void initNetGetDoctorInfo() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "getDoctorInfo";
            // Looks up the logged-in user by MyApplication.loginUserId so doSuccess can check the
            // verification state.
            String userId = MyApplication.loginUserId;
            TimeConsumingTask t = new TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTORINFO_BY_USERID + "?user_id=" + userId, null, "正在加载...", "GET");
        }
    }

    /**
     * 进入我的会诊群
     */
    private void goGroupInfo() {
        // The tag is set even when offline, before the network check.
        flag = "getGroupList";
        if (NetworkUtil.isNetworkAvailable(this)) {
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_GROUP, null, "正在加载...", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        try {
            // Each branch handles the response to the request named by flag; any exception thrown
            // while handling is swallowed.
            if (flag.equals("getGroupInfo")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.v(TAG, "##-->>得到群信息：" + obj.toString());
                    initUpData(obj.toString());
                }
            } else if (flag.equals("postGroupApply")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.v(TAG, "##-->>申请入群结果：" + obj.toString());
                }
                // Both outcomes close the screen: a link-opened screen confirms with a toast,
                // while one started by another screen reports RESULT_OK to it.
                if (isBrowserJump) {
                    showToast(getString(R.string.group_chat_setting_information_appay_ok));
                } else {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                }
                onClickTopBack(null);
            } else if (flag.equals("getDoctorInfo")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.v(TAG, "##-->>getDoctorInfo:" + obj.toString());
                    try {
                        JSONObject jsonObject = (JSONObject) obj;
                        // Only an explicit "0" shows the verification dialog; a missing key or any
                        // other value leaves the screen as is, and parse errors are ignored.
                        if (!jsonObject.isNull("is_verified") && jsonObject.getString("is_verified")
                                .equals("0")) {
                            showConfirmOnlyOk(-1, R.string.group_chat_setting_information_is_verified);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            // A separate if rather than an else-if, but flag holds one value, so at most one
            // branch above or here runs.
            if (flag.equals("getGroupList")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.e(TAG, "##-->>得到我的会诊群：" + obj.toString());
                    JSONObject jsonObjectData = (JSONObject) obj;
                    if (!jsonObjectData.isNull("groups")) {
                        JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
                        boolean isGroup = false;
                        // Linear scan of the user's groups. The local group_id shadows the field,
                        // hence this.group_id for the comparison.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("group_id")) {
                                String group_id = jsonObject.getString("group_id");
                                if (this.group_id.equals(group_id)) {
                                    isGroup = true;
                                    break;
                                }
                            }
                        }
                        // Members go straight to ActivityGroupChat with the id under "groupId" and
                        // this screen closes. Non-members get the group info so they can apply. If
                        // "groups" is absent, nothing further happens.
                        if (isGroup) {
                            Intent intent = new Intent(this, ActivityGroupChat.class);
                            intent.putExtra("groupId", group_id);
                            startActivity(intent);
                            onClickTopBack(null);
                            return;
                        } else {
                            initNet();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void doFailed(Object obj) {
        // Only a failed info load is reported here, using the response text as the dialog message;
        // other failures show nothing from this method.
        if (flag.equals("getGroupInfo")) {
            showConfirmOnlyOk("", obj.toString());
        }
    }

    @Override
    protected void doFailed150204(String message) {
        super.doFailed150204(message);

    }

    @Override
    protected void doError() {
        super.doError();
    }


    @Override
    protected void doConfirmDialogOnlyOk() {
        super.doConfirmDialogOnlyOk();
        // Dismissing the error dialog after a failed info load closes the screen, since there is
        // no group to show.
        if (flag.equals("getGroupInfo")) {
            onClickTopBack(null);
        }
    }

    /**
     * Fills the views from group JSON. Each field is set only when it is present, non-null and
     * non-empty; otherwise the layout's default stays. A parse error logs and skips the remaining
     * fields.
     */
    private void initUpData(String obj) {
        LogUtil.v(TAG, "##-->>得到群信息：" + obj.toString());
        try {
            JSONObject jsonObjectData = new JSONObject(obj);
            if (!jsonObjectData.isNull("logo")) {
                if (!TextUtils.isEmpty(jsonObjectData.getString("logo"))) {
                    ImageLoader.getInstance().displayImage(jsonObjectData.getString("logo"), group_chat_setting_information_iv_head, options);
                }
            }
            if (!jsonObjectData.isNull("title")) {
                if (!TextUtils.isEmpty(jsonObjectData.getString("title"))) {
                    group_chat_setting_information_tv_name.setText(jsonObjectData.getString("title"));
                }
            }
            if (!jsonObjectData.isNull("intro")) {
                if (!TextUtils.isEmpty(jsonObjectData.getString("intro"))) {
                    group_chat_setting_information_tv_talk.setText(jsonObjectData.getString("intro"));
                }
            }
            if (!jsonObjectData.isNull("master")) {
                JSONObject jsonObject = jsonObjectData.getJSONObject("master");
                if (!jsonObject.isNull("head")) {
                    if (!TextUtils.isEmpty(jsonObject.getString("head"))) {
                        ImageLoader.getInstance().displayImage(jsonObject.getString("head"), group_chat_setting_information_iv_img, options2);
                    }
                }
                if (!jsonObject.isNull("realname")) {
                    if (!TextUtils.isEmpty(jsonObject.getString("realname"))) {
                        group_chat_setting_information_tv_name2.setText(jsonObject.getString("realname"));
                    }
                }
                if (!jsonObject.isNull("hospital_title")) {
                    if (!TextUtils.isEmpty(jsonObject.getString("hospital_title"))) {
                        group_chat_setting_information_tv_hospital.setText(jsonObject.getString("hospital_title"));
                    }
                }
                if (!jsonObject.isNull("office_title")) {
                    if (!TextUtils.isEmpty(jsonObject.getString("office_title"))) {
                        group_chat_setting_information_tv_office.setText(jsonObject.getString("office_title"));
                    }
                }
                if (!jsonObject.isNull("rank_title")) {
                    if (!TextUtils.isEmpty(jsonObject.getString("rank_title"))) {
                        group_chat_setting_information_tv_rank.setText(jsonObject.getString("rank_title"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Runs after the try block, so even malformed group JSON still triggers the profile fetch
        // whenever isDoctor() returns true.
        if (isDoctor()) {
            initNetGetDoctorInfo();
        }
    }
}
