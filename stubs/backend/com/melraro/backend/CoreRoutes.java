// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [core] and [data] parts (background tasks 0, 1, 3, 10, locations, files).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Contacts, the current user, device registration, the upgrade check, locations and files. */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(Backend b) {
        // Task 0, doctor (GET_DOCTOR_MY_PATIENTS): the doctor's fans, paged.
        b.route("/api/member/follow/fans-paginator", c -> {
            Store.User me = c.me();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Store.Follow f : c.store().follows) {
                if (f.doctor.equals(me.id)) list.add(contact(f, c.store().user(f.fan)));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 10)));
        });
        // Task 0, patient (POST_FOLLOW_LIST, sent as GET): a bare array of every followed doctor.
        b.route("/member/follow/list", c -> {
            Store.User me = c.me();
            JSONArray list = new JSONArray();
            for (Store.Follow f : c.store().follows) {
                if (f.fan.equals(me.id)) list.put(contact(f, c.store().user(f.doctor)));
            }
            return Reply.ok(list);
        });
        // Task 1 (GET_CURRENT_USER_INFO).
        b.route("/api/member/user/current", c -> Reply.ok(c.me().userinfo()));
        // Task 3 (POST_DEVICE_REGISTER, V3): read with UtilResultParse, so err 0 and data {device_id}.
        b.route("/device/register", c -> Reply.ok(Reply.json("device_id", c.store().registerDevice(c.params))));
        // Task 10 (POST_APP_UPGRADE, V3): against the stored release of the posted app_id.
        b.route("/app/upgrade", c -> {
            String appId = c.param("app_id", "1");
            Store.Release r = c.store().releases.get(appId);
            boolean upgrade = r != null && r.version > c.intParam("version", 0);
            return Reply.ok(Reply.json("upgrade", upgrade, "must_upgrade", upgrade && r.must,
                    "url", upgrade ? b.url("/android/" + apkName(appId)) : "", "message", upgrade ? r.message : ""));
        });
        // The apk of a release: /android/doctor.apk (app_id 1), /android/patients.apk (app_id 2).
        b.route("/android/", c -> {
            for (Map.Entry<String, Store.Release> e : c.store().releases.entrySet()) {
                if (c.path.equals("/android/" + apkName(e.getKey()))) {
                    return Reply.bytes("application/vnd.android.package-archive", e.getValue().apk);
                }
            }
            return Reply.bytes(null, null);
        });
        // Uploaded files (Backend.keep). The app asks for pictures in a size by a suffix such as
        // "!80x80.jpg" (SyncImageLoader): the file is served as it is.
        b.route("/files/", c -> {
            Store.Upload u = c.store().files.get(c.path.substring("/files/".length()).split("!")[0]);
            return u == null ? Reply.bytes(null, null) : Reply.bytes(u.type, u.bytes);
        });
        // GET_COUNTRY, GET_PROVINCE, GET_CITY: read raw (stat true, data an array) by SQLiteDBUtil.
        b.route("/location/list-country", c -> {
            JSONArray list = new JSONArray();
            for (String[] country : c.store().countries) list.put(Reply.json("zh_title", country[0], "pre_tele", country[1]));
            return Reply.ok(list);
        });
        b.route("/location/list-province", c -> Reply.ok(places(c.store(), "")));
        b.route("/location/list-city", c -> Reply.ok(places(c.store(), c.param("province", ""))));
    }

    /** A contact list item: the other user's card and the relation. */
    private static JSONObject contact(Store.Follow f, Store.User other) {
        return Reply.json("user_id", other.id, "fans_remark", f.remark, "is_buy", f.buy, "userinfo", other.userinfo());
    }

    private static JSONArray places(Store store, String parent) {
        JSONArray list = new JSONArray();
        for (String[] p : store.places) {
            if (p[2].equals(parent)) list.put(Reply.json("code", p[0], "title", p[1]));
        }
        return list;
    }

    private static String apkName(String appId) {
        return "2".equals(appId) ? "patients.apk" : "doctor.apk";
    }
}
