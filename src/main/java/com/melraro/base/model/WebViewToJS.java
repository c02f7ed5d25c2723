/*
 * Bridges a web page's JavaScript to the app. Methods marked @JavascriptInterface store
 * page-supplied values, report whether the user is a doctor, and open native screens. Course info
 * and the close request reach the optional handler as empty messages 1 and 2, and the stored
 * strings are read back through the unannotated getters. A group tap becomes a two-step lookup:
 * the membership list is fetched, handlerNet routes success to doSuccess, and flag decides whether
 * that reply opens the chat or triggers a second request for the group's details. groupIdString
 * and flag carry that state between a request and its reply.
 */
package com.melraro.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityConsultApply;
import com.melraro.base.activity.ActivityGroupChat;
import com.melraro.base.activity.ActivityGroupChatSettingInformation;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewToJS {
    private static final String TAG = "WebViewToJS";
    private Context context;
    private String title = "";
    private String content = "";
    private String hendUrl = "";
    private String shareUrl = "";
    /**
     * Null when the one-argument constructor is used; in that case messages 1 and 2 are simply not
     * sent.
     */
    private Handler handler;
    private String titleJs = "";
    /**
     * groupIdString and flag hold one lookup at a time. A new tap replaces them before an earlier
     * reply is handled, and that reply is then read under the new values.
     */
    private String groupIdString;
    private String flag;

    public WebViewToJS(Context context) {
        this.context = context;
    }

    public WebViewToJS(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Stores all four values before sending message 1, so a handler that reads the getters on that
     * message sees the new values. Always returns true.
     */
    @JavascriptInterface
    public boolean setCourseInfo(String titleString, String contentString, String hendUrlString, String shareUrl) {
        LogUtil.e(TAG, "##-->>setCourseInfo();");
        title = titleString;
        content = contentString;
        hendUrl = hendUrlString;
        this.shareUrl = shareUrl;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        return true;
    }

    /**
     * The parameter shadows the title field, so the decoded text reaches only titleJs and the
     * field set by setCourseInfo is untouched. Example: "A &amp; B" is stored as "A & B".
     */
    @JavascriptInterface
    public boolean setTitle(String title) {
        LogUtil.e(TAG, "##-->>setTitle();");
        if (!TextUtils.isEmpty(title)) {
            title = Html.fromHtml(title).toString();
            LogUtil.e(TAG, "##-->>setTitle();" + title);
        }
        titleJs = title;
        return true;
    }

    @JavascriptInterface
    public int getClientType() {
        LogUtil.e(TAG, "##-->>getClientType();");
        // Returns 1 for doctors and 2 for every other user.
        return MyApplication.isDoctor ? 1 : 2;
    }

    @JavascriptInterface
    public boolean onClickApplyGroup(String url) {
        // The id is the last path segment: ".../group/42" gives "42". String.split drops trailing
        // empty parts, so ".../42/" also gives "42", and a string without "/" is used whole. url
        // must be non-null.
        String[] strings = url.split("/");
        String groupId = strings[strings.length - 1];
        LogUtil.e("ActivityWeb", "##-->>groupId:" + groupId);
        goGroupInfo(groupId);
        return true;
    }

    @JavascriptInterface
    public boolean onClickApplyConsult(String url) {
        String[] strings = url.split("/");
        String scientificResearchId = strings[strings.length - 1];
        LogUtil.e(TAG, "##-->>scientificResearchId:" + scientificResearchId);
        Intent intent = new Intent(context, ActivityConsultApply.class);
        intent.putExtra("scientificResearchId", scientificResearchId);
        context.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public boolean onClickDoctorInfo(String url) {
        String[] strings = url.split("/");
        String doctorId = strings[strings.length - 1];
        // Doctors get no navigation. Other users open the profile only when the last segment is
        // non-empty.
        if (MyApplication.isDoctor) {
        } else {
            if (!TextUtils.isEmpty(doctorId)) {
                Intent intent = new Intent(context, DoctorInfoScreen.class);
                intent.putExtra("doctorId", doctorId);
                context.startActivity(intent);
            }
        }
        return true;
    }

    @JavascriptInterface
    public void onClickClose() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Decodes HTML on every call and leaves the stored field raw. Because it is not annotated,
     * page scripts on API 17 and later cannot call this or the other plain getters.
     */
    @SuppressWarnings("unused")
    public String getTitle() {
        String decoded = title;
        if (!TextUtils.isEmpty(title)) {
            decoded = Html.fromHtml(title).toString();
            LogUtil.e(TAG, "##-->>getTitle();" + decoded);
        }
        return decoded;
    }

    @SuppressWarnings("unused")
    public String getContent() {
        String decoded = content;
        if (!TextUtils.isEmpty(content)) {
            decoded = Html.fromHtml(content).toString();
            LogUtil.e(TAG, "##-->>getContent();" + decoded);
        }
        return decoded;
    }

    @SuppressWarnings("unused")
    public String getHendUrl() {
        LogUtil.v(TAG, "##-->>hendUrl：" + hendUrl);
        return hendUrl;
    }

    @SuppressWarnings("unused")
    public String getShareUrl() {
        return shareUrl;
    }

    @SuppressWarnings("unused")
    public String getTitleJs() {
        return titleJs;
    }

    //检查群组
    private void goGroupInfo(String groupId) {
        groupIdString = groupId;
        flag = "getGroupList";

        // With no network nothing is requested, but groupIdString and flag have already been
        // replaced.
        if (NetworkUtil.isNetworkAvailable(context)) {
            String urlString = ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_GROUP;
            //get请求
            NetGetPost netGetPost = new NetGetPost(context, handlerNet);
            netGetPost.execute(urlString, null, context.getString(R.string.msg_loading), "GET");
        }
    }

    private void getGroupInfo(String groupId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            flag = "getGroupInfo";
            String urlString = ServiceConstants.BASEURL + ServiceConstants.GET_GROUP_INFO + "?group_id=" + groupId;
            NetGetPost netGetPost = new NetGetPost(context, handlerNet);
            netGetPost.execute(urlString, null, context.getString(R.string.msg_loading), "GET");
        }
    }

    /**
     * Created on the thread that builds this object and bound to that thread's Looper. Only what
     * == 1 is handled, as a success carrying the reply in obj; other codes are ignored.
     */
    private Handler handlerNet = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doSuccess(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void doSuccess(Object obj) {
        try {
            // flag is non-null here because it is set before each request that replies to
            // handlerNet.
            if (flag.equals("getGroupList")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.e(TAG,"##-->>得到我的会诊群："+obj.toString());
                    // The list reply must be a JSONObject. A failed cast or a bad entry ends in
                    // the silent catch, so nothing opens, and a null "groups" also leads to
                    // nothing.
                    JSONObject jsonObjectData = (JSONObject) obj;
                    if (!jsonObjectData.isNull("groups")) {
                        boolean isGroup = false;
                        JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("group_id")) {
                                String group_id = jsonObject.getString("group_id");
                                // Ids are compared as strings, so "42" and "042" do not match.
                                if (groupIdString.equals(group_id)) {
                                    isGroup = true;
                                    break;
                                }
                            }
                        }
                        if (isGroup) {
                            Intent intent = new Intent(context, ActivityGroupChat.class);
                            intent.putExtra("groupId", groupIdString);
                            context.startActivity(intent);
                            // context is cast to Activity for the transition. With any other
                            // Context type the cast throws into the catch after the activity has
                            // already started.
                            Const.overridePendingTransition((Activity)context);
                        } else {
                            // Not a member: the second request replaces flag, so its reply takes
                            // the getGroupInfo branch.
                            getGroupInfo(groupIdString);
                        }
                    }
                }
            } else if (flag.equals("getGroupInfo")) {
                Intent intent = new Intent(context, ActivityGroupChatSettingInformation.class);
                intent.putExtra("group_id", groupIdString);
                // The raw reply is passed on as text, without being parsed here.
                intent.putExtra("group_info", obj.toString());
                intent.putExtra("isBrowserJump", true);
                context.startActivity(intent);
                Const.overridePendingTransition((Activity)context);
            }
        } catch (Exception e) {
        }
    }

}
