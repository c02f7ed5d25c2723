/*
 * Shows one friend's profile. The id, avatar URL and name passed in the starting intent are shown
 * at once. When the id is non-empty and the network is up, a GET request for the full profile
 * starts, and its JSON fills in gender, birthday, location and note. The int field flag tells
 * doSuccess which request answered: 0 is the profile load and 1 is the delete, so each request
 * sets it just before it starts. The note is edited in a separate screen opened for a result, and
 * going back hands the current note and id to the caller as RESULT_OK.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.MessageManager;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetail extends BaseNavigateActivity {

    private TextView genderTextView;
    private TextView birthdayTextView;
    private TextView nameTextView;
    private TextView locationTextView;
    private TextView frienddetail_note;
    private ImageView headImageView;

    private String userId;
    private String userHead;
    private String userName;
    private String userNote;

    /**
     * Tells doSuccess which request its reply belongs to: 0 routes to upData and 1 runs the delete
     * cleanup. Any other value makes doSuccess do nothing.
     */
    private int flag = 0;

    /**
     * Request code for the note editor; onActivityResult matches it to take the edited note.
     */
    private static final int RESULT_NOTE = 1;

    /**
     * Avatar display settings, built in initData and reused by upData when the server sends a new
     * head URL.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData writes to them.
        setContentView(R.layout.activity_patients_detail);
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        headImageView = (ImageView) findViewById(R.id.frienddetail_image);
        frienddetail_note = (TextView) findViewById(R.id.frienddetail_note);
        nameTextView = (TextView) findViewById(R.id.frienddetail_name);
        genderTextView = (TextView) findViewById(R.id.frienddetail_gender);
        birthdayTextView = (TextView) findViewById(R.id.frienddetail_birthday);
        locationTextView = (TextView) findViewById(R.id.frienddetail_location);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleTextView.setText(R.string.title_frienddetail);
        // 获得传递的值
        Intent intent = getIntent();
        // A missing extra arrives as null. A null or empty userId only skips the profile request
        // below; the click handlers still pass the value on.
        userId = intent.getStringExtra("userId");
        userHead = intent.getStringExtra("userHead");
        userName = intent.getStringExtra("userName");

        // Shows default_avatar while loading and user_logo when the URL is empty or the load
        // fails. Images are cached in memory and on disk, decoded as RGB_565, and drawn with
        // rounded corners of radius 15.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).build();

        ImageLoader.getInstance().displayImage(userHead, headImageView, options);
        // Shows the passed name right away so the row is filled while the profile loads. upData
        // replaces it when the server sends realname.
        nameTextView.setText(getString(R.string.name) + " : " + userName);

        // 获取其他会员信息
        if (StringUtil.isNotEmpty(userId)
                && NetworkUtil.isNetworkAvailable(this)) {
            // Set before execute so that doSuccess routes the reply to upData.
            flag = 0;
            // The target user is sent as a query parameter, so the URL ends with ?target_user_id=
            // followed by the id.
            String url = ServiceConstants.BASEURL + ServiceConstants.GET_USER_INFO // 会员信息
                    + "?target_user_id=" + userId;
            TimeConsumingTask t = new TimeConsumingTask(this, true);
            // The arguments are URL, body params (none for this GET), loading message and HTTP
            // method, the same order the delete request uses.
            t.execute(url, null, getString(R.string.msg_loading), "GET");
        }
    }

    /**
     * [发送消息]
     */
    public void onClickSend(View view) {
        // Opens chat with this friend. The extra keys here are lower-case userid and username,
        // unlike the userId key used elsewhere in this screen.
        Intent intent = new Intent(this, ActivityGroupChat.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * [删除好友]
     */
    public void onClickDelete(View view) {

        // The friend to remove is sent as the f_uid form field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("f_uid", userId);
        // 检测网络
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Marks the reply as a delete, so doSuccess clears local messages and closes the
            // screen instead of parsing a profile.
            flag = 1;
            TimeConsumingTask t = new TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL
                            + ServiceConstants.POST_FOLLOW_CANCEL, params,
                    "正在删除...", "POST");
        }

    }

    /**
     * [影像病例]
     */
    public void onClickCase(View view) {
        // 跳转到病例列表
        Intent intent = new Intent(this, CaseViewListScreen.class);
        // Passes the id under the same userId key this screen was started with.
        intent.putExtra("userId", userId);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * [备注]
     */
    public void onClickRefresh(View view) {
        // Reached from the top-bar edit button, which upData shows only when the profile has a
        // follow object. Opens the note editor with the current note (null if none was loaded) and
        // waits for a result under RESULT_NOTE.
        Intent intent = new Intent(this, FeedbackScreen.class);
        intent.putExtra("input", userNote);
        intent.putExtra("type", "TYPE_NOTE");
        intent.putExtra("userId", userId);
        startActivityForResult(intent, RESULT_NOTE);
        Const.overridePendingTransition(this);
    }

    /**
     * 返回结果
     */
    @Override
    protected void doSuccess(Object obj) {
        // flag holds the value set by whichever request started last, so the branch follows the
        // latest request.
        if (flag == 0) {
            upData(obj);
        } else if (flag == 1) {
            ApplicationConstants.getInstant(this);

            // After a successful delete, local messages between the logged-in user and this friend
            // are removed before the screen closes.
            MessageManager.deleteMessage(this, MyApplication.loginUserId,
                    userId);

            finish();
        }
    }

    /**
     * Fills the profile views from the server's JSON. Each field is read only when present and not
     * JSON null, so a missing field leaves just the label text.
     */
    private void upData(Object obj) {
        try {
            // A reply that is not a JSONObject throws ClassCastException. The generic catch below
            // absorbs it, so no view is changed.
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject != null) {
                if (!jsonObject.isNull("head")) {
                    userHead = jsonObject.getString("head");
                    ImageLoader.getInstance().displayImage(userHead,
                            headImageView, options);
                }
                if (!jsonObject.isNull("realname")) {
                    userName = jsonObject.getString("realname");
                    nameTextView.setText(getString(R.string.name) + " : "
                            + userName);
                }
                String gender = getText(R.string.gender) + " : ";
                if (!jsonObject.isNull("gender")) {
                    String genderTemp = jsonObject.getString("gender");
                    // Gender is coded as "1" or "2". Any other code leaves only the label; for
                    // example "0" gives the gender label followed by " : ".
                    if (genderTemp.equals("1")) {
                        gender = gender + getText(R.string.male);
                    } else if (genderTemp.equals("2")) {
                        gender = gender + getText(R.string.female);
                    }
                }
                String birthday = getText(R.string.birthday) + " : ";
                if (!jsonObject.isNull("birthday")) {
                    // The birthday is shown exactly as the server sends it, with no date
                    // formatting.
                    birthday = birthday + jsonObject.getString("birthday");
                }
                String address = getText(R.string.address) + " : ";
                if (!jsonObject.isNull("province_title")) {
                    // Province is followed by a space and then the city. For example, province A
                    // and city B give the address label, " : ", then "A B". With no province the
                    // city follows the colon directly.
                    address = address + jsonObject.getString("province_title")
                            + " ";
                }
                if (!jsonObject.isNull("city_title")) {
                    address = address + jsonObject.getString("city_title");
                }
                // 关注
                if (!jsonObject.isNull("follow")) {
                    // Errors inside the follow object are swallowed so they do not stop the
                    // gender, birthday and address rows from being written below.
                    try {
                        JSONObject jsonObject2 = jsonObject
                                .getJSONObject("follow");
                        if (jsonObject2 != null) {
                            // 删除和备注功能
                            setRefreshVisibilety(true);
                            // The edit button for the note is shown only when a follow object is
                            // present.
                            setRefreshImage(R.drawable.selector_top_title_bar_edit);
                            // 备注
                            if (!jsonObject2.isNull("fans_remark")) {
                                userNote = jsonObject2.getString("fans_remark");
                                // An empty remark hides the note row. When fans_remark is absent,
                                // the row is left as it was.
                                if (!TextUtils.isEmpty(userNote)) {
                                    frienddetail_note.setText(getString(R.string.note) + " : "
                                                    + userNote);
                                    frienddetail_note.setVisibility(View.VISIBLE);
                                } else {
                                    frienddetail_note.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // The three rows are written only at the end, so any exception earlier in the
                // block leaves them with their previous text.
                genderTextView.setText(gender);
                birthdayTextView.setText(birthday);
                locationTextView.setText(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // A cancelled or failed result leaves the note unchanged.
        if (arg1 == Activity.RESULT_OK) {
            switch (arg0) {
                case RESULT_NOTE:
                    // The editor returns the note under the extra key TYPE_NOTE, the same string
                    // sent to it as its type.
                    userNote = arg2.getStringExtra("TYPE_NOTE");
                    if (!TextUtils.isEmpty(userNote)) {
                        frienddetail_note.setText(getString(R.string.note) + " : "
                                + userNote);
                        frienddetail_note.setVisibility(View.VISIBLE);
                    } else {
                        // An empty note from the editor hides the row, matching how upData treats
                        // an empty remark.
                        frienddetail_note.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onClickTopBack(View view) {
        // The result is set before the base back handling runs, so the caller receives the current
        // note (possibly edited) and the friend's id.
        Intent intent = new Intent();
        intent.putExtra("userNote", userNote);
        intent.putExtra("userId", userId);
        setResult(Activity.RESULT_OK, intent);
        super.onClickTopBack(view);
    }
}
