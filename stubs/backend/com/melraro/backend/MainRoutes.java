// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [main] part (the web home page of the consult tab, the doctor search and its offices).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The web pages on URL_HOST, the doctor search, and the offices of the hospitals. */
final class MainRoutes {

    /**
     * The offices of every hospital here: a first-level office (also a faculty of the flat list)
     * {id, title}, then its children as id, title pairs.
     */
    static final String[][] OFFICES = {
            {"1", "内科", "11", "心血管内科", "12", "消化内科"},
            {"2", "外科", "21", "骨科", "22", "普外科"},
            {"3", "眼科", "31", "眼底科", "32", "青光眼科"}};

    private MainRoutes() {
    }

    static void register(Backend b) {
        // URL_CONSULT_MAIN is the root of URL_HOST. As a prefix, "/" also meets every path
        // without a route of its own: those fail as before.
        b.route("/", c -> {
            if (!c.path.equals("/")) {
                System.err.println("backend: no route for " + c.method + " " + c.path);
                return Reply.fail("no route: " + c.path);
            }
            return page("医生首页", "<a id=\"news\" href=\"/article.html?id=1\">新版问诊服务上线</a>");
        });
        // URL_CONSULT_MAIN_PATIENTS.
        b.route("/patient.html", c -> page("患者首页", "<a id=\"news\" href=\"/article.html?id=2\">如何预约医生</a>"));
        // The page a link of the home page opens (in ActivityWeb).
        b.route("/article.html", c -> page("文章 " + c.param("id", ""), "<p>" + c.param("client", "") + "</p>"));

        // GET_DOCTOR_PAGINATOR: page [, hospital, poffice, office, realname], 10 a page.
        b.route("/api/member/doctor/paginator", c -> Reply.ok(Reply.page(
                doctors(c, "hospital", "hospital", "poffice", "poffice", "office", "office"), c.intParam("page", 1), 10)));
        // GET_DOCTOR_BY_FACULTY_ID (V3): page [, realname, faculty_id (a first-level office)].
        b.route("/doctor/profile/searchByRealnameFacultyId", c -> Reply.ok(Reply.page(
                doctors(c, "faculty_id", "poffice"), c.intParam("page", 1), 10)));
        // GET_HOSPITAL_OFFICE: ?id= -> offices[{id, title, children[{id, title}]}].
        b.route("/hospital/read", c -> {
            JSONArray offices = new JSONArray();
            for (String[] o : OFFICES) {
                JSONArray children = new JSONArray();
                for (int i = 2; i < o.length; i += 2) children.put(Reply.json("id", o[i], "title", o[i + 1]));
                offices.put(Reply.json("id", o[0], "title", o[1], "children", children));
            }
            return Reply.ok(Reply.json("id", c.param("id", ""), "offices", offices));
        });
        // GET_HOSPITAL_FACULTY_LIST (V3): the first-level offices, flat.
        b.route("/hospital/faculty/list", c -> {
            JSONArray list = new JSONArray();
            for (String[] o : OFFICES) list.put(Reply.json("id", o[0], "title", o[1]));
            return Reply.ok(list);
        });
    }

    /**
     * The doctors whose real name holds the "realname" parameter and whose doctorinfo matches each
     * given parameter (pairs of parameter name, doctorinfo key; an absent parameter matches all).
     */
    private static List<JSONObject> doctors(Call c, String... paramAndKey) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String name = c.param("realname", "");
        next:
        for (Store.User u : c.store().users.values()) {
            if (!u.isDoctor() || !u.info.optString("realname").contains(name)) continue;
            for (int i = 0; i < paramAndKey.length; i += 2) {
                String want = c.param(paramAndKey[i], "");
                if (!want.isEmpty() && !want.equals(u.doctor.optString(paramAndKey[i + 1]))) continue next;
            }
            list.add(u.userinfo());
        }
        return list;
    }

    private static Reply page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
