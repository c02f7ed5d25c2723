// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [calendar] part (a user's calendar events, phone bookings of a doctor's service hours).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A doctor's calendar lists their ordinary events (type "0") and the bookings of their phone
 * service (type "1", blocking). A booking takes 15-minute slots inside the doctor's service
 * hours (doctorinfo start_time..end_time, while tel_enable is "200") that have not started and
 * no other booking holds; adjacent slots of one request make one booking.
 */
public final class CalendarRoutes {

    /** An ordinary event of a user's calendar; times "yyyy-MM-dd HH:mm:ss". */
    public static class Event {
        public final String id, user;
        public String title, address, remarks, start, end;

        Event(String id, String user) {
            this.id = id;
            this.user = user;
        }
    }

    private static final Map<Store, List<Event>> events = new WeakHashMap<Store, List<Event>>();
    private static final long SLOT = 15 * 60 * 1000L;

    private CalendarRoutes() {
    }

    /** The events of a store's users. */
    public static synchronized List<Event> events(Store store) {
        List<Event> list = events.get(store);
        if (list == null) {
            list = new ArrayList<Event>();
            events.put(store, list);
        }
        return list;
    }

    /** Adds an event to a user's calendar (the app edits and deletes events, it makes none). */
    public static Event addEvent(Store store, String userId, String title, String address, String remarks,
                                 String start, String end) {
        Event e = new Event(store.nextId(), userId);
        e.title = title;
        e.address = address;
        e.remarks = remarks;
        e.start = start;
        e.end = end;
        events(store).add(e);
        return e;
    }

    static void register(Backend b) {
        // GET_EVENT_LIST: the calendar of user_id between start_time and end_time.
        b.route("/calendar/event/list", c -> {
            c.me();
            Store.User owner = c.store().user(c.param("user_id"));
            if (owner == null) return Reply.fail("用户不存在");
            Date from = time(c.param("start_time")), to = time(c.param("end_time"));
            JSONArray list = new JSONArray();
            for (Event e : events(c.store())) {
                if (e.user.equals(owner.id) && overlaps(e.start, e.end, from, to)) {
                    list.put(Reply.json("event_id", Long.parseLong(e.id), "title", e.title, "address", e.address,
                            "remarks", e.remarks, "type", "0", "start_time", e.start, "end_time", e.end, "book_id", ""));
                }
            }
            for (JSONObject k : c.store().books) {
                if (k.optString("doctor_id").equals(owner.id) && !"2".equals(k.optString("status"))
                        && overlaps(k.optString("start_time"), k.optString("end_time"), from, to)) {
                    list.put(Reply.json("event_id", k.getLong("book_id"), "title", "电话预约 " + name(c.store(), k.optString("user_id")),
                            "address", "", "remarks", "", "type", "1", "start_time", k.optString("start_time"),
                            "end_time", k.optString("end_time"), "book_id", k.optString("book_id")));
                }
            }
            // No user_id here: on the doctor client the app would take it for the logged-in user.
            return Reply.ok(Reply.json("doctorinfo", Reply.json("tel_price", owner.doctor.optString("tel_price", "0"),
                    "start_time", hours(owner, "start_time"), "end_time", hours(owner, "end_time")), "list", list));
        });
        // GET_EVENT_UPDATE, GET_EVENT_DELETE: the caller's own event.
        b.route("/calendar/event/update", c -> {
            Event e = ownEvent(c);
            if (e == null) return Reply.fail("日程不存在");
            if (time(c.param("end_time", e.end)).before(time(c.param("start_time", e.start)))) {
                return Reply.fail("结束时间不能早于开始时间");
            }
            e.title = c.param("title", e.title);
            e.address = c.param("address", "");
            e.remarks = c.param("remarks", "");
            e.start = c.param("start_time", e.start);
            e.end = c.param("end_time", e.end);
            return Reply.ok(Reply.json("event_id", e.id));
        });
        b.route("/calendar/event/delete", c -> {
            Event e = ownEvent(c);
            if (e == null) return Reply.fail("日程不存在");
            events(c.store()).remove(e);
            return Reply.ok(Reply.json("event_id", e.id));
        });
        // POST_BOOK_ADD: time = [{start_time, end_time}, ...] sorted by start, one per slot.
        b.route("/book/add", c -> {
            Store.User me = c.me();
            Store.User doctor = c.store().doctorById(c.param("doctor_id", ""));
            if (doctor == null) return Reply.fail("医生不存在");
            JSONArray slots = new JSONArray(c.param("time", "[]"));
            List<String[]> spans = new ArrayList<String[]>();
            for (int i = 0; i < slots.length(); i++) {
                String start = slots.getJSONObject(i).getString("start_time");
                String end = slots.getJSONObject(i).getString("end_time");
                String refused = refuse(c.store(), doctor, start, end, null);
                if (refused != null) return Reply.fail(refused);
                String[] last = spans.isEmpty() ? null : spans.get(spans.size() - 1);
                if (last != null && time(start).getTime() - time(last[1]).getTime() == 1000) {
                    last[1] = end;
                } else {
                    spans.add(new String[]{start, end});
                }
            }
            if (spans.isEmpty()) return Reply.fail("请选择预约时间段");
            double price = Double.parseDouble(doctor.doctor.optString("tel_price", "0"));
            JSONArray booked = new JSONArray();
            for (String[] span : spans) {
                long slots15 = (time(span[1]).getTime() - time(span[0]).getTime() + 1000) / SLOT;
                JSONObject k = Reply.json("book_id", c.store().nextId(), "user_id", me.id, "doctor_id", doctor.id,
                        "start_time", span[0], "end_time", span[1], "total_money", money(price * slots15), "status", "0");
                c.store().books.add(k);
                booked.put(Reply.json("book_id", k.getString("book_id"), "start_time", span[0], "end_time", span[1],
                        "total_money", k.getString("total_money"), "doctorinfo", Reply.json("realname", doctor.info.optString("realname"))));
            }
            return Reply.ok(booked);
        });
        // POST_BOOK_MODIFY: the booking moves to another free span.
        b.route("/book/modify", c -> {
            JSONObject k = booking(c, c.param("book_id", ""));
            if (k == null) return Reply.fail("预约不存在");
            if ("2".equals(k.optString("status"))) return Reply.fail("预约已取消");
            String refused = refuse(c.store(), c.store().user(k.optString("doctor_id")), c.param("start_time", ""),
                    c.param("end_time", ""), k.optString("book_id"));
            if (refused != null) return Reply.fail(refused);
            Store.put(k, "start_time", c.param("start_time"));
            Store.put(k, "end_time", c.param("end_time"));
            return Reply.ok(book(c.store(), k));
        });
        // GET_BOOK_INFO: one booking of the caller (as patient or doctor).
        b.route("/book/bookinfo", c -> {
            JSONObject k = booking(c, c.param("book_id", ""));
            return k == null ? Reply.fail("预约不存在") : Reply.ok(book(c.store(), k));
        });
        // POST_BOOK_CANCEL: book_id, or several comma-joined; only bookings still to be paid.
        b.route("/book/cancel", c -> {
            List<JSONObject> cancel = new ArrayList<JSONObject>();
            for (String id : c.param("book_id", "").split(",")) {
                JSONObject k = booking(c, id);
                if (k == null) return Reply.fail("预约不存在");
                if (!"0".equals(k.optString("status"))) return Reply.fail("只能取消未付款的预约");
                cancel.add(k);
            }
            for (JSONObject k : cancel) Store.put(k, "status", "2");
            return Reply.ok(Reply.json("book_id", c.param("book_id")));
        });
    }

    /** Why the span may not be booked (moving the booking except), or null when it may. */
    private static String refuse(Store store, Store.User doctor, String start, String end, String except)
            throws ParseException {
        Date from = time(start), to = time(end);
        if (from.before(new Date())) return "不能预约已过去的时间";
        if (!to.after(from)) return "预约时间不正确";
        int dayStart = minutes(hours(doctor, "start_time")), dayEnd = minutes(hours(doctor, "end_time"));
        if (minutes(start.substring(11)) < dayStart || minutes(end.substring(11)) > dayEnd
                || !start.substring(0, 10).equals(end.substring(0, 10))) {
            return "不在医生的电话服务时间内";
        }
        for (JSONObject k : store.books) {
            if (k.optString("doctor_id").equals(doctor.id) && !"2".equals(k.optString("status"))
                    && !k.optString("book_id").equals(except) && overlaps(k.optString("start_time"), k.optString("end_time"), from, to)) {
                return "该时间段已被预约";
            }
        }
        return null;
    }

    /** The doctor's service hours "HH:mm:ss", or "00:00:00" (none) while the phone service is off. */
    private static String hours(Store.User doctor, String key) {
        String t = doctor.doctor.optString(key);
        if (!"200".equals(doctor.doctor.optString("tel_enable")) || t.length() < 5) return "00:00:00";
        return t.length() == 5 ? t + ":00" : t;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private static Event ownEvent(Call c) {
        Store.User me = c.me();
        for (Event e : events(c.store())) {
            if (e.id.equals(c.param("event_id")) && e.user.equals(me.id)) return e;
        }
        return null;
    }

    /** A booking that the caller made or takes, or null. */
    private static JSONObject booking(Call c, String id) {
        Store.User me = c.me();
        for (JSONObject k : c.store().books) {
            if (k.optString("book_id").equals(id)
                    && (k.optString("user_id").equals(me.id) || k.optString("doctor_id").equals(me.id))) return k;
        }
        return null;
    }

    /** A booking as BookDetailScreen reads it; doctor_id is the doctorinfo's, doctor_user_id the user's. */
    static JSONObject book(Store store, JSONObject k) {
        Store.User doctor = store.user(k.optString("doctor_id"));
        JSONObject v = Store.copy(k);
        Store.put(v, "doctor_id", doctor.doctorinfo().optString("doctor_id"));
        Store.put(v, "doctor_user_id", doctor.id);
        Store.put(v, "doctor_name", name(store, doctor.id));
        Store.put(v, "patient_name", name(store, k.optString("user_id")));
        return v;
    }

    private static String name(Store store, String userId) {
        Store.User u = store.user(userId);
        return u == null ? "" : u.info.optString("realname");
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static boolean overlaps(String start, String end, Date from, Date to) throws ParseException {
        return time(start).before(to) && time(end).after(from);
    }

    static Date time(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
    }
}
