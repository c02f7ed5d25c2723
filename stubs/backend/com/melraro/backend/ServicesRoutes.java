// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [services] part (a doctor's services and prices, plus-sign requests, research-consult
// applications).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A doctor's services are doctorinfo keys: <service>_enable ("200" on, "100" off),
 * <service>_price_id, _price_title and _price (the amount) for talk (picture-text), tel (phone)
 * and plus (plus-sign), the phone hours start_time and end_time, and is_volunteer (free clinic).
 * The login reply and the calendar read them back.
 */
public final class ServicesRoutes {

    private static final Map<Store, List<JSONObject>> applications = new WeakHashMap<Store, List<JSONObject>>();

    private ServicesRoutes() {
    }

    /** The research-consult applications stored in a store, as sent. */
    public static synchronized List<JSONObject> applications(Store store) {
        List<JSONObject> list = applications.get(store);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            applications.put(store, list);
        }
        return list;
    }

    static void register(Backend b) {
        // GET_DOCTOR_PRICE_LIST_BOOK/_ORDER/_PLUS_SIGN: the options of one service.
        b.route("/api/member/price/list", c -> {
            c.me();
            JSONArray list = new JSONArray();
            for (String[] p : c.store().prices) {
                if (p[0].equals(c.param("type"))) list.put(Reply.json("price_id", p[1], "title", p[2]));
            }
            return Reply.ok(list);
        });
        // GET_DOCTOR_LISTPRICE (the older settings screen): phone options are type "1".
        b.route("/member/doctor/listprice", c -> {
            c.me();
            JSONArray list = new JSONArray();
            for (String[] p : c.store().prices) {
                if (!p[0].equals("plus")) list.put(Reply.json("type", p[0].equals("tel") ? "1" : "2", "price_id", p[1], "title", p[2]));
            }
            return Reply.ok(list);
        });
        // POST_DOCTOR_UPDATE_PRICE_API: item_talk, item_tel, item_plus are JSON texts.
        b.route("/api/member/doctor/set-price", c -> {
            Store.User me = doctor(c);
            JSONObject talk = new JSONObject(c.param("item_talk", "{}"));
            JSONObject tel = new JSONObject(c.param("item_tel", "{}"));
            JSONObject plus = new JSONObject(c.param("item_plus", "{}"));
            if (!prices(c.store(), "talk", talk) || !prices(c.store(), "tel", tel) || !prices(c.store(), "plus", plus)) {
                return Reply.fail("价格不存在");
            }
            set(c.store(), me, "talk", talk.optString("talk_enable"), talk);
            set(c.store(), me, "tel", tel.optString("tel_enable"), tel);
            set(c.store(), me, "plus", plus.optString("plus_enable"), plus);
            me.setDoctor("is_volunteer", talk.optString("is_volunteer", "0"));
            if (tel.has("start_time")) me.setDoctor("start_time", tel.getString("start_time"));
            if (tel.has("end_time")) me.setDoctor("end_time", tel.getString("end_time"));
            return Reply.ok(new JSONObject());
        });
        // POST_BOOK_SET (the older settings screen): both services on, with these prices and hours.
        b.route("/book/set", c -> {
            Store.User me = doctor(c);
            JSONObject talk = Reply.json("price_id", c.param("talk_price_id", ""));
            JSONObject tel = Reply.json("price_id", c.param("tel_price_id", ""));
            if (!prices(c.store(), "talk", talk) || !prices(c.store(), "tel", tel)) return Reply.fail("价格不存在");
            set(c.store(), me, "talk", "1", talk);
            set(c.store(), me, "tel", "1", tel);
            me.setDoctor("start_time", c.param("start_time", "")).setDoctor("end_time", c.param("end_time", ""))
                    .setDoctor("is_volunteer", c.param("is_volunteer", "0"));
            return Reply.ok(new JSONObject());
        });
        // POST_ORDER_PLUS_CREATE: a patient asks a doctor whose plus-sign service is on.
        b.route("/api/order/plus/create", c -> {
            Store.User me = c.me();
            Store.User doctor = c.store().doctorById(c.param("doctor_id", ""));
            if (doctor == null) return Reply.fail("医生不存在");
            if (!"200".equals(doctor.doctor.optString("plus_enable"))) return Reply.fail("医生未开通加号服务");
            String now = CalendarRoutes.now();
            JSONObject p = Reply.json("order_id", c.store().nextId(), "user_id", me.id, "doctor_id", doctor.id, "remark",
                    c.param("remark", ""), "total_money", CalendarRoutes.money(Double.parseDouble(doctor.doctor.optString("plus_price", "0"))),
                    "status", "100", "created_time", now, "updated_time", now);
            c.store().plusSigns.add(p);
            return Reply.ok(Reply.json("order_id", p.getString("order_id")));
        });
        // GET_ORDER_PLUS_LIST_DOCTOR: the requests to the caller, newest first, 20 from offset.
        b.route("/api/order/plus/doctor-paginator", c -> {
            Store.User me = c.me();
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject p : c.store().plusSigns) {
                if (p.optString("doctor_id").equals(me.id)) mine.add(0, plus(c.store(), p));
            }
            JSONArray list = new JSONArray();
            for (int i = Math.max(c.intParam("offset", 0), 0); i < mine.size() && list.length() < 20; i++) list.put(mine.get(i));
            return Reply.ok(Reply.json("limit", 20, "total", mine.size(), "list", list));
        });
        b.route("/api/order/plus/orderinfo", c -> {
            JSONObject p = plusSign(c, false);
            return p == null ? Reply.fail("订单不存在") : Reply.ok(plus(c.store(), p));
        });
        // POST_ORDER_PLUS_ACCEPT/_REJECT: the doctor answers a paid request. _CANCEL: the patient
        // drops an unpaid one.
        b.route("/api/order/plus/accept", c -> answer(c, true, "300", "400"));
        b.route("/api/order/plus/reject", c -> answer(c, true, "300", "500"));
        b.route("/api/order/plus/cancel", c -> answer(c, false, "100", "200"));
        // POST_RESEARCH_ADD: an application to join research consult id.
        b.route("/api/Record/Research/add", c -> {
            c.me();
            for (String key : new String[]{"name", "gender", "birthday", "company", "phone_number", "email"}) {
                if (c.param(key, "").isEmpty()) return Reply.fail("缺少" + key);
            }
            JSONObject application = new JSONObject(c.params);
            applications(c.store()).add(application);
            return Reply.ok(Reply.json("id", c.param("id")));
        });
    }

    private static Store.User doctor(Call c) {
        Store.User me = c.me();
        if (!me.isDoctor()) throw new IllegalStateException("只有医生可以设置服务");
        return me;
    }

    /** Whether the item's price_id, if any, is an option of that service. */
    private static boolean prices(Store store, String service, JSONObject item) {
        String id = item.isNull("price_id") ? "" : item.optString("price_id");
        String[] p = store.price(id);
        return id.isEmpty() || (p != null && p[0].equals(service));
    }

    /** Turns a service on ("1") or off, and takes the item's price when it names one. */
    private static void set(Store store, Store.User me, String service, String enable, JSONObject item) {
        me.setDoctor(service + "_enable", "1".equals(enable) ? "200" : "100");
        String[] p = store.price(item.isNull("price_id") ? "" : item.optString("price_id"));
        if (p != null) {
            me.setDoctor(service + "_price_id", p[1]).setDoctor(service + "_price_title", p[2]).setDoctor(service + "_price", p[3]);
        }
    }

    /** The request order_id of the caller: as its doctor (asDoctor), or either side. */
    private static JSONObject plusSign(Call c, boolean asDoctor) {
        Store.User me = c.me();
        for (JSONObject p : c.store().plusSigns) {
            if (p.optString("order_id").equals(c.param("order_id"))
                    && (p.optString("doctor_id").equals(me.id) || (!asDoctor && p.optString("user_id").equals(me.id)))) return p;
        }
        return null;
    }

    /** Moves a request of the caller (its doctor, or its patient) from one status to another. */
    private static Reply answer(Call c, boolean asDoctor, String from, String to) {
        JSONObject p = plusSign(c, asDoctor);
        if (p == null || (!asDoctor && !p.optString("user_id").equals(c.me().id))) return Reply.fail("订单不存在");
        if (!from.equals(p.optString("status"))) return Reply.fail("订单状态已改变");
        Store.put(p, "status", to);
        Store.put(p, "updated_time", CalendarRoutes.now());
        return Reply.ok(plus(c.store(), p));
    }

    /** A request as the list and ActivityDetailPlusSign read it. */
    private static JSONObject plus(Store store, JSONObject p) {
        JSONObject v = Store.copy(p);
        Store.put(v, "doctor_user_id", p.optString("doctor_id"));
        Store.put(v, "doctor_name", store.user(p.optString("doctor_id")).info.optString("realname"));
        Store.put(v, "realname", store.user(p.optString("user_id")).info.optString("realname"));
        Store.put(v, "price", p.optString("total_money"));
        Store.put(v, "visit_time", "");
        Store.put(v, "note", "");
        return v;
    }
}
