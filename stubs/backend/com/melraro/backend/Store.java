// Stand-in for the app's backend, used by tests and the start command: its in-memory state.
package com.melraro.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Users, tokens, devices, follow relations, files and the small data sets the routes serve. */
public class Store {

    /** A user: utype "1" doctor, "2" patient. */
    public static class User {
        public final String id;
        public String phone, password, utype;
        /** Profile keys of "userinfo" as the app reads them: nickname, realname, head, gender, birthday, location... */
        public final JSONObject info = new JSONObject();
        /** A doctor's "doctorinfo" keys: hospital, hospital_title, office_title, tel_price, talk_enable... */
        public final JSONObject doctor = new JSONObject();

        User(String id, String phone, String password, String utype) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.utype = utype;
        }

        public boolean isDoctor() {
            return "1".equals(utype);
        }

        /** Sets a userinfo key; returns this, so a seed reads as one statement. */
        public User set(String key, Object value) {
            put(info, key, value);
            return this;
        }

        /** Sets a doctorinfo key. */
        public User setDoctor(String key, Object value) {
            put(doctor, key, value);
            return this;
        }

        /** Whole years since the "birthday" (yyyy-MM-dd...), or "" without one. */
        public String age() {
            String b = info.optString("birthday");
            if (b.length() < 10) return "";
            try {
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4));
                int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
                if (md < Integer.parseInt(b.substring(5, 7)) * 100 + Integer.parseInt(b.substring(8, 10))) age--;
                return String.valueOf(age);
            } catch (NumberFormatException e) {
                return "";
            }
        }

        /** The "userinfo" object (login, current user, contact lists): info plus ids, and doctorinfo for doctors. */
        public JSONObject userinfo() {
            JSONObject o = copy(info);
            put(o, "user_id", id);
            put(o, "telephone", phone);
            put(o, "utype", utype);
            put(o, "age", age());
            if (isDoctor()) put(o, "doctorinfo", doctorinfo());
            return o;
        }

        /** The "doctorinfo" object: the doctor keys plus user_id, realname, gender and age, which the app stores from it. */
        public JSONObject doctorinfo() {
            JSONObject o = copy(doctor);
            put(o, "user_id", id);
            if (o.isNull("doctor_id")) put(o, "doctor_id", id);
            put(o, "realname", info.optString("realname"));
            put(o, "gender", info.optString("gender"));
            put(o, "age", age());
            return o;
        }
    }

    /** A patient (fan) following a doctor. */
    public static class Follow {
        public final String fan, doctor;
        public String remark = "", buy = "0";

        Follow(String fan, String doctor) {
            this.fan = fan;
            this.doctor = doctor;
        }
    }

    /** An uploaded file, served back at url. */
    public static class Upload {
        public final String id, name, type, url;
        public final byte[] bytes;

        Upload(String id, String name, String type, byte[] bytes, String url) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
            this.url = url;
        }
    }

    /** The latest version of one app (app_id "1" doctor, "2" patient). */
    public static class Release {
        public final int version;
        public final boolean must;
        public final String message;
        public final byte[] apk;

        Release(int version, boolean must, String message, byte[] apk) {
            this.version = version;
            this.must = must;
            this.message = message;
            this.apk = apk;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** token -> user id. */
    public final Map<String, String> tokens = new HashMap<String, String>();
    /** device_uuid -> the registered device (its fields and "device_id"). */
    public final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    public final List<Follow> follows = new ArrayList<Follow>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    /** app_id -> latest release. */
    public final Map<String, Release> releases = new HashMap<String, Release>();
    /** Countries {zh_title, pre_tele}. */
    public final List<String[]> countries = new ArrayList<String[]>();
    /** Provinces and cities {code, title, province code ("" for a province)}. */
    public final List<String[]> places = new ArrayList<String[]>();
    /** user id -> that user's system notices {id, content, act, created_time}, oldest first. */
    public final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
    /**
     * Phone bookings, shared by [calendar] (adds and handles them) and [orders] (lists and pays
     * them): {book_id, user_id (the patient), doctor_id, start_time, end_time, total_money, status:
     * "0" to be paid, "1" paid, ...}.
     */
    public final List<JSONObject> books = new ArrayList<JSONObject>();
    /**
     * Plus-sign orders, shared by [services] (creates and handles them) and [orders] (pays them):
     * {order_id, user_id (the patient), doctor_id, total_money, status: "100" to be paid, "300" paid, ...}.
     */
    public final List<JSONObject> plusSigns = new ArrayList<JSONObject>();
    /** The price options of the doctors' services {type ("talk", "tel", "plus"), price_id, title, amount}. */
    public final List<String[]> prices = new ArrayList<String[]>();
    private int lastId = 1000;

    public Store() {
        countries.add(new String[]{"中国", "86"});
        countries.add(new String[]{"美国", "1"});
        countries.add(new String[]{"英国", "44"});
        countries.add(new String[]{"日本", "81"});
        countries.add(new String[]{"新加坡", "65"});
        place("110000", "北京市", "", "110100", "北京市");
        place("310000", "上海市", "", "310100", "上海市");
        place("440000", "广东省", "", "440100", "广州市", "440300", "深圳市");
        place("330000", "浙江省", "", "330100", "杭州市", "330200", "宁波市");
        prices.add(new String[]{"talk", "11", "免费", "0"});
        prices.add(new String[]{"talk", "12", "10元/次", "10"});
        prices.add(new String[]{"talk", "13", "30元/次", "30"});
        prices.add(new String[]{"tel", "21", "20元/15分钟", "20"});
        prices.add(new String[]{"tel", "22", "50元/15分钟", "50"});
        prices.add(new String[]{"plus", "31", "50元/次", "50"});
        prices.add(new String[]{"plus", "32", "100元/次", "100"});
    }

    private void place(String code, String title, String parent, String... cities) {
        places.add(new String[]{code, title, parent});
        for (int i = 0; i < cities.length; i += 2) places.add(new String[]{cities[i], cities[i + 1], code});
    }

    /** A new id, unique across the store. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public User addUser(String phone, String password, String utype) {
        User u = new User(nextId(), phone, password, utype);
        users.put(u.id, u);
        return u;
    }

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The doctor of a doctor_id (the doctorinfo's doctor_id, which is the user id unless set), or null. */
    public User doctorById(String doctorId) {
        for (User u : users.values()) {
            if (u.isDoctor() && u.doctorinfo().optString("doctor_id").equals(doctorId)) return u;
        }
        return null;
    }

    /** A price option {type, price_id, title, amount} of that id, or null. */
    public String[] price(String priceId) {
        for (String[] p : prices) {
            if (p[1].equals(priceId)) return p;
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** Issues a new token for the user. */
    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /**
     * The user of the app's token string "uid=<id>&token=<urlencoded token>&ver=1.0" (the token
     * header, and the WebSocket ticket decoded), or null.
     */
    public User userFor(String tokenString) {
        if (tokenString == null) return null;
        String uid = null, token = null;
        for (String pair : tokenString.split("&")) {
            if (pair.startsWith("uid=")) uid = pair.substring(4);
            if (pair.startsWith("token=")) token = pair.substring(6);
        }
        if (token == null) return null;
        try {
            token = URLDecoder.decode(token, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        String id = tokens.get(token);
        return id != null && id.equals(uid) ? users.get(id) : null;
    }

    /** The login reply's data: token, userinfo, and top-level doctorinfo for doctors. */
    public JSONObject loginReply(User u) {
        JSONObject o = Reply.json("token", login(u), "userinfo", u.userinfo());
        if (u.isDoctor()) put(o, "doctorinfo", u.doctorinfo());
        return o;
    }

    /**
     * A new system notice of the user: act is what it points at, {"cmd": cmd, "params": params}
     * (the app reads its kind from cmd, e.g. "order/talk", "group/invite").
     */
    public JSONObject addNotice(String userId, String content, String cmd, JSONObject params) {
        JSONObject notice = Reply.json("id", nextId(), "content", content,
                "act", Reply.json("cmd", cmd, "params", params).toString(),
                "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<JSONObject> list = notices.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            notices.put(userId, list);
        }
        list.add(notice);
        return notice;
    }

    /** Makes the fan follow the doctor (once) and returns the relation. */
    public Follow follow(String fanId, String doctorId) {
        for (Follow f : follows) {
            if (f.fan.equals(fanId) && f.doctor.equals(doctorId)) return f;
        }
        Follow f = new Follow(fanId, doctorId);
        follows.add(f);
        return f;
    }

    /**
     * Registers a device by its device_uuid (again: same device_id) and returns its device_id. A
     * device that gives no uuid (newer Android hides the IMEI) is a new device each time.
     */
    public String registerDevice(Map<String, String> fields) {
        String uuid = fields.get("device_uuid");
        if (uuid == null || uuid.isEmpty()) uuid = "device-" + nextId();
        JSONObject d = devices.get(uuid);
        if (d == null) {
            d = Reply.json("device_id", nextId());
            devices.put(uuid, d);
        }
        for (Map.Entry<String, String> e : fields.entrySet()) put(d, e.getKey(), e.getValue());
        return d.optString("device_id");
    }

    /** Sets the latest release of an app (app_id "1" doctor, "2" patient). */
    public void setRelease(String appId, int version, boolean must, String message, byte[] apk) {
        releases.put(appId, new Release(version, must, message, apk));
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject copy(JSONObject from) {
        JSONObject o = new JSONObject();
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            put(o, key, from.opt(key));
        }
        return o;
    }
}
