// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [main] part (the web home page of the consult tab, the doctor search and its faculties).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The web pages on URL_HOST, the doctor search and its list of faculties. */
final class MainRoutes {

    /**
     * The first-level offices, which the flat faculty list offers: those of every hospital of
     * /hospital/read (CasesRoutes).
     */
    static final String[][] FACULTIES = {{"1", "内科"}, {"2", "外科"}, {"3", "眼科"}};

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

        // GET_DOCTOR_BY_FACULTY_ID (V3): page [, realname, faculty_id (a first-level office)].
        b.route("/doctor/profile/searchByRealnameFacultyId", c -> Reply.ok(Reply.page(
                doctors(c, "faculty_id", "poffice"), c.intParam("page", 1), 10)));
        // GET_HOSPITAL_FACULTY_LIST (V3): the first-level offices, flat.
        b.route("/hospital/faculty/list", c -> {
            JSONArray list = new JSONArray();
            for (String[] o : FACULTIES) list.put(Reply.json("id", o[0], "title", o[1]));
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
