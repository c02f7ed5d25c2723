// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [contacts] part (friends and friend requests, doctor search and profiles, SRT questionnaires).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Friends are follow relations of the Store both ways; friend requests, questionnaire templates
 * and the questionnaires sent to patients are this part's own state, kept beside each Store.
 */
public final class ContactsRoutes {

    /** A friend request from one user to another, until it is passed or deleted. */
    public static class Request {
        public final String id, from, to, reason;

        Request(String id, String from, String to, String reason) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    /** A questionnaire template of a doctor (operator); type "1" ZABS, "2" NPI, "3" JSK. */
    public static class Template {
        public final String id, operator, name, type, createTime;

        Template(String id, String operator, String name, String type) {
            this.id = id;
            this.operator = operator;
            this.name = name;
            this.type = type;
            this.createTime = now();
        }
    }

    /** A questionnaire a doctor (sender) sent a patient (user): state "0" to fill in, "1" answered. */
    public static class Survey {
        public final String id, templateId, sender, user, title, type, beginTime;
        public String state = "0", endTime = "";

        Survey(String id, Template t, String sender, String user) {
            this.id = id;
            this.templateId = t.id;
            this.sender = sender;
            this.user = user;
            this.title = t.name;
            this.type = t.type;
            this.beginTime = now();
        }

        public String stateMessage() {
            return "1".equals(state) ? "已填写" : "未填写";
        }
    }

    /** This part's state beside one Store. */
    public static class State {
        public final List<Request> requests = new ArrayList<Request>();
        public final List<Template> templates = new ArrayList<Template>();
        public final List<Survey> surveys = new ArrayList<Survey>();
        private final Store store;

        State(Store store) {
            this.store = store;
        }

        public Request request(String from, String to, String reason) {
            Request r = new Request(store.nextId(), from, to, reason);
            requests.add(r);
            return r;
        }

        public Template template(String operator, String name, String type) {
            Template t = new Template(store.nextId(), operator, name, type);
            templates.add(t);
            return t;
        }

        public Survey send(Template t, String sender, String user) {
            Survey s = new Survey(store.nextId(), t, sender, user);
            surveys.add(s);
            return s;
        }

        Request request(String id) {
            for (Request r : requests) {
                if (r.id.equals(id)) return r;
            }
            return null;
        }

        Template template(String id) {
            for (Template t : templates) {
                if (t.id.equals(id)) return t;
            }
            return null;
        }
    }

    private static final Map<Store, State> states = new WeakHashMap<Store, State>();

    private ContactsRoutes() {
    }

    public static synchronized State of(Store store) {
        return states.computeIfAbsent(store, State::new);
    }

    static void register(Backend b) {
        // FriendDetail: another user's profile, with the relation when they are my contact.
        b.route("/api/member/user/getUserInfo", c -> {
            Store.User me = c.me();
            Store.User u = c.store().user(c.param("target_user_id"));
            if (u == null) return Reply.fail("用户不存在");
            JSONObject o = Reply.json("user_id", u.id, "utype", u.utype, "realname", info(u, "realname"),
                    "head", info(u, "head"), "gender", info(u, "gender"), "birthday", info(u, "birthday"),
                    "province_title", place(u, "province"), "city_title", place(u, "city"));
            Store.Follow f = fan(c.store(), u.id, me.id);
            if (f != null) Store.put(o, "follow", Reply.json("fans_remark", f.remark));
            return Reply.ok(o);
        });
        // Remove a friend: the relations both ways go.
        b.route("/member/follow/cancel", c -> {
            Store.User me = c.me();
            String other = c.param("f_uid", "");
            for (Iterator<Store.Follow> i = c.store().follows.iterator(); i.hasNext(); ) {
                Store.Follow f = i.next();
                if (f.fan.equals(me.id) && f.doctor.equals(other) || f.fan.equals(other) && f.doctor.equals(me.id)) {
                    i.remove();
                }
            }
            return Reply.ok(Reply.json("f_uid", other));
        });
        // FeedbackScreen (TYPE_NOTE): my note on a contact, shown as their fans_remark.
        b.route("/api/member/follow/modifyFansRemark", c -> {
            Store.Follow f = fan(c.store(), c.param("fans_id", ""), c.me().id);
            if (f == null) return Reply.fail("不是您的联系人");
            f.remark = c.param("remark", "");
            return Reply.ok(Reply.json("remark", f.remark));
        });
        // VerificationNoticeScreen: the requests waiting for me, a bare array.
        b.route("/member/friend/listcreate", c -> {
            Store.User me = c.me();
            JSONArray list = new JSONArray();
            for (Request r : of(c.store()).requests) {
                Store.User from = c.store().user(r.from);
                if (r.to.equals(me.id) && from != null) {
                    list.put(Reply.json("create_id", r.id, "create_reason", r.reason,
                            "userinfo", Reply.json("head", info(from, "head"), "realname", info(from, "realname"))));
                }
            }
            return Reply.ok(list);
        });
        // Agree: the two become each other's contacts.
        b.route("/member/friend/pass", c -> {
            Store.User me = c.me();
            Request r = of(c.store()).request(c.param("id", ""));
            if (r == null || !r.to.equals(me.id)) return Reply.fail("验证请求不存在");
            c.store().follow(r.from, me.id);
            c.store().follow(me.id, r.from);
            of(c.store()).requests.remove(r);
            return Reply.ok(Reply.json("id", r.id));
        });
        // Disagree or ignore: the request goes.
        b.route("/member/friend/delete", c -> {
            Store.User me = c.me();
            Request r = of(c.store()).request(c.param("id", ""));
            if (r == null || !r.to.equals(me.id)) return Reply.fail("验证请求不存在");
            of(c.store()).requests.remove(r);
            return Reply.ok(Reply.json("id", r.id));
        });
        // ActivityDoctorInfo, DoctorInfoScreen: a doctor's profile and services.
        b.route("/member/doctor/show", c -> {
            Store.User u = doctor(c.store(), c.param("user_id"));
            if (u == null) return Reply.fail("医生不存在");
            return Reply.ok(Reply.json("user_id", u.id, "realname", info(u, "realname"), "head", info(u, "head"),
                    "doctorinfo", doctorProfile(u)));
        });
        // ActivityGroupChatSettingInformation, ConsultationSettingScreen: a doctor's own details.
        b.route("/member/doctor/userid", c -> {
            Store.User u = doctor(c.store(), c.param("user_id", c.me().id));
            if (u == null) return Reply.fail("医生不存在");
            JSONObject o = doctorProfile(u);
            Store.put(o, "userinfo", Reply.json("nickname", info(u, "nickname"), "realname", info(u, "realname"),
                    "head", info(u, "head")));
            return Reply.ok(o);
        });
        // FindDoctorScreen, FragmentBook: doctors by name (and hospital, offices), 20 a page.
        b.route("/api/member/doctor/paginator", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Store.User u : c.store().users.values()) {
                if (u.isDoctor() && info(u, "realname").contains(c.param("realname", ""))
                        && matches(u, c, "hospital") && matches(u, c, "poffice") && matches(u, c, "office")) {
                    JSONObject o = Store.copy(u.doctor);
                    Store.put(o, "user_id", u.id);
                    Store.put(o, "realname", info(u, "realname"));
                    Store.put(o, "head", info(u, "head"));
                    list.add(o);
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 20));
        });
        // ActivityFindDoctorScreen: doctors by name, to invite into a group.
        b.route("/search/doctor", c -> {
            JSONArray list = new JSONArray();
            for (Store.User u : c.store().users.values()) {
                if (u.isDoctor() && info(u, "realname").contains(c.param("keyword", ""))) {
                    list.put(Reply.json("hospital", Reply.json("title", u.doctor.optString("hospital_title")),
                            "userinfo", Reply.json("user_id", u.id, "realname", info(u, "realname"), "head", info(u, "head"))));
                }
            }
            return Reply.ok(Reply.json("list", list));
        });
        // ActivitySrtList type 0: a doctor's templates.
        b.route("/profile-survey/template/list", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Template t : of(c.store()).templates) {
                if (t.operator.equals(c.param("operator", c.me().id))) {
                    list.add(Reply.json("templateId", t.id, "name", t.name, "type", t.type, "operator", t.operator,
                            "createTime", t.createTime));
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 20)));
        });
        // ActivitySrtList type 1: each questionnaire of a template sent to the patient is a cycle.
        b.route("/profile-survey/template/listPeriod", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Survey s : surveys(c)) {
                list.add(Reply.json("period_id", s.id, "name", s.title, "begin_time", s.beginTime, "end_time", s.endTime));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 20)));
        });
        // ActivitySrtList type 2 and the patient's list: the questionnaires sent.
        b.route("/profile-survey/survey/list", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Survey s : surveys(c)) {
                list.add(Reply.json("survey_id", s.id, "title", s.title, "begin_time", s.beginTime, "state", s.state,
                        "stateMessage", s.stateMessage(), "templateType", s.type));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 20)));
        });
        // AdapterSrtDoctor "send" (a GET; the sender is "sernder_id" as the app spells it).
        b.route("/profile-survey/template/send", c -> {
            Store.User me = c.me();
            Template t = of(c.store()).template(c.param("template_id", ""));
            Store.User patient = c.store().user(c.param("user_id"));
            if (t == null || patient == null) return Reply.fail("发送失败");
            Survey s = of(c.store()).send(t, c.param("sernder_id", me.id), patient.id);
            return Reply.ok(Reply.json("survey_id", s.id));
        });
        // Task 4: the red dots. A doctor: the patients who answered and those templates; a
        // patient: the doctors whose questionnaires wait for answers, and those templates.
        b.route("/profile-survey/survey/exist", c -> {
            String doctorId = c.param("doctor_id");
            Set<String> userIds = new LinkedHashSet<String>(), templateIds = new LinkedHashSet<String>();
            for (Survey s : of(c.store()).surveys) {
                if (doctorId != null ? s.sender.equals(doctorId) && "1".equals(s.state)
                        : s.user.equals(c.param("user_id", "")) && "0".equals(s.state)) {
                    userIds.add(doctorId != null ? s.user : s.sender);
                    templateIds.add(s.templateId);
                }
            }
            return Reply.ok(Reply.json("userIds", new JSONArray(userIds), "templateIds", new JSONArray(templateIds)));
        });
    }

    /** The relation in which the fan follows the doctor, or null. */
    static Store.Follow fan(Store store, String fan, String doctor) {
        for (Store.Follow f : store.follows) {
            if (f.fan.equals(fan) && f.doctor.equals(doctor)) return f;
        }
        return null;
    }

    static String info(Store.User u, String key) {
        return u.info.optString(key);
    }

    /** "province" or "city" title: the flat key, else the one under location. */
    static String place(Store.User u, String key) {
        JSONObject location = u.info.optJSONObject("location");
        JSONObject nested = location == null ? null : location.optJSONObject(key);
        return u.info.optString(key + "_title", nested == null ? "" : nested.optString("title"));
    }

    private static Store.User doctor(Store store, String id) {
        Store.User u = store.user(id);
        return u != null && u.isDoctor() ? u : null;
    }

    /**
     * The doctor keys with hospital, poffice, office and rank as {id, title} objects, as the
     * profile screens read them; without user_id, so that the app does not take it for its own
     * user.
     */
    static JSONObject doctorProfile(Store.User u) {
        JSONObject o = Store.copy(u.doctor);
        for (String key : new String[]{"hospital", "poffice", "office", "rank"}) {
            String id = u.doctor.optString("rank".equals(key) ? "rank_id" : key);
            Store.put(o, key, Reply.json("id", id, "hospital_id", id,
                    "title", u.doctor.optString(key + "_title")));
        }
        if (o.isNull("doctor_id")) Store.put(o, "doctor_id", u.id);
        if (o.isNull("is_verified")) Store.put(o, "is_verified", "0");
        return o;
    }

    private static boolean matches(Store.User u, Call c, String key) {
        String wanted = c.param(key, "");
        return wanted.isEmpty() || wanted.equals(u.doctor.optString(key));
    }

    /** The questionnaires of a list request: template_id and sender_id when given, user_id. */
    private static List<Survey> surveys(Call c) {
        c.me();
        List<Survey> list = new ArrayList<Survey>();
        for (Survey s : of(c.store()).surveys) {
            if (s.user.equals(c.param("user_id", "")) && s.sender.equals(c.param("sender_id", s.sender))
                    && s.templateId.equals(c.param("template_id", s.templateId))) {
                list.add(s);
            }
        }
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
