// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [orders] part (consultation orders, the booking lists, paying orders, bookings and plus-signs
// from the wallet with the pay password).
package com.melraro.backend;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Consultation orders {order_id, user_id (the patient), doctor_id, order_status, buy_type (days),
 * total_money (the patient pays), transfer_money (the doctor gets), type ("1" free clinic),
 * created_time, start_time, end_time}. order_status: 0 to be paid, 1 accepted, 2 to be confirmed
 * (paid), 3 refused, 4 cancelled, 5 completed, 6 expired. The app creates none: a test or run adds
 * them with {@link #order}.
 */
public final class OrdersRoutes {

    private static final Map<Store, List<JSONObject>> ORDERS = new WeakHashMap<Store, List<JSONObject>>();

    private OrdersRoutes() {
    }

    /** The orders of that store, newest first. */
    public static synchronized List<JSONObject> orders(Store store) {
        List<JSONObject> list = ORDERS.get(store);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            ORDERS.put(store, list);
        }
        return list;
    }

    /** Adds an unpaid order of the patient with the doctor for a month, at that price. */
    public static JSONObject order(Store store, Store.User patient, Store.User doctor, String money) {
        JSONObject o = Reply.json("order_id", store.nextId(), "user_id", patient.id, "doctor_id", doctor.id,
                "order_status", "0", "buy_type", "30", "total_money", money, "transfer_money", money, "type", "0",
                "created_time", WalletRoutes.now(), "start_time", "0000-00-00 00:00:00", "end_time", "0000-00-00 00:00:00");
        orders(store).add(0, o);
        return o;
    }

    static void register(Backend b) {
        b.route("/talk/consult/listofdoctor", c -> list(c, "doctor_id"));
        b.route("/talk/consult/listofuser", c -> list(c, "user_id"));
        b.route("/talk/consult/getorderinfo", c -> {
            JSONObject o = find(c, "user_id", null);
            if (o == null) o = find(c, "doctor_id", null);
            return o == null ? Reply.fail("订单不存在") : Reply.ok(view(c.store(), o, c.me()));
        });
        b.route("/talk/consult/cancelorder", c -> change(c, "user_id", "0", "4"));
        b.route("/talk/consult/confirmorder", c -> change(c, "doctor_id", "2", "1"));
        b.route("/talk/consult/refuseorder", c -> {
            JSONObject o = find(c, "doctor_id", "2");
            if (o == null) return Reply.fail("订单状态已改变");
            WalletRoutes.move(c.store(), c.store().user(o.optString("user_id")), WalletRoutes.money(o.optString("total_money")), "订单退款");
            Store.put(o, "order_status", "3");
            return Reply.ok(Reply.json());
        });
        b.route("/talk/consult/pay", c -> {
            JSONObject o = find(c, "user_id", "0");
            if (o == null) return Reply.fail("订单状态已改变");
            return pay(c, o, "order_status", "2", WalletRoutes.money(o.optString("total_money")), "支付图文咨询订单");
        });
        // Bookings: listed by role; paid together (bookids comma-joined).
        b.route("/book/listofdoctor", c -> books(c, "doctor_id"));
        b.route("/book/listofuser", c -> books(c, "user_id"));
        b.route("/book/pay", c -> {
            Store.User me = c.me();
            List<JSONObject> books = new ArrayList<JSONObject>();
            BigDecimal money = BigDecimal.ZERO;
            for (String id : c.param("bookids", "").split(",")) {
                for (JSONObject o : c.store().books) {
                    if (o.optString("book_id").equals(id) && o.optString("user_id").equals(me.id) && "0".equals(o.optString("status"))) {
                        books.add(o);
                        money = money.add(WalletRoutes.money(o.optString("total_money")));
                    }
                }
            }
            if (books.isEmpty() || books.size() != c.param("bookids", "").split(",").length) return Reply.fail("预约状态已改变");
            String refused = WalletRoutes.pay(c.store(), me, c.param("password"), money, "支付电话预约");
            if (refused != null) return Reply.fail(refused);
            for (JSONObject o : books) Store.put(o, "status", "1");
            return Reply.ok(Reply.json());
        });
        b.route("/api/order/plus/pay", c -> {
            for (JSONObject o : c.store().plusSigns) {
                if (o.optString("order_id").equals(c.param("order_id")) && o.optString("user_id").equals(c.me().id)
                        && "100".equals(o.optString("status"))) {
                    return pay(c, o, "status", "300", WalletRoutes.money(o.optString("total_money")), "支付加号订单");
                }
            }
            return Reply.fail("订单状态已改变");
        });
    }

    /** Pays the item from the wallet and moves it to its paid status. */
    private static Reply pay(Call c, JSONObject o, String key, String paid, BigDecimal money, String title) {
        String refused = WalletRoutes.pay(c.store(), c.me(), c.param("password"), money, title);
        if (refused != null) return Reply.fail(refused);
        Store.put(o, key, paid);
        return Reply.ok(Reply.json());
    }

    /** One page of the logged-in user's orders, as the patient ("user_id") or the doctor ("doctor_id"). */
    private static Reply list(Call c, String role) {
        Store.User me = c.me();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : mine(orders(c.store()), role, me)) list.add(view(c.store(), o, me));
        return Reply.ok(Reply.page(list, c.intParam("page", 1), 10));
    }

    /** One page of the logged-in user's bookings in that role, with both names as a booking's info gives them. */
    private static Reply books(Call c, String role) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject k : mine(c.store().books, role, c.me())) list.add(CalendarRoutes.book(c.store(), k));
        return Reply.ok(Reply.page(list, c.intParam("page", 1), 10));
    }

    private static List<JSONObject> mine(List<JSONObject> all, String role, Store.User me) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : all) {
            if (o.optString(role).equals(me.id)) list.add(o);
        }
        return list;
    }

    /** The order as its doctor reads it (the patient in "userInfo") or its patient (the doctor in "doctorinfo"). */
    private static JSONObject view(Store store, JSONObject o, Store.User me) {
        JSONObject v = Store.copy(o);
        if (o.optString("doctor_id").equals(me.id)) {
            Store.put(v, "userInfo", Reply.json("realname", store.user(o.optString("user_id")).info.optString("realname")));
        } else {
            Store.User doctor = store.user(o.optString("doctor_id"));
            Store.put(v, "doctorinfo", Reply.json("realname", doctor.info.optString("realname"),
                    "hospital", Reply.json("title", doctor.doctor.optString("hospital_title"))));
        }
        return v;
    }

    /** The posted order_id's order of the logged-in user in that role (and status, unless null). */
    private static JSONObject find(Call c, String role, String status) {
        for (JSONObject o : orders(c.store())) {
            if (o.optString("order_id").equals(c.param("order_id")) && o.optString(role).equals(c.me().id)
                    && (status == null || status.equals(o.optString("order_status")))) {
                return o;
            }
        }
        return null;
    }

    private static Reply change(Call c, String role, String from, String to) {
        JSONObject o = find(c, role, from);
        if (o == null) return Reply.fail("订单状态已改变");
        Store.put(o, "order_status", to);
        return Reply.ok(Reply.json());
    }
}
