// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [profile] part (the doctor's profile, the hospital search and ranks, feedback, the static web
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

/** Hospital search, ranks, profile saves (against CasesRoutes' hospitals), feedback, web pages, passwords. */
public final class ProfileRoutes {

    private static final String[][] RANKS = {{"1", "主任医师"}, {"2", "副主任医师"}, {"3", "主治医师"}, {"4", "住院医师"}};
    private static final int PAGE_SIZE = 10;

    /** The feedback each store has received: {user_id, content}. */
    private static final Map<Store, List<JSONObject>> FEEDBACK = new WeakHashMap<Store, List<JSONObject>>();

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        // GET_HOSPITAL and GET_HOSPITAL_OFFICE are CasesRoutes' (its old record editor asks too).
        // GET_SEARCH_HOSPITAL: its hospitals whose title holds the keyword, paged.
        b.route("/search/hospital", c -> {
            String keyword = c.param("keyword", "").trim();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (String[] h : CasesRoutes.HOSPITALS) {
                if (!keyword.isEmpty() && h[1].contains(keyword)) list.add(Reply.json("hospital_id", h[0], "title", h[1]));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), PAGE_SIZE));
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
        String[] hospital = find(CasesRoutes.HOSPITALS, c.param("hospital", ""));
        String[] poffice = find(CasesRoutes.OFFICES, c.param("poffice", ""));
        String office = null;
        for (int i = 2; poffice != null && i < poffice.length; i += 2) {
            if (poffice[i].equals(c.param("office"))) office = poffice[i + 1];
        }
        String[] rank = find(RANKS, c.param("rank_id", ""));
        if (realname.isEmpty()) return "请填写真实姓名";
        if (hospital == null) return "请选择医院";
        if (office == null) return "请选择科室";
        if (rank == null && (rankRequired || c.param("rank_id") != null)) return "请选择职称";
        me.set("realname", realname)
                .setDoctor("hospital", hospital[0]).setDoctor("hospital_title", hospital[1])
                .setDoctor("poffice", poffice[0]).setDoctor("poffice_title", poffice[1])
                .setDoctor("office", c.param("office")).setDoctor("office_title", office);
        if (rank != null) me.setDoctor("rank_id", rank[0]).setDoctor("rank_title", rank[1]);
        if (c.param("description") != null) me.setDoctor("description", c.param("description"));
        return null;
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] r : rows) {
            if (r[0].equals(id)) return r;
        }
        return null;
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
