// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [profile] part (the doctor's profile, hospitals, offices and ranks, feedback, the static web
// pages, logout and the login password).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Hospitals by city with their offices, ranks, profile saves, feedback, web pages, passwords. */
public final class ProfileRoutes {

    /** Hospitals {hospital_id, title, city code}. */
    private static final String[][] HOSPITALS = {
            {"501", "北京协和医院", "110100"}, {"502", "北京同仁医院", "110100"},
            {"503", "上海瑞金医院", "310100"}, {"504", "上海市第一人民医院", "310100"},
            {"505", "广州中山眼科中心", "440100"}, {"506", "广州市第一人民医院", "440100"},
            {"507", "深圳市人民医院", "440300"}, {"508", "浙江大学附属第一医院", "330100"},
            {"509", "宁波市第一医院", "330200"}};
    /** Offices {id, title, parent id ("" for a parent office)}; every hospital has them all. */
    private static final String[][] OFFICES = {
            {"1", "内科", ""}, {"11", "心血管内科", "1"}, {"12", "呼吸内科", "1"}, {"13", "消化内科", "1"},
            {"2", "外科", ""}, {"21", "普通外科", "2"}, {"22", "骨科", "2"}, {"23", "神经外科", "2"},
            {"3", "眼科", ""}, {"31", "白内障", "3"}, {"32", "青光眼", "3"}, {"33", "眼底病", "3"}};
    private static final String[][] RANKS = {{"1", "主任医师"}, {"2", "副主任医师"}, {"3", "主治医师"}, {"4", "住院医师"}};
    private static final int PAGE_SIZE = 10;

    /** The feedback each store has received: {user_id, content}. */
    private static final Map<Store, List<JSONObject>> FEEDBACK = new WeakHashMap<Store, List<JSONObject>>();

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        // GET_HOSPITAL: one city's (or province's) hospitals, paged.
        b.route("/hospital/pagelist", c -> {
            String city = c.param("city", ""), province = c.param("province", "");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (String[] h : HOSPITALS) {
                if (h[2].equals(city) || (!province.isEmpty() && province.equals(provinceOf(c.store(), h[2])))) {
                    list.add(hospital(h));
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), PAGE_SIZE));
        });
        // GET_SEARCH_HOSPITAL: hospitals whose title holds the keyword, paged.
        b.route("/search/hospital", c -> {
            String keyword = c.param("keyword", "").trim();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (String[] h : HOSPITALS) {
                if (!keyword.isEmpty() && h[1].contains(keyword)) list.add(hospital(h));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), PAGE_SIZE));
        });
        // GET_HOSPITAL_OFFICE: a hospital with its offices, each with its children.
        b.route("/hospital/read", c -> {
            String[] h = find(HOSPITALS, c.param("id", ""));
            if (h == null) return Reply.fail("医院不存在");
            JSONArray offices = new JSONArray();
            for (String[] p : OFFICES) {
                if (!p[2].isEmpty()) continue;
                JSONArray children = new JSONArray();
                for (String[] o : OFFICES) {
                    if (o[2].equals(p[0])) children.put(Reply.json("id", o[0], "title", o[1]));
                }
                offices.put(Reply.json("id", p[0], "title", p[1], "children", children));
            }
            return Reply.ok(hospital(h).put("offices", offices));
        });
        // GET_LIST_TRANK: the ranks a doctor may hold.
        b.route("/member/doctor/listrank", c -> {
            JSONArray list = new JSONArray();
            for (String[] r : RANKS) list.put(Reply.json("id", r[0], "title", r[1]));
            return Reply.ok(list);
        });
        // POST_DOCTOR_UPDATE_API: the profile completed after registration, with the services.
        b.route("/api/member/doctor/update", c -> {
            Store.User me = c.me();
            String refused = setProfile(c, me, true);
            if (refused != null) return Reply.fail(refused);
            JSONObject talk = new JSONObject(c.param("item_talk", "{}"));
            JSONObject tel = new JSONObject(c.param("item_tel", "{}"));
            JSONObject plus = new JSONObject(c.param("item_plus", "{}"));
            me.setDoctor("talk_enable", talk.optString("talk_enable", "0"))
                    .setDoctor("talk_price_id", talk.opt("price_id"))
                    .setDoctor("is_volunteer", talk.optString("is_volunteer", "0"))
                    .setDoctor("tel_enable", tel.optString("tel_enable", "0"))
                    .setDoctor("tel_price_id", tel.opt("price_id"))
                    .setDoctor("start_time", tel.optString("start_time"))
                    .setDoctor("end_time", tel.optString("end_time"))
                    .setDoctor("plus_enable", plus.optString("plus_enable", "0"))
                    .setDoctor("plus_price_id", plus.opt("price_id"));
            return Reply.ok(me.doctorinfo());
        });
        // POST_DOCTOR_UPDATE_PROFILE_API: the profile edited later; the rank may be left out.
        b.route("/api/member/doctor/set-profile", c -> {
            Store.User me = c.me();
            String refused = setProfile(c, me, false);
            return refused != null ? Reply.fail(refused) : Reply.ok(me.doctorinfo());
        });
        // POST_SEND_FEEDBACK.
        b.route("/cms/feedback/post", c -> {
            String content = c.param("content", "").trim();
            if (content.isEmpty()) return Reply.fail("请输入反馈内容");
            Store.User u = c.user();
            feedback(c.store()).add(Reply.json("user_id", u == null ? "" : u.id, "content", content));
            return Reply.ok(Reply.json("content", content));
        });
        // POST_DEVICE_LOGOUT (V3): the ticket is Base64 of the token string; that login is forgotten.
        b.route("/auth/logout", c -> {
            String ticket = new String(Base64.getDecoder().decode(c.param("ticket", "")), StandardCharsets.UTF_8);
            for (String pair : ticket.split("&")) {
                if (pair.startsWith("token=")) c.store().tokens.remove(URLDecoder.decode(pair.substring(6), "UTF-8"));
            }
            return Reply.ok(Reply.json("device_id", c.param("device_id", "")));
        });
        // POST_UPDATE_PWD: the old login password, then the new one.
        b.route("/member/password/update", c -> {
            Store.User me = c.me();
            if (!me.password.equals(c.param("pwd", ""))) return Reply.fail("原密码错误");
            String password = c.param("newpwd", "");
            if (password.isEmpty()) return Reply.fail("请输入新密码");
            me.password = password;
            return Reply.ok(Reply.json("user_id", me.id));
        });
        // The static web pages of WebScreen.
        page(b, "/company/protocol", "用户协议", "使用本应用即表示您同意本协议的全部条款。");
        page(b, "/company/aboutus", "关于我们", "本应用帮助医生与患者随时沟通。");
        page(b, "/company/declare", "免责声明", "应用内的咨询意见仅供参考，不能代替面诊。");
        b.route("/help/", c -> html("1".equals(c.param("type")) ? "常见问题（医生版）" : "常见问题",
                "如何修改资料？在“我”中点击头像即可修改。"));
        b.route("/help/manual", c -> html("1".equals(c.param("type")) ? "使用帮助（医生版）" : "使用帮助",
                "完善资料后即可开通咨询服务。"));
    }

    /** The feedback a store has received. */
    public static List<JSONObject> feedback(Store store) {
        List<JSONObject> list = FEEDBACK.get(store);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            FEEDBACK.put(store, list);
        }
        return list;
    }

    /**
     * Stores the posted name, hospital, offices, rank and description with their titles; returns
     * why the form is refused, or null.
     */
    private static String setProfile(Call c, Store.User me, boolean rankRequired) {
        String realname = c.param("realname", "").trim();
        String[] hospital = find(HOSPITALS, c.param("hospital", ""));
        String[] poffice = find(OFFICES, c.param("poffice", ""));
        String[] office = find(OFFICES, c.param("office", ""));
        String[] rank = find(RANKS, c.param("rank_id", ""));
        if (realname.isEmpty()) return "请填写真实姓名";
        if (hospital == null) return "请选择医院";
        if (poffice == null || office == null || !office[2].equals(poffice[0])) return "请选择科室";
        if (rank == null && (rankRequired || c.param("rank_id") != null)) return "请选择职称";
        me.set("realname", realname)
                .setDoctor("hospital", hospital[0]).setDoctor("hospital_title", hospital[1])
                .setDoctor("poffice", poffice[0]).setDoctor("poffice_title", poffice[1])
                .setDoctor("office", office[0]).setDoctor("office_title", office[1]);
        if (rank != null) me.setDoctor("rank_id", rank[0]).setDoctor("rank_title", rank[1]);
        if (c.param("description") != null) me.setDoctor("description", c.param("description"));
        return null;
    }

    private static JSONObject hospital(String[] h) {
        return Reply.json("hospital_id", h[0], "title", h[1]);
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] r : rows) {
            if (r[0].equals(id)) return r;
        }
        return null;
    }

    /** The province code of a city code in the store's places, or "". */
    private static String provinceOf(Store store, String city) {
        for (String[] p : store.places) {
            if (p[0].equals(city)) return p[2];
        }
        return "";
    }

    private static void page(Backend b, String path, String title, String text) {
        b.route(path, c -> html(title, text));
    }

    private static Reply html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
