/*
 * Runs the app's background network jobs. It loads the contact list and the case-patient list page
 * by page, fetches the logged-in user's details, reminder and survey red-dot flags and assistant
 * messages, registers the device for push, uploads queued files and checks for an upgrade. Most
 * public methods first test the network, then fetch through initNetGet or initNetPost, which turn
 * transport failures into an empty string. They parse the reply with MessageUtil or
 * UtilResultParse, save it to the local database or SharedPreferences, and send a broadcast so the
 * UI can re-read what was saved. MyApplication.isDoctor chooses the endpoints, query parameters
 * and expected JSON shape; both paging jobs advance the shared page field, and upFiles drains the
 * static ServiceTask.taskFiles queue.
 */
package com.melraro.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.renmetec.kuizhaoyi.utils.UtilsMy;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilResultParse;
import com.melraro.base.utils.UtilsJsonDoctorCasePatients;
import com.melraro.jpush.ExampleUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceTaskExecute {

    private static final String TAG = "ServiceTaskExecute";

    /**
     * Page size sent as the size query parameter by both paging jobs, and multiplied by page to
     * decide when the last page has been reached.
     */
    private static final int size = 100;
    /**
     * Next page to request for getContact and getDoctorCasePatients. Both methods read and advance
     * this one field and neither resets it, so a full reload from the first page relies on page
     * being 1 when the call is made.
     */
    public int page = 1;
    private JSONUtil jsonUtil;
    private Context context;
    private GreenDaoContactRepository greenDaoContactRepository;
    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;
    private UtilResultParse utilResultParse;
    private UtilsJsonDoctorCasePatients utilsJsonDoctorCasePatients;

    /**
     * All three fields are still null when the constructor runs, so each check passes and the JSON
     * helper, contact repository and result parser are built here. The case-patient repository and
     * its JSON parser are instead created on first use.
     */
    public ServiceTaskExecute(Context context) {
        this.context = context;
        if (jsonUtil == null) {
            jsonUtil = new JSONUtil(context);
        }
        if (greenDaoContactRepository == null) {
            greenDaoContactRepository = new GreenDaoContactRepository(context);
        }
        if (utilResultParse == null) {
            utilResultParse = new UtilResultParse(context);
        }
    }

    /**
     * 获取联系人
     */
    public void getContact() {
        // Pages through the doctor's patients or the patient's followed doctors, 100 at a time,
        // and stores them in the contact table. With no network it only broadcasts
        // ServiceTask.ACTION_NO_NET.
        if (NetworkUtil.isNetworkAvailable2(context)) {
            String url = "";
            if (MyApplication.isDoctor) {//医生
                url = ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_PATIENTS + "?size=" + size + "&page=" + page;
            } else {//患者
                url = ServiceConstants.BASEURL + ServiceConstants.POST_FOLLOW_LIST + "?size=" + size + "&page=" + page;
            }
            try {
                // initNetGet returns an empty string on a transport error, so an unreachable
                // server lands in the empty-result branch. That branch only logs and leaves the
                // stored contacts untouched.
                String result = initNetGet(url);
                if (TextUtils.isEmpty(result))
                    LogUtil.v(TAG, "##-->>获取我的患者或者我的医生列表结果：" + "null");
                else {
                    LogUtil.v(TAG, "##-->>获取我的患者或者我的医生列表结果：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    // The local contact table is cleared only on the first page, and only once
                    // msg.what shows success. A first page the server rejects leaves the stored
                    // contacts in place. Later pages append to what page 1 saved.
                    if (msg.what == 1) {
                        if (page == 1) {
                            if (greenDaoContactRepository == null) greenDaoContactRepository = new GreenDaoContactRepository(context);
                            greenDaoContactRepository.clear();
                        }
                        if (getContactSuccess(msg.obj)) {
                            page++;
                            // Each further page is a recursive call that reads the incremented
                            // page. The stack therefore grows by one frame per page until
                            // getContactSuccess returns false, a request comes back empty or
                            // msg.what is not 1.
                            getContact();
                        }
                    }
                }
            } catch (Exception e) {
                String r = "##-->>getContact();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) r += e.toString();
                LogUtil.e(TAG, r);
            }
        } else {
            // A bad server answer sends no broadcast; ACTION_NO_NET is sent only in this offline
            // case.
            Intent intent = new Intent();
            intent.setAction(ServiceTask.ACTION_NO_NET);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 解析联系人结果 并保存
     *
     * @param obj JSONObject
     * @return boolean: true:需要循环取直至拿完
     */
    private boolean getContactSuccess(Object obj) {
        // Saves one page of contacts and reports whether another page should be fetched. Any
        // exception, including a wrong cast or an unparsable total, is logged and yields false,
        // which stops the paging.
        boolean isGoOn = false;//默认不在循环获取
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                if (MyApplication.isDoctor) {//医生
                    // Doctor replies are expected as an object holding total and list. If the
                    // reply is some other type, the cast throws and nothing from this page is
                    // stored.
                    JSONObject jsonObject = (JSONObject) obj;
                    int total = 0;
                    if (!jsonObject.isNull("total")) {
                        String totalString = jsonObject.getString("total");
                        // The total is parsed before the list is saved, so a non-numeric total
                        // throws NumberFormatException and skips this page's list as well as the
                        // remaining pages. A missing or empty total stays 0, which makes the check
                        // below stop after this page.
                        if (!TextUtils.isEmpty(totalString)) total = Integer.parseInt(totalString);
                    }
                    //Contact doctor 返回字段 获取方法不同
                    if (!jsonObject.isNull("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        jsonUtil.JSONToContactsDoctor(jsonArray);
                    }
                    // Stops once the pages fetched cover total. Example with total 250: page 1
                    // gives 100 < 250 and continues, page 2 gives 200 < 250 and continues, and
                    // page 3 gives 300 >= 250 and stops, for three requests in all.
                    if (page * size >= total) {
                        isGoOn = false;
                    } else {
                        isGoOn = true;
                    }
                } else {//患者
                    // Patient replies are a bare array with no total, so isGoOn stays false and
                    // only the first page is ever fetched for a patient.
                    JSONArray jsonArray = (JSONArray) obj;
                    jsonUtil.JSONToContactPatient(jsonArray);
                }
            }
        } catch (Exception e) {
            String r = "##-->>getContactSuccess();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
        return isGoOn;
    }

    /**
     * 获取当前登录账号信息
     */
    public void getCurrentUserInfo() {
        // Fetches the logged-in account's profile and hands it to JSONUtil for saving. Unlike the
        // paging jobs, it does nothing at all when offline.
        if (NetworkUtil.isNetworkAvailable2(context)) {
            try {
                String url = ServiceConstants.BASEURL + ServiceConstants.GET_CURRENT_USER_INFO;
                String result = initNetGet(url);
                if (TextUtils.isEmpty(result))
                    LogUtil.v(TAG, "##-->>获取当前登录用户信息结果：" + "null");
                else {
                    LogUtil.v(TAG, "##-->>获取当前登录用户信息结果：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    if (msg.what == 1) {
                        getCurrentUserInfoSuccess(msg.obj);
                    } else if (msg.what == 3) {//刷新token
                        LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ServiceTask.ACTION_301000 + "”）");
                        Intent intentBroad = new Intent();
                        // When the reply text is present, it is attached as an extra whose key is
                        // the same string as the action, so receivers read it back using
                        // ServiceTask.ACTION_301000 as the key.
                        if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString()))
                            intentBroad.putExtra(ServiceTask.ACTION_301000, msg.obj.toString());
                        intentBroad.setAction(ServiceTask.ACTION_301000);
                        context.sendBroadcast(intentBroad);
                    }
                }
            } catch (Exception e) {
                String r = "##-->>getCurrentUserInfo();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) r += e.toString();
                LogUtil.e(TAG, r);
            }
        }
    }

    /**
     * 获取当前登录账号结果解析 并保存
     */
    private void getCurrentUserInfoSuccess(Object obj) {
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                // A reply that is not a JSONObject throws on this cast and is only logged, so no
                // user info is saved.
                JSONObject jsonObject = (JSONObject) obj;
                jsonUtil.JSONToUserInfo(jsonObject, context);
            }
        } catch (Exception e) {
            String r = "##-->>getCurrentUserInfoSuccess();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 保存JPush ID
     */
    public void postJpushRegistrationId() {
        // The push registration id is read before the network check. When it is empty, the
        // device_token parameter is left out of the request.
        String registrationId = JPushInterface.getRegistrationID(context);//JPush id
        boolean net = NetworkUtil.isNetworkAvailable2(context);
        try {
            if (net) {
                Map<String, String> param = new ArrayMap<>();
                // app_id is 1 when the logged-in user is a doctor and 2 otherwise.
                if(MyApplication.isDoctor)
                    param.put("app_id", "1");// 应用标识码
                else
                    param.put("app_id", "2");// 应用标识码
                param.put("device_uuid", ExampleUtil.getImei(context, ""));//android手机 device_uuid 就是 imei
                if (!TextUtils.isEmpty(registrationId))
                    param.put("device_token", registrationId);//device_token
                param.put("device_model", android.os.Build.MODEL);//device_model
                param.put("device_type", "200");//device_type
                param.put("sys_version", "" + android.os.Build.VERSION.RELEASE);// sys_version
                param.put("app_version", ExampleUtil.GetVersion(context));//version, detail
                LogUtil.v(TAG, "##-->>上传设备信息参数：" + param.toString());
                String url = ServiceConstants.BASEURL_V3 + ServiceConstants.POST_DEVICE_REGISTER;
                // Posts with isFile false to the v3 base URL, unlike the other requests here,
                // which use BASEURL or bare endpoint constants.
                String result = initNetPost(url, param, false);
                if (TextUtils.isEmpty(result))
                    LogUtil.v(TAG, "##-->>上传设备信息结果：" + "null");
                else {
                    LogUtil.e(TAG, "##-->>上传设备信息结果：" + result);
                    Message msg = utilResultParse.parsedResult(result);
                    // This reply is parsed by UtilResultParse and accepted on msg.what 0, whereas
                    // the MessageUtil replies elsewhere in this class are accepted on 1. Keeping
                    // each parser paired with its own code matters, since the wrong code would
                    // skip saving the device id.
                    if (msg.what == 0) {
                        postJpushRegistrationIdSuccess(msg.obj);
                    }
                }
            }
        } catch (Exception e) {
            String r = "##-->>postJpushRegistrationId();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 保存JPush ID
     */
    private void postJpushRegistrationIdSuccess(Object obj) {
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObject = (JSONObject) obj;
                // The device id is stored and the broadcast sent only when device_id is present
                // and non-empty. A receiver of SHARED_PREFERENCES_GET_DEVICE_ID therefore finds
                // the preference just written.
                if (!jsonObject.isNull("device_id")) {
                    String device_id = jsonObject.getString("device_id");
                    if (!TextUtils.isEmpty(device_id)) {
                        SharedPreferencesUtil.setSharedPreferences(context, "SHARED_PREFERENCES_DEVICE_ID", device_id);
                        LogUtil.v(TAG, "##-->>注册设备时返回的设备ID“" + device_id + "”已保存！");
                        LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“SHARED_PREFERENCES_GET_DEVICE_ID”）");
                        Intent intentBroad = new Intent();
                        intentBroad.setAction("SHARED_PREFERENCES_GET_DEVICE_ID");//完成后 通知UI
                        context.sendBroadcast(intentBroad);
                    }
                }
            }
        } catch (Exception e) {
            String r = "##-->>postJpushRegistrationIdSuccess();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 获取 提醒事件 小红点
     */
    public void getUntreated() {
        if (NetworkUtil.isNetworkAvailable2(context)) {
            String url = "";
            try {
                // The group-untreated request is made only for doctors. If its reply is empty, the
                // method returns at once and the survey request below is skipped for that run too.
                if (MyApplication.isDoctor) {
                    url = ServiceConstants.BASEURL + ServiceConstants.GET_GROUP_UNTREATED;
                    String result = initNetGet(url);
                    if (TextUtils.isEmpty(result)) {
                        LogUtil.v(TAG, "##-->>获取未处理消息结果：" + "null");
                        return;
                    }
                    LogUtil.v(TAG, "##-->>获取未处理消息结果：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    if (msg.what == 1) getUntreatedResult(msg.obj);
                }
                // GET_SURVEY_EXIST is used without the BASEURL prefix, and the id goes in as
                // doctor_id or user_id according to the role. A patient reaches this request
                // directly.
                url = ServiceConstants.GET_SURVEY_EXIST;
                if (MyApplication.isDoctor) {
                    url += "?doctor_id=" + MyApplication.loginUserId;
                } else {
                    url += "?user_id=" + MyApplication.loginUserId;
                }
                String result = initNetGet(url);
                if (TextUtils.isEmpty(result)) {
                    LogUtil.v(TAG, "##-->>获取科研模板-小红点：" + "null");
                } else {
                    LogUtil.v(TAG, "##-->>获取科研模板-小红点：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    // Both red-dot results broadcast the same SHARED_PREFERENCES_GROUP_APPLY_NEW
                    // action, so a doctor run can trigger two UI refreshes, one per request.
                    if (msg.what == 1) getUntreatedResult2(msg.obj);
                }
            } catch (Exception e) {
                String r = "##-->>getUntreated();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) r += e.toString();
                LogUtil.e(TAG, r);
            }
        }
    }

    /**
     * 解析 提醒事件 小红点 收据
     */
    private void getUntreatedResult(Object obj) {
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObject = (JSONObject) obj;
                // The broadcast follows the parse, so if JSONToListUntreated throws, the UI is not
                // told to refresh.
                jsonUtil.JSONToListUntreated(jsonObject);
                LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“SHARED_PREFERENCES_GROUP_APPLY_NEW”）");
                Intent intentBroad = new Intent();
                intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
                context.sendBroadcast(intentBroad);
            }
        } catch (Exception e) {
            String r = "##-->>getUntreatedResult();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 解析 科研模板 小红点 数据
     */
    private void getUntreatedResult2(Object obj) {
        try {
            // Unlike the other handlers, this one saves and broadcasts even for a null or empty
            // obj. It writes an empty string, so an earlier survey flag is overwritten instead of
            // kept.
            String jsonObject = "";
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                jsonObject = obj.toString();
            }
            SharedPreferencesUtil.setSharedPreferences(context, "SHARED_PREFERENCES_GET_SURVEY_EXIST", jsonObject);
            LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“SHARED_PREFERENCES_GROUP_APPLY_NEW”）");
            Intent intentBroad = new Intent();
            intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
            context.sendBroadcast(intentBroad);
        } catch (Exception e) {
            String r = "##-->>getUntreatedResult2();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 获取系统消息
     */
    public void getNotifyList() {
        if (NetworkUtil.isNetworkAvailable2(context)) {
            String url = "";
            try {
                url = ServiceConstants.BASEURL + ServiceConstants.GET_NOTIFY_LIST;
                String result = initNetGet(url);
                if (TextUtils.isEmpty(result))
                    LogUtil.v(TAG, "##-->>获取小助手消息结果：" + "null");
                else {
                    LogUtil.v(TAG, "##-->>获取小助手消息结果：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    if (msg.what == 1) {
                        getNotifyListResult(msg.obj);
                    }
                }
            } catch (Exception e) {
                String r = "##-->>getNotifyList();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) r += e.toString();
                LogUtil.e(TAG, r);
            }
        }
    }

    private void getNotifyListResult(Object obj) {
        try {
            // The broadcast is sent only after JSONToListNotify has parsed and stored the
            // messages, so a parsing exception means no unread-count refresh.
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObject = (JSONObject) obj;
                jsonUtil.JSONToListNotify(jsonObject);
                //发送广播通知UI 更新 ，广播类型：（“BROADCAST_UP_UNREAD_COUNT”）
                LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“com.action.BROADCAST_UP_UNREAD_COUNT”）");
                Intent intentBroad = new Intent();
                intentBroad.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
                context.sendBroadcast(intentBroad);
            }
        } catch (Exception e) {
            String r = "##-->>getNotifyListResult();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
    }

    /**
     * 获取缓存大小
     */
    public void getCacheSize() {
        // Works offline. The size string is saved under cacheSize before the broadcast, so
        // receivers of Const.ACTION_CACHE_SIZE read it from SharedPreferences, not from the
        // intent.
        String cacheSize = FileUtil.getCacheFilesSize(context);
        SharedPreferencesUtil.setSharedPreferences(context, "cacheSize", cacheSize);

        Intent intentBroad = new Intent();
        intentBroad.setAction(Const.ACTION_CACHE_SIZE);
        context.sendBroadcast(intentBroad);
    }

    /**
     * 删除缓存
     */
    public void deleteCache() {
        // Sends no broadcast, so the saved cacheSize keeps its old value until getCacheSize runs
        // again.
        FileUtil.deleteCacheFile(context);
    }

    /**
     * 获取个人病历夹列表
     */
    public void getDoctorCasePatients() {
        if (NetworkUtil.isNetworkAvailable2(context)) {
            // Uses the endpoint constant without the BASEURL prefix, together with the shared page
            // field. A getContact run that left page above 1 makes this request start from that
            // later page.
            String url = ServiceConstants.GET_DOCTOR_CASE_PATIENT_LIST + "?size=" + size + "&page=" + page;//个人夹患者列表
            try {
                String result = initNetGet(url);
                if (TextUtils.isEmpty(result))
                    LogUtil.v(TAG, "##-->>获取病历夹患者列表结果：" + "null");
                else {
                    LogUtil.v(TAG, "##-->>获取病历夹患者列表结果：" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    // Same rule as the contact paging: the case-patient table is cleared on page
                    // 1, only once msg.what shows success, and later pages append to it.
                    if (msg.what == 1) {
                        if (page == 1) {
                            if (greenDaoDoctorCasePatientRepository == null)
                                greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(context);
                            greenDaoDoctorCasePatientRepository.clear();
                        }
                        if (getDoctorCasePatientsSuccess(msg.obj)) {
                            page++;
                            // Recursive paging as in getContact: a true result from
                            // getDoctorCasePatientsSuccess bumps page and fetches the next one on
                            // a deeper call.
                            getDoctorCasePatients();
                        }
                    }
                }
            } catch (Exception e) {
                String r = "##-->>getDoctorCasePatients();联网获取数据出现问题：";
                if (!TextUtils.isEmpty(e.toString())) r += e.toString();
                LogUtil.e(TAG, r);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(ServiceTask.ACTION_NO_NET);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 解析并保存病历夹患者列表
     *
     * @param obj JSONObject
     * @return boolean: true:需要循环取直至拿完
     */
    private boolean getDoctorCasePatientsSuccess(Object obj) {
        boolean isGoOn = false;//默认不在循环获取
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObject = (JSONObject) obj;
                int total = 0;
                if (!jsonObject.isNull("total")) {
                    String totalString = jsonObject.getString("total");
                    if (!TextUtils.isEmpty(totalString)) total = Integer.parseInt(totalString);
                }
                if (!jsonObject.isNull("list")) {
                    // UtilsMy.getJSONArray is used here. When it yields null the method returns
                    // false at once, ending the paging even if total says more pages remain.
                    JSONArray jsonArray = UtilsMy.getJSONArray(jsonObject, "list");
                    if (jsonArray == null) return false;
                    if (utilsJsonDoctorCasePatients == null)
                        utilsJsonDoctorCasePatients = new UtilsJsonDoctorCasePatients(context);
                    utilsJsonDoctorCasePatients.JSONToDoctorCasePatients(jsonArray);
                }
                // Same stop rule as the contact list. With size 100 and total 100, page 1 gives
                // 100 >= 100 and stops; with total 101 a second request is made.
                if (page * size >= total) {
                    isGoOn = false;
                } else {
                    isGoOn = true;
                }
            }
        } catch (Exception e) {
            String r = "##-->>getDoctorCasePatientsSuccess();解析出现问题：";
            if (!TextUtils.isEmpty(e.toString())) r += e.toString();
            LogUtil.e(TAG, r);
        }
        return isGoOn;
    }

    /**
     * 上传文件（合并）
     */
    public void upFiles() {
        if (NetworkUtil.isNetworkAvailable2(context)) {
            // Drains the shared ServiceTask.taskFiles queue from the front. Each entry is removed
            // before it is handled and i is stepped back, so index 0 is read every time until the
            // list is empty. An entry that throws is therefore dropped, not retried.
            for (int i = 0; i < ServiceTask.taskFiles.size(); i++) {
                Map<String, String> mapTaskFiles = ServiceTask.taskFiles.get(i);
                ServiceTask.taskFiles.remove(i);//移除掉一个
                i--;//下一个元素已前移到当前位置
                String fileString = mapTaskFiles.get("A");//文件具体值
                if (!TextUtils.isEmpty(fileString)) {
                    try {
                        String upFileType = mapTaskFiles.get("B");//"1"+网络地址/"2"+文本/"0"+绝对路径 的图像
                        if (!TextUtils.isEmpty(upFileType)) {
                            // Types 1 and 2 build a File straight from the string, and type 0
                            // resolves the image path through UtilsSDCard. Any other type leaves
                            // file null, and the request is still posted.
                            File file = null;
                            if (upFileType.equals("2") || upFileType.equals("1")) {
                                file = new File(fileString);
                            } else if (upFileType.equals("0")) {
                                file = UtilsSDCard.imagePathToFile(context, fileString);
                            }
                            //text图片 、图片、音频
                            String url = mapTaskFiles.get("C");
                            // The upload target is the entry's C value as given, posted with
                            // isFile true.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("file", file);
                            String result = initNetPost(url, params, true);
                            LogUtil.v(TAG, "##-->>upload image result:" + result);
                            // upFilesResult decides and broadcasts success or failure; continue
                            // then skips the all-empty failure broadcast below. That broadcast is
                            // sent only when A or B is empty or an exception occurs before this
                            // point.
                            upFilesResult(result, fileString, upFileType);
                            continue;
                        }

                    } catch (Exception e) {
                    }
                }
                //上传出错
                upFilesSendBroadcast("", "", "", "");
            }
        } else {//上传出错
            // Offline, one failure broadcast with no extras is sent and the queue is left as it
            // is.
            upFilesSendBroadcast("", "", "", "");
        }
    }

    /**
     * 上传文件 解析结果
     */
    private void upFilesResult(String result, String fileString, String fileType) {
        try {
            // An empty or non-JSON result makes this constructor throw, which falls through to the
            // failure broadcast below.
            JSONObject object = new JSONObject(result);
            // Either reply style counts as success: a true stat field, or an err field equal to
            // the string 0. The data object must also be present, or the upload is reported as
            // failed.
            if ((!object.isNull("stat") && object.getBoolean("stat")) || (!object.isNull("err") && object.getString("err").equals("0"))) {
                JSONObject jsonObject = UtilsMy.getJSONObject(object, "data");
                if (jsonObject != null) {
                    String url = UtilsMy.JSONGetString(jsonObject, "url", "");
                    String id = UtilsMy.JSONGetString(jsonObject, "id", "");
                    // On success the broadcast carries the original fileString and type plus the
                    // server's url and id, letting a receiver pair them with the queued file.
                    upFilesSendBroadcast(fileString, url, id, fileType);
                    return;
                }
            }
        } catch (Exception e) {
        }
        //上传出错
        upFilesSendBroadcast(fileString, "", "", fileType);
    }

    /**
     * 上传文件 广播通知 成功、失败
     *
     * @param fileString 文本内容、本地图片（绝对路径）、图片（urlID）、图片（url）
     * @param url        文件服务器Url Or Text NULL
     * @param urlId      图片服务器ID or NULL
     */
    private void upFilesSendBroadcast(String fileString, String url, String urlId, String fileType) {
        LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ServiceTask.ACTION_UP_FILES + "”）");
        Intent intentBroad = new Intent();
        // Each extra is put only when non-empty. A failure from upFiles arrives with no extras at
        // all, and a failure from upFilesResult carries only fileString and fileType. Only a
        // successful upFilesResult call can add fileUrl or fileUrlId.
        if (!TextUtils.isEmpty(fileString))
            intentBroad.putExtra("fileString", fileString);//文本文件：文本内容。非本地文件：文件地址（绝对路径 or Url or UrlID）
        if (!TextUtils.isEmpty(url)) intentBroad.putExtra("fileUrl", url);
        if (!TextUtils.isEmpty(urlId)) intentBroad.putExtra("fileUrlId", urlId);
        if (!TextUtils.isEmpty(fileType)) intentBroad.putExtra("fileType", fileType);
        intentBroad.setAction(ServiceTask.ACTION_UP_FILES);
        context.sendBroadcast(intentBroad);
    }

    /**
     * 更新检测
     */
    public void upGrade() {
        // Each path through this method and upGradeResult sends a Const.ACTION_UPGRADE broadcast.
        // That covers offline, an empty or rejected reply, an exception, and a saved result, so a
        // listener waiting on it is answered in each case.
        if (NetworkUtil.isNetworkAvailable2(context)) {
            try {
                String url = ServiceConstants.POST_APP_UPGRADE;
                Map<String, String> params = new HashMap<String, String>();
                // app_id comes from MyApplication.APP_TYPE here, not from the isDoctor flag used
                // for device registration, and version is the numeric version code from the
                // manifest.
                params.put("app_id", "" + MyApplication.APP_TYPE);//APPID 用户APP 分为医生、患者
                params.put("type", "200");//设备类型
                params.put("version", "" + ManifestUtil.getVersionCode(context));//数字版本
                String result = initNetPost(url, params, false);
                if (TextUtils.isEmpty(result)) {
                    Intent intentBroad = new Intent();
                    intentBroad.setAction(Const.ACTION_UPGRADE);
                    context.sendBroadcast(intentBroad);
                } else {
                    LogUtil.v(TAG, "##-->>upGrade result:" + result);
                    Message msg = MessageUtil.genMessage(result, context);
                    if (msg.what == 1) {
                        upGradeResult(msg.obj);
                    } else {
                        Intent intentBroad = new Intent();
                        intentBroad.setAction(Const.ACTION_UPGRADE);
                        context.sendBroadcast(intentBroad);
                    }
                }
            } catch (Exception e) {
                Intent intentBroad = new Intent();
                intentBroad.setAction(Const.ACTION_UPGRADE);
                context.sendBroadcast(intentBroad);
            }
        } else {
            Intent intentBroad = new Intent();
            intentBroad.setAction(Const.ACTION_UPGRADE);
            context.sendBroadcast(intentBroad);
        }
    }

    /**
     * 更新检测 解析结果
     */
    private void upGradeResult(Object obj) {
        try {
            // A reply that is not a JSONObject throws on this cast. The catch still broadcasts,
            // but the stored upgrade preferences are left as they were.
            JSONObject jsonObject = (JSONObject) obj;
            // Both flags default to false when missing, so a reply without upgrade clears the
            // saved prompt.
            boolean must_upgrade = UtilsMy.getJSONBoolean(jsonObject, "must_upgrade", false);
            boolean upgrade = UtilsMy.getJSONBoolean(jsonObject, "upgrade", false);
            if (upgrade) {
                String url = UtilsMy.JSONGetString(jsonObject, "url", "");
                String message = UtilsMy.JSONGetString(jsonObject, "message", "");
                SharedPreferencesUtil.setSharedPreferences(context, Const.SHARED_PREFERENCES_UPGRADE_URL, url);
                // must_upgrade is stored as the string true or false, and only together with an
                // upgrade. When upgrade is false, all three keys are removed, so nothing from an
                // earlier offer is left.
                SharedPreferencesUtil.setSharedPreferences(context, Const.SHARED_PREFERENCES_UPGRADE_MUST, "" + must_upgrade);
                SharedPreferencesUtil.setSharedPreferences(context, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, message);
            } else {//全部删除
                SharedPreferencesUtil.remove(context, Const.SHARED_PREFERENCES_UPGRADE_URL);
                SharedPreferencesUtil.remove(context, Const.SHARED_PREFERENCES_UPGRADE_MUST);
                SharedPreferencesUtil.remove(context, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE);
            }
            Intent intentBroad = new Intent();
            intentBroad.setAction(Const.ACTION_UPGRADE);
            context.sendBroadcast(intentBroad);
        } catch (Exception e) {
            Intent intentBroad = new Intent();
            intentBroad.setAction(Const.ACTION_UPGRADE);
            context.sendBroadcast(intentBroad);
        }
    }

    //Get请求
    private String initNetGet(String url) {
        // Any exception from HttpClientUtil.get is swallowed and yields an empty string. Callers
        // therefore treat a failed request the same as an empty reply and handle both in their
        // isEmpty branch.
        String result = "";
        try {
            LogUtil.v(TAG, "##-->>Get url : " + url);
            result = HttpClientUtil.get(url, context);
        } catch (Exception e) {
        }
        return result;
    }

    //Post请求
    private String initNetPost(String url, Map<?, ?> params, boolean isFile) {
        // Only ClientProtocolException and IOException are caught and turned into an empty result.
        // Any other exception from HttpClientUtil.post reaches the caller's own catch block: in
        // upFiles that drops the queued entry, and in upGrade it still sends the broadcast.
        String result = "";
        try {
            String v = "##-->>Post url : " + url;
            if (params != null && !TextUtils.isEmpty(params.toString()))
                v += "\n##-->>Post param : " + params.toString();
            LogUtil.v(TAG, v);
            // isFile is passed through unchanged. upFiles sets it true with a File value in
            // params; the other callers set it false with String values.
            result = HttpClientUtil.post(url, params, context, isFile);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
