/*
 * Turns raw server responses into Android Message objects and maps JSON user and doctor profiles
 * onto the UserInfo, DoctorInfo, Hospital, Location and related model objects. genMessage sorts a
 * response by envelope shape. When a JSONObject payload succeeds, it calls
 * parseUserInfoAndDoctorInfo, which writes login fields into static UserData fields, hands the
 * token to HttpClientUtil and persists a map through UserDataService. The public methods that take
 * a Context read the UserInfo held by ApplicationConstants, merge new fields into its DoctorInfo
 * and store it back, so that UserInfo must already exist. The private helpers reuse any nested
 * object already present and create one only when it is absent, so each parse merges into earlier
 * values instead of replacing them.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ErrorCode;
import com.melraro.base.database.UserData;
import com.melraro.base.database.service.UserDataService;
import com.melraro.base.enums.NetResultCode;
import com.melraro.base.model.City;
import com.melraro.base.model.DoctorInfo;
import com.melraro.base.model.Hospital;
import com.melraro.base.model.Location;
import com.melraro.base.model.Office;
import com.melraro.base.model.Poffice;
import com.melraro.base.model.Province;
import com.melraro.base.model.Rank;
import com.melraro.base.model.UserInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

    /**
     * Success value for msg.what in the "err" and "stat" shapes only; the NetResultCode shape
     * takes its what from NetResultCode.getValue instead.
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * Plain failure value, used for "err":1, for "stat":false with a code other than 301000 or
     * 150204, and for a ClassCastException.
     */
    public static final int RESUTL_FAILED = -1;

    /**
     * Local value 3 reported when a "stat":false response carries server code 301000; it is not
     * the server code itself.
     */
    public static final int RESUTL_FAILED_301000 = 3;

    /**
     * Unlike the 301000 case, this constant equals the server code, so the parsed code is compared
     * with it directly and passed through unchanged.
     */
    public static final int RESUTL_FAILED_150204 = 150204;

    /**
     * Set only when the result string is null or empty, before any JSON parsing is attempted.
     */
    public static final int RESUTL_FAILED_EMPTY = 2;

    /**
     * Set when the text is not a parseable JSON object, or when the object has none of the three
     * recognised envelope shapes.
     */
    public static final int RESUTL_FAILED_JSONERROR = 5;

    private static final String TAG = "MessageUtil";

    /**
     * Created lazily by parseUserInfo and shared by all later calls of that method.
     */
    private static JSONUtil jsonUtil;


    /**
     * JSON keys of the response envelopes: "err" holds an integer result in one shape, "stat" a
     * boolean in another, and "data" and "msg" hold the payload and the readable text.
     */
    public static String RESPONSE_ERR_V3 = "err";
    public static String RESPONSE_STATUS = "stat";
    public static String RESPONSE_MESSAGE = "msg";
    public static String RESPONSE_CODE = "code";
    public static String RESPONSE_DATA = "data";
    public static String RESPONSE_TOKEN = "token";
    public static String RESPONSE_USERINFO = "userinfo";
    public static String RESPONSE_USERINFO_USERID = "user_id";

    /**
     * Turns a raw server response into a Message. what holds one of the RESULT_/RESUTL_ codes or a
     * NetResultCode value, and obj holds the payload or a readable message. Three envelope shapes
     * are tried in a fixed order: a code read by NetResultCode, then an integer "err", then a
     * boolean "stat". A response carrying more than one is read by the first match only, except
     * that a code beside "stat":false is left to the later shapes, which read 301000 and 150204.
     */
    public static Message genMessage(String result, Context context) {
        // msg.what stays 0 when "err" is present but is neither 0 nor 1, because that branch then
        // sets nothing; for example {"err":2} returns what 0 and obj null.
        Message msg = new Message();
        if (TextUtils.isEmpty(result)) {
            msg.what = RESUTL_FAILED_EMPTY;
        } else {
            try {
                // Text that is valid JSON but not an object, such as an array, throws
                // JSONException here and ends as RESUTL_FAILED_JSONERROR.
                JSONObject object = new JSONObject(result);

                String code = NetResultCode.getCode(object);
                String err_msg = NetResultCode.getMsg(object);
                // optBoolean defaults to true, so a missing "stat" lets a code-bearing response
                // take this branch; only an explicit "stat":false sends it on to the "err" and
                // "stat" checks below.
                if (!TextUtils.isEmpty(code) && object.optBoolean(RESPONSE_STATUS, true)) {
                    NetResultCode netResultCode = NetResultCode.getType(code);
                    // For any type other than RESULT_SUCCESS, no payload is read, and obj can only
                    // receive err_msg.
                    msg.what = netResultCode.getValue();

                    if (netResultCode == NetResultCode.RESULT_SUCCESS) {
                        // opt returns null only for a missing key; an explicit JSON null comes
                        // back as JSONObject.NULL, which is stored as obj and stops err_msg from
                        // being used.
                        Object obj = object.opt("data");
                        if (obj != null) {
                            msg.obj = obj;
                            if (obj instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) obj;
                                // Profile side effects (UserData, token, database) run before the
                                // Message is even returned to the caller.
                                parseUserInfoAndDoctorInfo(context, jsonObject);
                            }
                        }
                    }

                    // Failures, and successes without data, still carry the server's text so
                    // callers can show it.
                    if (msg.obj == null && !TextUtils.isEmpty(err_msg)) {
                        msg.obj = err_msg;
                    }
                } else if (!object.isNull(RESPONSE_ERR_V3)) {
                    // getInt accepts a number or a numeric string such as "0"; any other value
                    // throws JSONException and is reported as RESUTL_FAILED_JSONERROR.
                    int err = object.getInt(RESPONSE_ERR_V3);
                    if (err == 0) {
                        msg.what = RESULT_SUCCESS;
                        if (!object.isNull(RESPONSE_DATA)) {
                            Object data = object.get(RESPONSE_DATA);
                            if (data != null) {
                                if (data instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) data;
                                    parseUserInfoAndDoctorInfo(context, jsonObject);
                                }
                                // In this shape the payload is stored whatever its type: object,
                                // array, string or number.
                                msg.obj = object.get(RESPONSE_DATA);
                            } else {
                                if (!object.isNull(RESPONSE_MESSAGE)) {
                                    String message = object.getString(RESPONSE_MESSAGE);
                                    if (!TextUtils.isEmpty(message))
                                        msg.obj = message;
                                }
                            }
                        } else {
                            if (!object.isNull(RESPONSE_MESSAGE)) {
                                String message = object.getString(RESPONSE_MESSAGE);
                                if (!TextUtils.isEmpty(message))
                                    msg.obj = message;
                            }
                        }
                    } else if (err == 1) {
                        // "msg" is optional here; without it obj stays null and the caller gets
                        // only the failure code.
                        msg.what = RESUTL_FAILED;
                        if (!object.isNull(RESPONSE_MESSAGE)) {
                            String message = object.getString(RESPONSE_MESSAGE);
                            if (!TextUtils.isEmpty(message))
                                msg.obj = message;
                        }
                    }
                } else if (!object.isNull(RESPONSE_STATUS)) {
                    // getBoolean accepts true/false or the strings "true"/"false"; anything else
                    // throws and ends as RESUTL_FAILED_JSONERROR.
                    boolean status = object.getBoolean(RESPONSE_STATUS);
                    if (status) {
                        msg.what = RESULT_SUCCESS;
                        if (!object.isNull(RESPONSE_DATA)) {
                            // Only a JSONObject or JSONArray payload becomes obj in this shape; a
                            // string or number payload leaves obj null, and "msg" is not consulted
                            // as a fallback.
                            Object dataObject = object.get(RESPONSE_DATA);
                            if (dataObject != null) {
                                if (dataObject instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) dataObject;
                                    parseUserInfoAndDoctorInfo(context, jsonObject);
                                    msg.obj = jsonObject;
                                } else if (dataObject instanceof JSONArray) {
                                    // Arrays are passed through without profile parsing, since
                                    // parseUserInfoAndDoctorInfo needs an object.
                                    msg.obj = dataObject;
                                }
                            }
                        } else {
                            if (!object.isNull(RESPONSE_MESSAGE)) {
                                msg.obj = object.getString(RESPONSE_MESSAGE);
                            }
                        }
                    } else {
                        // getString throws when "msg" is missing, so a false status without "msg"
                        // is reported as RESUTL_FAILED_JSONERROR rather than a failure with
                        // ErrorCode text.
                        String message = object.getString(RESPONSE_MESSAGE);

                        // errorCode stays 0 when "code" is missing or not numeric, and the
                        // swallowed exception keeps the message path going; for example
                        // {"stat":false,"msg":"","code":"x"} gives what RESUTL_FAILED and obj
                        // ErrorCode.getErrorMsg(0).
                        int errorCode = 0;
                        try {
                            errorCode = object.getInt(RESPONSE_CODE);
                        } catch (Exception e) {
                        }

                        LogUtil.e(TAG, "##-->>errorCode:" + errorCode);

                        // Trace: code 301000 gives what 3, code 150204 gives what 150204, and any
                        // other code, including 0, gives what -1.
                        if (errorCode == 301000) {
                            msg.what = RESUTL_FAILED_301000;
                        } else if (errorCode == RESUTL_FAILED_150204) {
                            msg.what = RESUTL_FAILED_150204;
                        } else {
                            msg.what = RESUTL_FAILED;
                        }
                        // An empty server message is replaced by the text ErrorCode maps to this
                        // code, so obj is filled whenever ErrorCode returns text.
                        if (StringUtil.isEmpty(message)) {
                            message = ErrorCode.getErrorMsg(errorCode);
                        }
                        msg.obj = message;
                    }
                } else {
                    // A JSON object with no usable code, "err" or "stat" counts as a format error,
                    // and obj stays null.
                    msg.what = RESUTL_FAILED_JSONERROR;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // obj joins the ErrorCode text for 0 with the parser's own message, separated by a
                // colon.
                msg.what = RESUTL_FAILED_JSONERROR;
                msg.obj = ErrorCode.getErrorMsg(0) + ":" + e.getMessage();
            } catch (ClassCastException e) {
                e.printStackTrace();
                // Same message format as the JSON error, but reported as a plain failure instead
                // of a format error.
                msg.what = RESUTL_FAILED;
                msg.obj = ErrorCode.getErrorMsg(0) + ":" + e.getMessage();
            }
        }

        return msg;
    }

    /**
     * Reads "doctorinfo" when the app runs as the doctor client and "userinfo" otherwise, and does
     * nothing unless that object holds a non-null "user_id". It then sets the UserData statics,
     * applies the token and saves the five fields. Every exception is swallowed, so genMessage
     * never fails because of this step; statics already assigned before a failure keep their new
     * values.
     */
    private static void parseUserInfoAndDoctorInfo(Context context, JSONObject jsonObject) {
        try {
            if (isDoctor(context)) {
                if (!jsonObject.isNull("doctorinfo")) {
                    // getJSONObject throws when "doctorinfo" is not an object, for example an
                    // empty array; the catch below then leaves UserData untouched.
                    if (!jsonObject.getJSONObject("doctorinfo").isNull("user_id")) {
                        JSONObject doctorinfoJsonObject = jsonObject.optJSONObject("doctorinfo");

                        String userId = doctorinfoJsonObject.getString("user_id");
                        String userRealname = doctorinfoJsonObject.optString("realname");
                        doctorinfoJsonObject.optString("birthday");
                        String userGender = doctorinfoJsonObject.optString("gender");
                        String user_age = doctorinfoJsonObject.optString("age");

                        UserData.userId = userId;
                        UserData.userRealName = userRealname;
                        UserData.user_gender = userGender;
                        UserData.user_age = user_age;

                        ApplicationConstants.getInstant(context);

                        // The token sits beside "doctorinfo" in the payload, not inside it. When
                        // it is absent, UserData.userToken keeps its previous value, and that
                        // older value is what gets saved.
                        if (!jsonObject.isNull(RESPONSE_TOKEN)) {
                            String userToken = jsonObject.getString("token");
                            HttpClientUtil.setToken(userToken, userId, context);
                            UserData.userToken = userToken;
                        }
                        // optString yields an empty string for a missing realname, gender or age,
                        // so saveData always receives all five keys, some possibly empty.
                        UserDataService userDataService = new UserDataService(context);
                        Map<String, String> userMap = new HashMap<String, String>();
                        userMap.put("user_id", userId);
                        userMap.put("user_realname", userRealname);
                        userMap.put("user_token", UserData.userToken);

                        userMap.put("user_gender", UserData.user_gender);
                        userMap.put("user_age", UserData.user_age);
                        userDataService.saveData(userMap);
                    }
                }
            } else if (!jsonObject.isNull(RESPONSE_USERINFO)) {
                // Same steps as the doctor branch, but keyed on "userinfo"; a non-object
                // "userinfo" throws and is swallowed the same way.
                if (!jsonObject.getJSONObject("userinfo").isNull(RESPONSE_USERINFO_USERID)) {
                    JSONObject userinfoJsonObject = jsonObject.optJSONObject("userinfo");

                    String userId = userinfoJsonObject.getString("user_id");
                    String userRealname = userinfoJsonObject.optString("realname");
                    userinfoJsonObject.optString("birthday");
                    String userGender = userinfoJsonObject.optString("gender");
                    String user_age = userinfoJsonObject.optString("age");

                    UserData.userId = userId;
                    UserData.userRealName = userRealname;
                    UserData.user_gender = userGender;
                    UserData.user_age = user_age;

                    ApplicationConstants.getInstant(context);

                    // As above, a missing top-level token keeps the earlier UserData.userToken,
                    // which is then persisted.
                    if (!jsonObject.isNull(RESPONSE_TOKEN)) {
                        String userToken = jsonObject.getString("token");
                        HttpClientUtil.setToken(userToken, userId, context);
                        UserData.userToken = userToken;
                    }
                    // Persists the same five keys as the doctor branch, in the same form.
                    UserDataService userDataService = new UserDataService(context);
                    Map<String, String> userMap = new HashMap<String, String>();
                    userMap.put("user_id", userId);
                    userMap.put("user_realname", userRealname);
                    userMap.put("user_token", UserData.userToken);

                    userMap.put("user_gender", UserData.user_gender);
                    userMap.put("user_age", UserData.user_age);
                    userDataService.saveData(userMap);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Unlike the Context-taking parse methods, this builds a complete new UserInfo through
     * JSONUtil and replaces the stored one, so fields absent from this JSON are not carried over
     * from the old profile.
     */
    public static void parseUserInfo(JSONObject jsonObject, Context context) throws JSONException {

        // Built once from the first caller's application context and reused for every later call.
        if (null == jsonUtil) {
            jsonUtil = new JSONUtil(context.getApplicationContext());
        }

        DaoDoctorInfo mDoctorInfo = null;
        // The whole object, not a nested "userinfo", is read as the user record.
        DaoUserInfo mUserInfo = jsonUtil.JSONToDaoUserInfo(jsonObject);

        // An empty doctor record arrives as an empty array, whose string form is "[]"; this check
        // keeps getJSONObject from throwing on it, and mDoctorInfo stays null.
        if (!jsonObject.isNull("doctorinfo") && !"[]".equals(jsonObject.getString("doctorinfo"))) {
            JSONObject doctorinfoJsonObject = jsonObject.getJSONObject("doctorinfo");
            mDoctorInfo = jsonUtil.JSONToDaoDoctorInfo(doctorinfoJsonObject);
        }

        // A null mDoctorInfo is passed through as is when the user has no doctor record.
        UserInfo mUserInfoModel = jsonUtil.DaoUserInfoToUserInfo(mUserInfo, mDoctorInfo);

        ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
        // Must run last so the stored profile changes only after every conversion above has
        // succeeded; a JSONException leaves the old one in place.
        applicationConstants.setUserInfo(mUserInfoModel);
    }

    /**
     * 将Json转换成UserInfo对象
     *
     * @param jsonObject
     * @param context
     * @return
     */
    public static UserInfo jsonToUserInfo(JSONObject jsonObject, Context context) {
        // Reads camelCase keys, each optional, and returns whatever was filled before any failure,
        // since exceptions are swallowed. For example, if "location" is not an object,
        // getJSONObject throws first and the returned UserInfo has no fields set at all.
        UserInfo mUserInfo = new UserInfo();
        try {
            // parse userinfo
            if (!jsonObject.isNull("location")) {
                // Runs before the scalar fields, so a malformed location also skips userId and
                // everything after it.
                parseLocation(jsonObject.getJSONObject("location"), mUserInfo);
            }

            if (!jsonObject.isNull("userId"))
                mUserInfo.setUserId(jsonObject.getString("userId"));

            if (!jsonObject.isNull("email"))
                mUserInfo.setEmail(jsonObject.getString("email"));

            if (!jsonObject.isNull("nickName"))
                mUserInfo.setNickName(jsonObject.getString("nickName"));

            if (!jsonObject.isNull("telephone"))
                mUserInfo.setTelphone(jsonObject.getString("telephone"));

            if (!jsonObject.isNull("country"))
                mUserInfo.setCountry(jsonObject.getString("country"));

            if (!jsonObject.isNull("realName"))
                mUserInfo.setRealName(jsonObject.getString("realName"));

            if (!jsonObject.isNull("gender"))
                mUserInfo.setGender(jsonObject.getString("gender"));

            if (!jsonObject.isNull("regIp"))
                mUserInfo.setRegIp(jsonObject.getString("regIp"));

            if (!jsonObject.isNull("head"))
                mUserInfo.setHead(jsonObject.getString("head"));

            if (!jsonObject.isNull("birthday"))
                mUserInfo.setBirthday(jsonObject.getString("birthday"));

            if (!jsonObject.isNull("balance"))
                mUserInfo.setBalance(jsonObject.getString("balance"));

            // Uses the camelCase doctor parser, matching the camelCase keys of this record.
            if (!jsonObject.isNull("doctorinfo")) {
                parseDoctorInfoUserInfo(jsonObject.getJSONObject("doctorinfo"), mUserInfo);
            }

        } catch (Exception e) {
        }
        return mUserInfo;
    }

    /**
     * Merges into the UserInfo's current Location, so a province or city missing from the JSON
     * keeps its earlier value.
     */
    private static void parseLocation(JSONObject jsonObject, UserInfo mUserInfo) throws JSONException {
        Location mLocation = mUserInfo.getLocation();

        if (mLocation == null) {
            mLocation = new Location();
        }

        Province mProvine = mLocation.getProvince();
        if (mProvine == null)
            mProvine = new Province();

        // Province and City are updated through the Location, and each is created only when
        // absent.
        if (!jsonObject.isNull("province")) {
            parseProvince(jsonObject.getJSONObject("province"), mLocation);
        }

        if (!jsonObject.isNull("city")) {
            parseCity(jsonObject.getJSONObject("city"), mLocation);
        }

        // Needed when the Location was newly created above; for an existing one it stores the same
        // object back.
        mUserInfo.setLocation(mLocation);

    }

    /**
     * Overload for a Hospital's location, with the same merge rules as the UserInfo version.
     */
    private static void parseLocation(JSONObject jsonObject, Hospital mHospital) throws JSONException {
        Location mLocation = mHospital.getLocation();

        if (mLocation == null) {
            mLocation = new Location();
        }

        Province mProvine = mLocation.getProvince();
        if (mProvine == null)
            mProvine = new Province();

        if (!jsonObject.isNull("province")) {
            parseProvince(jsonObject.getJSONObject("province"), mLocation);
        }

        if (!jsonObject.isNull("city")) {
            parseCity(jsonObject.getJSONObject("city"), mLocation);
        }

        mHospital.setLocation(mLocation);

    }

    /**
     * Both "code" and "title" are optional; a missing key leaves the existing Province value
     * unchanged.
     */
    private static void parseProvince(JSONObject temp, Location mLocation) throws JSONException {
        Province mProvince = mLocation.getProvince();
        if (mProvince == null)
            mProvince = new Province();
        if (!temp.isNull("code"))
            mProvince.setCode(temp.getString("code"));

        if (!temp.isNull("title"))
            mProvince.setTitle(temp.getString("title"));
        mLocation.setProvince(mProvince);
    }

    /**
     * Same merge as parseProvince, applied to the Location's City.
     */
    private static void parseCity(JSONObject temp, Location mLocation) throws JSONException {
        City mCity = mLocation.getCity();
        if (mCity == null)
            mCity = new City();
        if (!temp.isNull("code"))
            mCity.setCode(temp.getString("code"));

        if (!temp.isNull("title"))
            mCity.setTitle(temp.getString("title"));
        mLocation.setCity(mCity);
    }

    /**
     * Parses a snake_case doctor record into the UserInfo's DoctorInfo, reusing the existing one
     * when present. Nested hospital, poffice, office and rank are merged through the private
     * helpers.
     */
    public static void parseDoctorInfo(JSONObject jsonObject, UserInfo mUserInfo) throws JSONException {
        DoctorInfo mDoctorInfo = mUserInfo.getDoctorInfo();
        if (mDoctorInfo == null)
            mDoctorInfo = new DoctorInfo();

        if (!jsonObject.isNull("doctor_id"))
            mDoctorInfo.setDoctorId(jsonObject.getString("doctor_id"));

        if (!jsonObject.isNull("user_id"))
            mDoctorInfo.setUserId(jsonObject.getString("user_id"));

        // Empty nested records arrive as "[]" and are skipped; a non-empty array would make
        // getJSONObject throw JSONException to the caller.
        if (!jsonObject.isNull("hospital") && !"[]".equals(jsonObject.getString("hospital"))) {
            parseHospital(jsonObject.getJSONObject("hospital"), mDoctorInfo);
        }

        if (!jsonObject.isNull("poffice") && !"[]".equals(jsonObject.getString("poffice"))) {
            parsePoffice(jsonObject.getJSONObject("poffice"), mDoctorInfo);
        }

        if (!jsonObject.isNull("office") && !"[]".equals(jsonObject.getString("office"))) {
            parseOffice(jsonObject.getJSONObject("office"), mDoctorInfo);
        }

        if (!jsonObject.isNull("rank") && !"[]".equals(jsonObject.getString("rank"))) {
            parseRank(jsonObject.getJSONObject("rank"), mDoctorInfo);
        }

        if (!jsonObject.isNull("created_time"))
            mDoctorInfo.setCreatedTime(jsonObject.getString("created_time"));

        if (!jsonObject.isNull("is_verified"))
            mDoctorInfo.setIsVerified(jsonObject.getString("is_verified"));

        // Keeps the first five characters, for example "08:30:00" becomes "08:30"; a non-empty
        // value shorter than five characters throws StringIndexOutOfBoundsException, which is not
        // a JSONException.
        if (!jsonObject.isNull("start_time") && StringUtil.isNotEmpty(jsonObject.getString("start_time")))
            mDoctorInfo.setStartTime(jsonObject.getString("start_time").substring(0, 5));

        if (!jsonObject.isNull("end_time") && StringUtil.isNotEmpty(jsonObject.getString("end_time")))
            mDoctorInfo.setEndTime(jsonObject.getString("end_time").substring(0, 5));

        if (!jsonObject.isNull("tel_price_id"))
            mDoctorInfo.setTelPriceId(jsonObject.getString("tel_price_id"));

        if (!jsonObject.isNull("talk_price_id"))
            mDoctorInfo.setTalkPriceId(jsonObject.getString("talk_price_id"));

        if (!jsonObject.isNull("tel_price"))
            mDoctorInfo.setTelPrice(jsonObject.getString("tel_price"));

        if (!jsonObject.isNull("tel_unit"))
            mDoctorInfo.setTelUnit(jsonObject.getString("tel_unit"));

        if (!jsonObject.isNull("talk_price"))
            mDoctorInfo.setTalkPrice(jsonObject.getString("talk_price"));

        if (!jsonObject.isNull("talk_unit"))
            mDoctorInfo.setTalkUnit(jsonObject.getString("talk_unit"));

        // Stores the DoctorInfo back so a newly created one becomes attached to the UserInfo.
        mUserInfo.setDoctorInfo(mDoctorInfo);
    }

    // 解析doctorInfo
    public static void parseDoctorInfoUserInfo(JSONObject jsonObject, UserInfo mUserInfo) throws JSONException {
        // Same merge as parseDoctorInfo(JSONObject, UserInfo) but with camelCase keys such as
        // "doctorId" and "startTime", and with the hospital read by parseHospitalUserInfo, which
        // expects "hospitalId".
        DoctorInfo doctorInfo = mUserInfo.getDoctorInfo();
        if (doctorInfo == null)
            doctorInfo = new DoctorInfo();

        if (!jsonObject.isNull("doctorId"))
            doctorInfo.setDoctorId(jsonObject.getString("doctorId"));

        if (!jsonObject.isNull("userId"))
            doctorInfo.setUserId(jsonObject.getString("userId"));

        // Same "[]" guard as the snake_case version; only a JSON object reaches the hospital
        // parser.
        if (!jsonObject.isNull("hospital") && !"[]".equals(jsonObject.getString("hospital"))) {
            parseHospitalUserInfo(jsonObject.getJSONObject("hospital"), doctorInfo);
        }

        if (!jsonObject.isNull("poffice") && !"[]".equals(jsonObject.getString("poffice"))) {
            parsePoffice(jsonObject.getJSONObject("poffice"), doctorInfo);
        }

        if (!jsonObject.isNull("office") && !"[]".equals(jsonObject.getString("office"))) {
            parseOffice(jsonObject.getJSONObject("office"), doctorInfo);
        }

        if (!jsonObject.isNull("rank") && !"[]".equals(jsonObject.getString("rank"))) {
            parseRank(jsonObject.getJSONObject("rank"), doctorInfo);
        }

        if (!jsonObject.isNull("createdTime"))
            doctorInfo.setCreatedTime(jsonObject.getString("createdTime"));

        if (!jsonObject.isNull("isVerified"))
            doctorInfo.setIsVerified(jsonObject.getString("isVerified"));

        // Same five-character cut as the snake_case version, with the same failure on shorter
        // non-empty values.
        if (!jsonObject.isNull("startTime") && StringUtil.isNotEmpty(jsonObject.getString("startTime")))
            doctorInfo.setStartTime(jsonObject.getString("startTime").substring(0, 5));

        if (!jsonObject.isNull("endTime") && StringUtil.isNotEmpty(jsonObject.getString("endTime")))
            doctorInfo.setEndTime(jsonObject.getString("endTime").substring(0, 5));

        if (!jsonObject.isNull("telPriceId"))
            doctorInfo.setTelPriceId(jsonObject.getString("telPriceId"));

        if (!jsonObject.isNull("talkPriceId"))
            doctorInfo.setTalkPriceId(jsonObject.getString("talkPriceId"));

        if (!jsonObject.isNull("telPrice"))
            doctorInfo.setTelPrice(jsonObject.getString("telPrice"));

        if (!jsonObject.isNull("telUnit"))
            doctorInfo.setTelUnit(jsonObject.getString("telUnit"));

        if (!jsonObject.isNull("talkPrice"))
            doctorInfo.setTalkPrice(jsonObject.getString("talkPrice"));

        if (!jsonObject.isNull("talkUnit"))
            doctorInfo.setTalkUnit(jsonObject.getString("talkUnit"));

        mUserInfo.setDoctorInfo(doctorInfo);
    }

    // 解析Hospital
    private static void parseHospitalUserInfo(JSONObject jsonObject, DoctorInfo mDoctorInfo) throws JSONException {
        // camelCase counterpart of parseHospital: the id comes from "hospitalId", and "title" is
        // stored through setHospital.
        Hospital mHospital = mDoctorInfo.getHospital();

        if (mHospital == null) {
            mHospital = new Hospital();
        }

        if (!jsonObject.isNull("hospitalId"))
            mHospital.setHospitalId(jsonObject.getString("hospitalId"));

        if (!jsonObject.isNull("title"))
            mHospital.setHospital(jsonObject.getString("title"));

        if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
            parseLocation(jsonObject.getJSONObject("location"), mHospital);
        }

        mDoctorInfo.setHospital(mHospital);
    }

    /**
     * snake_case hospital record: the id comes from "hospital_id", and the location is merged with
     * the Hospital overload of parseLocation.
     */
    private static void parseHospital(JSONObject jsonObject, DoctorInfo mDoctorInfo) throws JSONException {
        Hospital mHospital = mDoctorInfo.getHospital();

        if (mHospital == null) {
            mHospital = new Hospital();
        }

        if (!jsonObject.isNull("hospital_id"))
            mHospital.setHospitalId(jsonObject.getString("hospital_id"));

        if (!jsonObject.isNull("title"))
            mHospital.setHospital(jsonObject.getString("title"));

        if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
            parseLocation(jsonObject.getJSONObject("location"), mHospital);
        }

        mDoctorInfo.setHospital(mHospital);
    }

    /**
     * Merges "id" and "title" into the existing Poffice, creating it only when the DoctorInfo has
     * none.
     */
    private static void parsePoffice(JSONObject jsonObeect, DoctorInfo mDoctorInfo) throws JSONException {
        Poffice mPoffice = mDoctorInfo.getPoffice();
        if (mPoffice == null)
            mPoffice = new Poffice();

        if (!jsonObeect.isNull("id"))
            mPoffice.setId(jsonObeect.getString("id"));

        if (!jsonObeect.isNull("title"))
            mPoffice.setTitle(jsonObeect.getString("title"));

        mDoctorInfo.setPoffice(mPoffice);
    }

    /**
     * Same merge as parsePoffice, applied to the Office.
     */
    private static void parseOffice(JSONObject jsonObeect, DoctorInfo mDoctorInfo) throws JSONException {
        Office mOffice = mDoctorInfo.getOffice();
        if (mOffice == null)
            mOffice = new Office();

        if (!jsonObeect.isNull("id"))
            mOffice.setId(jsonObeect.getString("id"));

        if (!jsonObeect.isNull("title"))
            mOffice.setTitle(jsonObeect.getString("title"));

        mDoctorInfo.setOffice(mOffice);
    }

    /**
     * Same merge as parsePoffice, applied to the Rank.
     */
    private static void parseRank(JSONObject jsonObject, DoctorInfo mDoctorInfo) throws JSONException {
        Rank mRank = mDoctorInfo.getRank();
        if (mRank == null)
            mRank = new Rank();

        if (!jsonObject.isNull("id"))
            mRank.setId(jsonObject.getString("id"));

        if (!jsonObject.isNull("title"))
            mRank.setTitle(jsonObject.getString("title"));

        mDoctorInfo.setRank(mRank);
    }

    /**
     * Context overload: merges a snake_case hospital into the stored profile. getUserInfo() must
     * return a UserInfo here, or this line throws NullPointerException.
     */
    public static void parseHospital(JSONObject jsonObject, Context context) throws JSONException {
        ApplicationConstants mApplicationConstants = ApplicationConstants.getInstant(context);

        // A missing DoctorInfo is created so the hospital can still be stored on the profile.
        DoctorInfo mDoctorInfo = mApplicationConstants.getUserInfo().getDoctorInfo();

        if (mDoctorInfo == null) {
            mDoctorInfo = new DoctorInfo();
        }

        Hospital mHospital = mDoctorInfo.getHospital();

        if (mHospital == null) {
            mHospital = new Hospital();
        }

        if (!jsonObject.isNull("hospital_id"))
            mHospital.setHospitalId(jsonObject.getString("hospital_id"));

        if (!jsonObject.isNull("title"))
            mHospital.setHospital(jsonObject.getString("title"));

        if (!jsonObject.isNull("location") && !"[]".equals(jsonObject.getString("location"))) {
            parseLocation(jsonObject.getJSONObject("location"), mHospital);
        }

        mDoctorInfo.setHospital(mHospital);

        UserInfo mUserInfo = mApplicationConstants.getUserInfo();
        // Attaching the DoctorInfo and calling setUserInfo again makes a newly created DoctorInfo
        // part of the stored profile.
        mUserInfo.setDoctorInfo(mDoctorInfo);
        mApplicationConstants.setUserInfo(mUserInfo);

    }

    /**
     * Same pattern as parseHospital(JSONObject, Context): merges "id" and "title" into the stored
     * profile's Poffice and writes the profile back.
     */
    public static void parsePoffice(JSONObject jsonObeect, Context context) throws JSONException {
        ApplicationConstants mApplicationConstants = ApplicationConstants.getInstant(context);

        DoctorInfo mDoctorInfo = mApplicationConstants.getUserInfo().getDoctorInfo();

        if (mDoctorInfo == null) {
            mDoctorInfo = new DoctorInfo();
        }

        Poffice mPoffice = mDoctorInfo.getPoffice();
        if (mPoffice == null) {
            mPoffice = new Poffice();
        }

        if (!jsonObeect.isNull("id"))
            mPoffice.setId(jsonObeect.getString("id"));

        if (!jsonObeect.isNull("title"))
            mPoffice.setTitle(jsonObeect.getString("title"));

        mDoctorInfo.setPoffice(mPoffice);

        UserInfo mUserInfo = mApplicationConstants.getUserInfo();
        mUserInfo.setDoctorInfo(mDoctorInfo);
        mApplicationConstants.setUserInfo(mUserInfo);

    }

    /**
     * Same pattern as parsePoffice(JSONObject, Context), applied to the stored profile's Office.
     */
    public static void parseOffice(JSONObject jsonObeect, Context context) throws JSONException {
        ApplicationConstants mApplicationConstants = ApplicationConstants.getInstant(context);

        DoctorInfo mDoctorInfo = mApplicationConstants.getUserInfo().getDoctorInfo();

        if (mDoctorInfo == null) {
            mDoctorInfo = new DoctorInfo();
        }

        Office mOffice = mDoctorInfo.getOffice();
        if (mOffice == null)
            mOffice = new Office();

        if (!jsonObeect.isNull("id"))
            mOffice.setId(jsonObeect.getString("id"));

        if (!jsonObeect.isNull("title"))
            mOffice.setTitle(jsonObeect.getString("title"));

        mDoctorInfo.setOffice(mOffice);

        UserInfo mUserInfo = mApplicationConstants.getUserInfo();
        mUserInfo.setDoctorInfo(mDoctorInfo);
        mApplicationConstants.setUserInfo(mUserInfo);

    }

    /**
     * Same pattern as parsePoffice(JSONObject, Context), applied to the stored profile's Rank.
     */
    public static void parseRank(JSONObject jsonObeect, Context context) throws JSONException {
        ApplicationConstants mApplicationConstants = ApplicationConstants.getInstant(context);

        DoctorInfo mDoctorInfo = mApplicationConstants.getUserInfo().getDoctorInfo();

        if (mDoctorInfo == null) {
            mDoctorInfo = new DoctorInfo();
        }

        Rank mRank = mDoctorInfo.getRank();
        if (mRank == null)
            mRank = new Rank();

        if (!jsonObeect.isNull("id"))
            mRank.setId(jsonObeect.getString("id"));

        if (!jsonObeect.isNull("title"))
            mRank.setTitle(jsonObeect.getString("title"));

        mDoctorInfo.setRank(mRank);

        UserInfo mUserInfo = mApplicationConstants.getUserInfo();
        mUserInfo.setDoctorInfo(mDoctorInfo);
        mApplicationConstants.setUserInfo(mUserInfo);
    }

    /**
     * True only when the manifest client value is exactly "1"; any other value, including null,
     * selects the "userinfo" branch in parseUserInfoAndDoctorInfo.
     */
    protected static boolean isDoctor(Context context) {
        return "1".equals(ManifestUtil.getClient(context));
    }

    /**
     * Merges a flat snake_case doctor record into the stored profile. Each field is applied only
     * when present and non-empty, so an empty string never clears a stored value. Unlike
     * parseDoctorInfo(JSONObject, UserInfo), start and end times are stored whole rather than cut
     * to five characters.
     */
    public static void parseDoctorInfo(JSONObject jsonObject, Context context) throws JSONException {
        ApplicationConstants mApplicationConstants = ApplicationConstants.getInstant(context);
        UserInfo mUserInfo = mApplicationConstants.getUserInfo();
        DoctorInfo mDoctorInfo = mUserInfo.getDoctorInfo();
        if (mDoctorInfo == null)
            mDoctorInfo = new DoctorInfo();
        // Several keys map to differently named fields: "plus_enable" goes to setIs_plus_sign and
        // "description" goes to setGoodat.
        if (!jsonObject.isNull("is_volunteer")) {
            String is_volunteer = jsonObject.getString("is_volunteer");
            if (!TextUtils.isEmpty(is_volunteer))
                mDoctorInfo.setIs_volunteer(is_volunteer);
        }
        if (!jsonObject.isNull("plus_price_title")) {
            String plus_price_title = jsonObject.getString("plus_price_title");
            if (!TextUtils.isEmpty(plus_price_title))
                mDoctorInfo.setPlus_price_title(plus_price_title);
        }
        if (!jsonObject.isNull("plus_enable")) {
            String plus_sign = jsonObject.getString("plus_enable");
            if (!TextUtils.isEmpty(plus_sign))
                mDoctorInfo.setIs_plus_sign(plus_sign);
        }
        if (!jsonObject.isNull("tel_enable")) {
            String tel_enable = jsonObject.getString("tel_enable");
            if (!TextUtils.isEmpty(tel_enable))
                mDoctorInfo.setTel_enable(tel_enable);
        }
        if (!jsonObject.isNull("is_verified")) {
            String is_verified = jsonObject.getString("is_verified");
            if (!TextUtils.isEmpty(is_verified))
                mDoctorInfo.setIsVerified(is_verified);
        }
        if (!jsonObject.isNull("talk_enable")) {
            String talk_enable = jsonObject.getString("talk_enable");
            if (!TextUtils.isEmpty(talk_enable))
                mDoctorInfo.setTalk_enable(talk_enable);
        }
        if (!jsonObject.isNull("doctor_id")) {
            String doctor_id = jsonObject.getString("doctor_id");
            if (!TextUtils.isEmpty(doctor_id))
                mDoctorInfo.setDoctorId(doctor_id);
        }
        if (!jsonObject.isNull("tel_price_title")) {
            String tel_price_title = jsonObject.getString("tel_price_title");
            if (!TextUtils.isEmpty(tel_price_title))
                mDoctorInfo.setTel_price_title(tel_price_title);
        }
        if (!jsonObject.isNull("income_per")) {
            String income_per = jsonObject.getString("income_per");
            if (!TextUtils.isEmpty(income_per))
                mDoctorInfo.setIncome_per(income_per);
        }
        if (!jsonObject.isNull("verified_time")) {
            String verified_time = jsonObject.getString("verified_time");
            if (!TextUtils.isEmpty(verified_time))
                mDoctorInfo.setVerified_time(verified_time);
        }
        if (!jsonObject.isNull("tel_price_id")) {
            String tel_price_id = jsonObject.getString("tel_price_id");
            if (!TextUtils.isEmpty(tel_price_id))
                mDoctorInfo.setTelPriceId(tel_price_id);
        }
        if (!jsonObject.isNull("talk_price_title")) {
            String talk_price_title = jsonObject.getString("talk_price_title");
            if (!TextUtils.isEmpty(talk_price_title))
                mDoctorInfo.setTalk_price_title(talk_price_title);
        }
        // Here "poffice", "office" and "hospital" are plain id strings, not objects. They are
        // written into the Poffice, Office and Hospital, which are created when absent.
        if (!jsonObject.isNull("poffice")) {
            String pofficeId = jsonObject.getString("poffice");
            if (!TextUtils.isEmpty(pofficeId)) {
                if (mDoctorInfo.getPoffice() == null)
                    mDoctorInfo.setPoffice(new Poffice());
                mDoctorInfo.getPoffice().setId(pofficeId);
            }
        }
        if (!jsonObject.isNull("description")) {
            String description = jsonObject.getString("description");
            if (!TextUtils.isEmpty(description))
                mDoctorInfo.setGoodat(description);
        }
        if (!jsonObject.isNull("user_id")) {
            String user_id = jsonObject.getString("user_id");
            if (!TextUtils.isEmpty(user_id))
                mUserInfo.setUserId(user_id);
        }
        if (!jsonObject.isNull("plus_price")) {
            // "plus_price" and "plus_price_id" both write the plus price id.
            String plus_price_id = jsonObject.getString("plus_price");
            if (!TextUtils.isEmpty(plus_price_id))
                mDoctorInfo.setPlus_price_id(plus_price_id);
        }
        if (!jsonObject.isNull("order_by")) {
            String order_by = jsonObject.getString("order_by");
            if (!TextUtils.isEmpty(order_by))
                mDoctorInfo.setOrder_by(order_by);
        }
        if (!jsonObject.isNull("talk_unit")) {
            String talk_unit = jsonObject.getString("talk_unit");
            if (!TextUtils.isEmpty(talk_unit))
                mDoctorInfo.setTalkUnit(talk_unit);
        }
        if (!jsonObject.isNull("office")) {
            String officeId = jsonObject.getString("office");
            if (!TextUtils.isEmpty(officeId)) {
                if (mDoctorInfo.getOffice() == null)
                    mDoctorInfo.setOffice(new Office());
                mDoctorInfo.getOffice().setId(officeId);
            }
        }
        // This runs after "plus_price", so when both are non-empty this value wins; for example
        // "plus_price":"3" with "plus_price_id":"7" stores "7".
        if (!jsonObject.isNull("plus_price_id")) {
            String plus_price_id = jsonObject.getString("plus_price_id");
            if (!TextUtils.isEmpty(plus_price_id))
                mDoctorInfo.setPlus_price_id(plus_price_id);
        }
        if (!jsonObject.isNull("talk_price_id")) {
            String talk_price_id = jsonObject.getString("talk_price_id");
            if (!TextUtils.isEmpty(talk_price_id))
                mDoctorInfo.setTalkPriceId(talk_price_id);
        }
        if (!jsonObject.isNull("tel_price")) {
            String tel_price = jsonObject.getString("tel_price");
            if (!TextUtils.isEmpty(tel_price))
                mDoctorInfo.setTelPrice(tel_price);
        }
        // Stored as given, so "08:30:00" stays "08:30:00" here.
        if (!jsonObject.isNull("end_time")) {
            String end_time = jsonObject.getString("end_time");
            if (!TextUtils.isEmpty(end_time))
                mDoctorInfo.setEndTime(end_time);
        }
        if (!jsonObject.isNull("start_time")) {
            String start_time = jsonObject.getString("start_time");
            if (!TextUtils.isEmpty(start_time))
                mDoctorInfo.setStartTime(start_time);
        }
        if (!jsonObject.isNull("talk_price")) {
            String talk_price = jsonObject.getString("talk_price");
            if (!TextUtils.isEmpty(talk_price))
                mDoctorInfo.setTalkPrice(talk_price);
        }
        // user_id and realname go on the UserInfo itself, not on the DoctorInfo.
        if (!jsonObject.isNull("realname")) {
            String realname = jsonObject.getString("realname");
            if (!TextUtils.isEmpty(realname))
                mUserInfo.setRealName(realname);
        }
        if (!jsonObject.isNull("tel_unit")) {
            String tel_unit = jsonObject.getString("tel_unit");
            if (!TextUtils.isEmpty(tel_unit))
                mDoctorInfo.setTelUnit(tel_unit);
        }
        if (!jsonObject.isNull("hospital")) {
            String hospitalId = jsonObject.getString("hospital");
            if (!TextUtils.isEmpty(hospitalId)) {
                if (mDoctorInfo.getHospital() == null)
                    mDoctorInfo.setHospital(new Hospital());
                mDoctorInfo.getHospital().setHospitalId(hospitalId);
            }
        }
        mUserInfo.setDoctorInfo(mDoctorInfo);
        // Writes the merged profile back; a JSONException thrown by any earlier getString skips
        // this call, although fields already set on the shared objects keep their new values.
        ApplicationConstants.getInstant(context).setUserInfo(mUserInfo);
    }
}
