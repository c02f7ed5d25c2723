/*
 * Converts between JSON and the app's models in two ways. The static methods share one Jackson
 * mapper that reads and writes fields by name, and they never throw: on failure they log and
 * return null, an empty list or "". The instance methods use the Context given at construction to
 * build Contact models and greenDAO rows from server replies, store contacts and system notices
 * through the repositories, and keep red-dot lists in shared preferences. Image-dispose records
 * get their names from string resources looked up at runtime. User parsing is handed to a
 * UtilsJsonUserInfo that is created on first use and then reused.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.model.City;
import com.melraro.base.model.Contact;
import com.melraro.base.model.DoctorInfo;
import com.melraro.base.model.Hospital;
import com.melraro.base.model.ImageDisposeBatch;
import com.melraro.base.model.ImageDisposePatientInfo;
import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.base.model.Office;
import com.melraro.base.model.Poffice;
import com.melraro.base.model.Province;
import com.melraro.base.model.Rank;
import com.melraro.base.model.UserInfo;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSystem;
import com.renmetec.kuizhaoyi.utils.UtilsMy;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON of the app. The static part maps JSON onto models by field name (Jackson) and back; the
 * instance part turns server replies into the stored users, contacts and notices.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    /**
     * Unknown JSON keys are ignored, so new server fields don't make reads fail. Null fields are
     * left out when writing. Only fields of any visibility are mapped and getters are ignored, so
     * JSON names are field names.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    /**
     * The Context is used for string resources, shared preferences, repositories and the helper
     * objects.
     */
    private Context context;
    /**
     * Created lazily by getUtilsJsonUserInfo; never use this field directly.
     */
    private UtilsJsonUserInfo utilsJsonUserInfo;

    public JSONUtil(Context context) {
        this.context = context;
    }

    /**
     * null when the JSON does not fit the class.
     */
    public static <T> T format(String json, Class<T> clazz) {
        try {
            // Any exception, such as malformed JSON or a value of the wrong type, is caught here.
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "format(); " + e.toString());
            return null;
        }
    }

    /**
     * An empty list when the JSON is no array of the class.
     */
    public static <T> List<T> formatList(String json, Class<T> clazz) {
        try {
            // The collection type makes the elements instances of clazz; with plain List.class
            // Jackson would give maps instead.
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (Exception e) {
            LogUtil.e(TAG, "formatList(); " + e.toString());
            return new ArrayList<T>();
        }
    }

    /**
     * The object's fields as JSON; "" when it cannot be written.
     */
    public static String parse(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse(); " + e.toString());
            // A string comes back in both cases, so callers cannot tell an empty result from a
            // failure.
            return "";
        }
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    public static JSONArray listToJsonArray(List list) {
        // A null list becomes an empty array, "[]".
        return list == null ? new JSONArray() : new JSONArray(list);
    }

    public static Map<String, Object> jsonObjtoMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The map is shallow: nested objects and arrays stay org.json values, and a JSON null
            // stays JSONObject.NULL.
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    private UtilsJsonUserInfo getUtilsJsonUserInfo() {
        // One helper per JSONUtil, built with the same context.
        if (utilsJsonUserInfo == null) {
            utilsJsonUserInfo = new UtilsJsonUserInfo(context);
        }
        return utilsJsonUserInfo;
    }

    public DaoUserInfo JSONToDaoUserInfo(JSONObject jsonObject) {
        return getUtilsJsonUserInfo().JSONToDaoUserInfo(jsonObject);
    }

    public DaoDoctorInfo JSONToDaoDoctorInfo(JSONObject jsonObject) {
        return getUtilsJsonUserInfo().JSONToDaoDoctorInfo(jsonObject);
    }

    /**
     * The stored user and doctor rows as the app's UserInfo; doctorInfo stays null without a
     * doctor row.
     */
    public UserInfo DaoUserInfoToUserInfo(DaoUserInfo daoUserInfo, DaoDoctorInfo daoDoctorInfo) {
        // A fresh UserInfo must already hold a location with province and city objects, because
        // they are fetched and filled here, not created.
        UserInfo userInfo = new UserInfo();
        if (daoUserInfo != null) {
            userInfo.setUserId(daoUserInfo.getUserId());
            userInfo.setNickName(daoUserInfo.getUserNameNickname());
            userInfo.setRealName(daoUserInfo.getUserName());
            userInfo.setTelphone(daoUserInfo.getTelePhone());
            userInfo.setHead(daoUserInfo.getUserHead());
            userInfo.setGender(daoUserInfo.getGender());
            userInfo.setBirthday(daoUserInfo.getBirthday());
            // The balance comes from the balance_fund column.
            userInfo.setBalance(daoUserInfo.getBalance_fund());
            Province province = userInfo.getLocation().getProvince();
            province.setCode(daoUserInfo.getProvinceId());
            province.setTitle(daoUserInfo.getProvinceTitle());
            City city = userInfo.getLocation().getCity();
            city.setCode(daoUserInfo.getCityId());
            city.setTitle(daoUserInfo.getCityTitle());
        }
        if (daoDoctorInfo != null) {
            // Hospital, poffice, office and rank are each built fresh from an id and title column
            // pair.
            DoctorInfo doctorInfo = new DoctorInfo();
            doctorInfo.setDoctorId(daoDoctorInfo.getDoctorId());
            doctorInfo.setUserId(daoDoctorInfo.getUserId());
            doctorInfo.setIsVerified(daoDoctorInfo.getIs_verified());
            doctorInfo.setStartTime(daoDoctorInfo.getStart_time());
            doctorInfo.setEndTime(daoDoctorInfo.getEnd_time());
            doctorInfo.setTelPrice(daoDoctorInfo.getTel_price());
            doctorInfo.setTelUnit(daoDoctorInfo.getTel_unit());
            doctorInfo.setTelPriceId(daoDoctorInfo.getTel_price_id());
            doctorInfo.setTel_price_title(daoDoctorInfo.getTel_price_title());
            doctorInfo.setTalkPrice(daoDoctorInfo.getTalk_price());
            doctorInfo.setTalkUnit(daoDoctorInfo.getTalk_unit());
            doctorInfo.setTalkPriceId(daoDoctorInfo.getTalk_price_id());
            doctorInfo.setTalk_price_title(daoDoctorInfo.getTalk_price_title());
            doctorInfo.setPlus_price_id(daoDoctorInfo.getPlus_price_id());
            doctorInfo.setPlus_price_title(daoDoctorInfo.getPlus_price_title());
            // Some names differ between the row and the model: plus_enable becomes is_plus_sign,
            // and description becomes goodat.
            doctorInfo.setIs_plus_sign(daoDoctorInfo.getPlus_enable());
            doctorInfo.setTalk_enable(daoDoctorInfo.getTalk_enable());
            doctorInfo.setTel_enable(daoDoctorInfo.getTel_enable());
            doctorInfo.setIs_volunteer(daoDoctorInfo.getIs_volunteer());
            doctorInfo.setGoodat(daoDoctorInfo.getDescription());
            Hospital hospital = new Hospital();
            hospital.setHospitalId(daoDoctorInfo.getHospitalId());
            hospital.setHospital(daoDoctorInfo.getHospitalTitle());
            doctorInfo.setHospital(hospital);
            Poffice poffice = new Poffice();
            poffice.setId(daoDoctorInfo.getPofficeId());
            poffice.setTitle(daoDoctorInfo.getPofficeTitle());
            doctorInfo.setPoffice(poffice);
            Office office = new Office();
            office.setId(daoDoctorInfo.getOfficeId());
            office.setTitle(daoDoctorInfo.getOfficeTitle());
            doctorInfo.setOffice(office);
            Rank rank = new Rank();
            rank.setId(daoDoctorInfo.getRankId());
            rank.setTitle(daoDoctorInfo.getRankTitle());
            doctorInfo.setRank(rank);
            userInfo.setDoctorInfo(doctorInfo);
        }
        return userInfo;
    }

    /**
     * The current user's reply: stored as at login, then the screens are told.
     */
    public void JSONToUserInfo(JSONObject jsonObject, Context context) {
        try {
            // If this throws JSONException, the broadcast is skipped, so screens are told only
            // after the user is stored. The context parameter, not the field, is used.
            MessageUtil.parseUserInfo(jsonObject, context);
            Intent intent = new Intent();
            intent.setAction(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO);
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONToUserInfo(); " + e.toString());
        }
    }

    /**
     * A contact of a reply, flat ({user_id, realname, head, hospital_title, ...}) or nested
     * ({is_buy, fans_remark, userinfo{user_id, ..., location{...}, doctorinfo{hospital{title}, ...}}}).
     */
    public Contact JSONToContact(JSONObject jsonObject) {
        // The nested form is recognised by its userinfo object. fans_remark and is_buy are read
        // from the outer object in both forms.
        JSONObject user = UtilsMy.getJSONObject(jsonObject, "userinfo");
        if (user == null) {
            user = jsonObject;
        }
        JSONObject doctor = UtilsMy.getJSONObject(user, "doctorinfo");
        JSONObject location = UtilsMy.getJSONObject(user, "location");
        Contact contact = new Contact();
        contact.setUserId(UtilsMy.JSONGetString(user, "user_id", ""));
        contact.setUserName(UtilsMy.JSONGetString(user, "realname", ""));
        contact.setRemark(UtilsMy.JSONGetString(jsonObject, "fans_remark", ""));
        contact.setImage(UtilsMy.JSONGetString(user, "head", ""));
        contact.setUserType(UtilsMy.JSONGetString(user, "utype", ""));
        contact.setIsBuy(UtilsMy.JSONGetString(jsonObject, "is_buy", ""));
        String birthday = UtilsMy.JSONGetString(user, "birthday", "");
        if (!TextUtils.isEmpty(birthday)) {
            // The age is derived from birthday by DatetimeUtil and left unset when there is no
            // birthday.
            contact.setAge(String.valueOf(DatetimeUtil.getAge(birthday)));
        }
        // value() reads the nested value first and passes it as the default of the flat lookup.
        // For {"userinfo":{"location":{"province":{"code":"11"}}}} the id is "11"; if userinfo
        // also had "province":"12", it would be "12".
        contact.setProvinceId(value(user, "province", location, "province", "code"));
        contact.setProvince_title(value(user, "province_title", location, "province", "title"));
        contact.setCityId(value(user, "city", location, "city", "code"));
        contact.setCity_title(value(user, "city_title", location, "city", "title"));
        contact.setHospital(value(user, "hospital_title", doctor, "hospital", "title"));
        contact.setRank(value(user, "rank_title", doctor, "rank", "title"));
        contact.setOffice(value(user, "office_title", doctor, "office", "title"));
        // The same flat-first rule applies, with doctorinfo's own key as the default.
        contact.setDescription(UtilsMy.JSONGetString(user, "description", UtilsMy.JSONGetString(doctor, "description", "")));
        contact.setIs_verified(UtilsMy.JSONGetString(user, "is_verified", UtilsMy.JSONGetString(doctor, "is_verified", "")));
        contact.setIs_volunteer(UtilsMy.JSONGetString(user, "is_volunteer", UtilsMy.JSONGetString(doctor, "is_volunteer", "")));
        // Prices are read from doctorinfo in the nested form, and from the user object otherwise.
        JSONObject prices = doctor != null ? doctor : user;
        String talkPrice = UtilsMy.JSONGetString(prices, "talk_price", "");
        String talkUnit = UtilsMy.JSONGetString(prices, "talk_unit", "");
        if (!TextUtils.isEmpty(talkPrice) && !TextUtils.isEmpty(talkUnit)) {
            // talk_unit is divided by 100 as an integer, so "700" gives 7 and "150" gives 1.
            // talk_price "30" with talk_unit "700" gives an orange "30元" followed by a grey "/7天".
            contact.setPrice(price(talkPrice) + "<font color='#A5A5A5'>/" + Integer.parseInt(talkUnit) / 100 + "天</font>");
        }
        String telPrice = UtilsMy.JSONGetString(prices, "tel_price", "");
        String telUnit = UtilsMy.JSONGetString(prices, "tel_unit", "");
        if (!TextUtils.isEmpty(telPrice) && !TextUtils.isEmpty(telUnit)) {
            // tel_unit is used whole: "20" with "15" gives "20元" then "/15分钟".
            contact.setTel_price(price(telPrice) + "<font color='#A5A5A5'>/" + Integer.parseInt(telUnit) + "分钟</font>");
        }
        return contact;
    }

    /**
     * A flat key of the object, else the key of one of its nested objects.
     */
    private static String value(JSONObject object, String flatKey, JSONObject nested, String nestedName, String key) {
        String nestedValue = UtilsMy.JSONGetString(UtilsMy.getJSONObject(nested, nestedName), key, "");
        return UtilsMy.JSONGetString(object, flatKey, nestedValue);
    }

    private static String price(String price) {
        // "##0" rounds to a whole number with DecimalFormat's default half-even rule: "12.5" gives
        // 12, "13.5" gives 14, and "0.4" gives 0.
        return "<font color='#f47920'>" + new DecimalFormat("##0").format(Float.parseFloat(price)) + "元</font>";
    }

    /**
     * A doctor's patients (the list of /api/member/follow/fans-paginator), stored as contacts of
     * the login user.
     */
    public void JSONToContactsDoctor(JSONArray jsonArray) {
        saveContacts(jsonArray);
    }

    /**
     * A patient's doctors (/member/follow/list), stored as contacts of the login user.
     */
    public void JSONToContactPatient(JSONArray jsonArray) {
        saveContacts(jsonArray);
    }

    private void saveContacts(JSONArray jsonArray) {
        // These are the greenDAO rows, not the model Contact. Their first argument, the id, is
        // null in each row.
        List<com.melraro.greenrobot.dao.Contact> contacts = new ArrayList<com.melraro.greenrobot.dao.Contact>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            // Entries that are not objects, and contacts without a user_id, are skipped.
            if (item == null) {
                continue;
            }
            Contact c = JSONToContact(item);
            if (TextUtils.isEmpty(c.getUserId())) {
                continue;
            }
            // The address book is ordered by the pinyin of the name shown: the remark, else the
            // user name.
            String name = TextUtils.isEmpty(c.getRemark()) ? c.getUserName() : c.getRemark();
            // The sort key is the upper-cased pinyin of the remark, or of the user name when there
            // is no remark.
            String rank = PingYinUtil.getPingYin(name).toUpperCase();
            // Each row belongs to MyApplication.loginUserId as read at call time.
            contacts.add(new com.melraro.greenrobot.dao.Contact(null, MyApplication.loginUserId, c.getUserId(),
                    c.getUserName(), rank, c.getRemark(), c.getImage(), c.getAge(), c.getUserType(), c.getProvinceId(),
                    c.getProvince_title(), c.getCityId(), c.getCity_title(), c.getHospital(), c.getIsBuy(), c.getPrice(),
                    c.getTel_price(), c.getDescription(), c.getIs_verified(), c.getIs_volunteer(), c.getRank(),
                    c.getOffice()));
        }
        // All rows are inserted in one transaction; with no valid entries the list is empty.
        new GreenDaoContactRepository(context).insertInTx(contacts);
    }

    /**
     * The stored contacts in the form the contact lists show.
     */
    public List<Contact> Contacts2ToContacts(List<com.melraro.greenrobot.dao.Contact> contacts) {
        List<Contact> contactList = new ArrayList<Contact>();
        for (com.melraro.greenrobot.dao.Contact c : contacts) {
            Contact contact = new Contact();
            contact.setUserId(c.getUserId());
            contact.setUserName(c.getUserName());
            contact.setRemark(c.getRemark());
            contact.setImage(c.getImage());
            contact.setAge(c.getAge());
            contact.setUserType(c.getUserType());
            contact.setProvinceId(c.getProvinceId());
            contact.setProvince_title(c.getProvince_title());
            contact.setCityId(c.getCityId());
            contact.setCity_title(c.getCity_title());
            contact.setHospital(c.getHospital());
            contact.setIsBuy(c.getIsBuy());
            contact.setPrice(c.getPrice());
            contact.setTel_price(c.getTel_price());
            contact.setDescription(c.getDescription());
            contact.setIs_verified(c.getIs_verified());
            contact.setIs_volunteer(c.getIs_volunteer());
            contact.setRank(c.getRank());
            contact.setOffice(c.getOffice());
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * The reminders of /api/talk/group/getUntreated ({list[{group_id}], invites,
     * classroomInvitation}) as the red-dot list "SHARED_PREFERENCES_GROUP_APPLY_NEW": the group
     * ids with applications to deal with, and "invites" / "classroomInvitation" when there are
     * invitations.
     */
    public void JSONToListUntreated(JSONObject jsonObject) {
        // Group ids are kept once each, in reply order. For list
        // [{group_id:"5"},{group_id:"5"},{group_id:"8"}] with invites 2, the result is
        // ["5","8","invites"].
        ArrayList<String> list = new ArrayList<String>();
        JSONArray groups = UtilsMy.getJSONArray(jsonObject, "list");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            String groupId = UtilsMy.JSONGetString(groups.optJSONObject(i), "group_id", "");
            if (!TextUtils.isEmpty(groupId) && !list.contains(groupId)) {
                list.add(groupId);
            }
        }
        if (UtilsMy.getJSONInt(jsonObject, "invites", 0) > 0) {
            list.add("invites");
        }
        if (UtilsMy.getJSONInt(jsonObject, "classroomInvitation", 0) > 0) {
            list.add("classroomInvitation");
        }
        // Replaces the previous value on each call.
        SharedPreferencesUtil.setSharedPreferences(context, "SHARED_PREFERENCES_GROUP_APPLY_NEW",
                StringUtil.arrayListToString(list));
    }

    /**
     * A page of /notify/pagelist, stored as system notices of the login user.
     */
    public void JSONToListNotify(JSONObject jsonObject) {
        JSONArray notifies = UtilsMy.getJSONArray(jsonObject, "list");
        // Without a list nothing is stored and the message session is left untouched.
        if (notifies == null) {
            return;
        }
        // The socket helper is bound to the login user and converts each notice.
        UtilsJsonSocket utilsJsonSocket = new UtilsJsonSocket(context, MyApplication.loginUserId);
        List<MessageSystem> messageSystems = new ArrayList<MessageSystem>();
        for (int i = 0; i < notifies.length(); i++) {
            messageSystems.add(utilsJsonSocket.jSONToMessageSystem(notifies.optJSONObject(i)));
        }
        // Rows with the same key are replaced rather than duplicated; the session update is called
        // only after the notices are stored.
        new GreenDaoMessageSystemRepository(context).insertOrReplaceInTx(messageSystems);
        utilsJsonSocket.insertOrUpdateMessageSystemToMEssageSession();
    }

    /**
     * The research red dots kept by the service ({userIds[], templateIds[]}); each list is empty
     * when absent.
     */
    public Map<String, ArrayList<String>> JSONToSurveyExist() {
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        // Both keys are seeded first, so callers always get both lists, and only these two keys
        // are read from the stored JSON.
        map.put("userIds", new ArrayList<String>());
        map.put("templateIds", new ArrayList<String>());
        String json = SharedPreferencesUtil.getSharedPreferences(context, "SHARED_PREFERENCES_GET_SURVEY_EXIST", "");
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                for (String key : map.keySet()) {
                    JSONArray array = UtilsMy.getJSONArray(jsonObject, key);
                    for (int i = 0; array != null && i < array.length(); i++) {
                        map.get(key).add(array.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure the lists keep what was added before it.
            LogUtil.e(TAG, "JSONToSurveyExist(); " + e.toString());
        }
        return map;
    }

    /**
     * System notices as list bubbles, oldest first: the text is the content, the head the id or
     * URL the notice points at.
     */
    public List<ChatMsgEntity> messageSystemsToChatMsgEntities(List<MessageSystem> messageSystems) {
        List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
        for (MessageSystem messageSystem : messageSystems) {
            ChatMsgEntity entity = new ChatMsgEntity();
            // Every notice bubble is given the same message type flag.
            entity.setMsgType(true);
            entity.setDate(DatetimeUtil.parseDateToString(messageSystem.getCreated_time()));
            entity.setText(messageSystem.getContent());
            entity.setHead(messageSystem.getExtra());
            entity.setMessageType(MessageType.getType(messageSystem.getType()));
            // A missing message id becomes "".
            entity.setMessageId(messageSystem.getMessage_id() == null ? "" : String.valueOf(messageSystem.getMessage_id()));
            entities.add(entity);
        }
        // The final order is SystemComparator's.
        Collections.sort(entities, new SystemComparator());
        return entities;
    }

    public ImageDisposeBatch JSONToImageDisposeBatch(JSONObject jsonObject, Context context) {
        // Round-trips through text into format, so the result is null when the JSON doesn't fit
        // the class.
        return format(jsonObject.toString(), ImageDisposeBatch.class);
    }

    public ImageDisposePatientInfo JSONToImageDisposePatientInfo(JSONObject jsonObject, Context context) {
        // Same as the batch: null when the JSON doesn't fit.
        return format(jsonObject.toString(), ImageDisposePatientInfo.class);
    }

    /**
     * The marks of a diagnosis, one record each: the mark's name (a) and its value (b), as the
     * strings image_dispose_key_KEY and image_dispose_value_KEY_VALUE (else image_dispose_value_VALUE)
     * name them; a list of codes ("1,4") is named code by code. What has no name stays as it is.
     */
    public List<ImageDisposeRecord> JSONToImageDisposeRecord(JSONObject jsonObject, Context context) {
        List<ImageDisposeRecord> records = new ArrayList<ImageDisposeRecord>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys with empty values produce no record.
            String value = UtilsMy.JSONGetString(jsonObject, key, "");
            if (!TextUtils.isEmpty(value)) {
                ImageDisposeRecord record = new ImageDisposeRecord();
                record.setId(key);
                record.setA(label(context, "image_dispose_key_" + key, key));
                List<String> named = new ArrayList<String>();
                // Only digits and commas count as a code list: "1,4" is named as "1" and "4",
                // while "left" is named whole.
                for (String one : value.matches("[0-9,]+") ? value.split(",") : new String[]{value}) {
                    // The name is looked up in order: first image_dispose_value_KEY_ONE, then
                    // image_dispose_value_ONE, then the raw value. For key "shape" and value
                    // "1,4", image_dispose_value_shape_1 is tried before image_dispose_value_1.
                    // The names are then joined with "、".
                    named.add(label(context, "image_dispose_value_" + key + "_" + one, label(context, "image_dispose_value_" + one, one)));
                }
                record.setB(TextUtils.join("、", named));
                records.add(record);
            }
        }
        return records;
    }

    private static String label(Context context, String name, String otherwise) {
        // getIdentifier looks the name up at runtime and returns 0 when there is no such string.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? otherwise : context.getString(id);
    }
}
