// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [group] part (groups, invitations, join applications, members).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Groups with their members (the owner first), invitations to them and applications to join
 * them, kept beside each Store. Group type "1" free, "2" charged, "3" classroom, "4" family doctor.
 */
public final class GroupRoutes {

    public static class Group {
        public final String id, owner, type, createdTime;
        public String title, intro = "", logo = "";
        public boolean dissolved;
        public final Set<String> members = new LinkedHashSet<String>();

        Group(String id, String owner, String title, String type) {
            this.id = id;
            this.owner = owner;
            this.title = title;
            this.type = type;
            this.createdTime = ContactsRoutes.now();
            members.add(owner);
        }
    }

    /** A member's invitation of a user, until accepted or ignored. */
    public static class Invite {
        public final String id, group, user, inviter, time;

        Invite(String id, String group, String user, String inviter) {
            this.id = id;
            this.group = group;
            this.user = user;
            this.inviter = inviter;
            this.time = ContactsRoutes.now();
        }
    }

    /** An application to join: deal_status "100" pending, "200" agreed, "300" refused. */
    public static class Application {
        public final String id, group, user, context;
        public String status = "100";

        Application(String id, String group, String user, String context) {
            this.id = id;
            this.group = group;
            this.user = user;
            this.context = context;
        }
    }

    /** This part's state beside one Store. */
    public static class State {
        public final List<Group> groups = new ArrayList<Group>();
        public final List<Invite> invites = new ArrayList<Invite>();
        public final List<Application> applications = new ArrayList<Application>();
        private final Store store;

        State(Store store) {
            this.store = store;
        }

        public Group group(String owner, String title, String type) {
            Group g = new Group(store.nextId(), owner, title, type);
            groups.add(g);
            return g;
        }

        public Invite invite(Group g, String user, String inviter) {
            Invite i = new Invite(store.nextId(), g.id, user, inviter);
            invites.add(i);
            return i;
        }

        public Application apply(Group g, String user, String context) {
            applications.remove(pending(g, user));
            Application a = new Application(store.nextId(), g.id, user, context);
            applications.add(a);
            return a;
        }

        public Group group(String id) {
            for (Group g : groups) {
                if (g.id.equals(id) && !g.dissolved) return g;
            }
            return null;
        }

        Invite invite(String id, String user) {
            for (Invite i : invites) {
                if (i.id.equals(id) && i.user.equals(user)) return i;
            }
            return null;
        }

        Application pending(Group g, String user) {
            for (Application a : applications) {
                if (a.group.equals(g.id) && a.user.equals(user) && "100".equals(a.status)) return a;
            }
            return null;
        }
    }

    private static final Map<Store, State> states = new WeakHashMap<Store, State>();

    private GroupRoutes() {
    }

    public static synchronized State of(Store store) {
        return states.computeIfAbsent(store, State::new);
    }

    static void register(Backend b) {
        // ActivityGroupChatMyList (type 1 with the charged groups, 3 classroom, 4 family doctor;
        // none for all): my groups and the invitations waiting for me.
        b.route("/api/talk/group/mygroup", c -> {
            Store.User me = c.me();
            State s = of(c.store());
            List<JSONObject> groups = new ArrayList<JSONObject>(), invites = new ArrayList<JSONObject>();
            for (Group g : s.groups) {
                if (!g.dissolved && g.members.contains(me.id) && ofType(g, c.param("type"))) groups.add(item(c.store(), g, g.owner));
            }
            for (Invite i : s.invites) {
                Group g = s.group(i.group);
                if (i.user.equals(me.id) && g != null && ofType(g, c.param("type"))) {
                    JSONObject o = item(c.store(), g, i.inviter);
                    Store.put(o, "invite_id", i.id);
                    Store.put(o, "inviter", i.inviter);
                    Store.put(o, "inviter_time", i.time);
                    invites.add(o);
                }
            }
            return Reply.ok(Reply.json("groups", new JSONArray(groups), "invites", new JSONArray(invites)));
        });
        b.route("/api/talk/group/create", c -> {
            Store.User me = c.me();
            String title = c.param("title", "").trim();
            if (title.isEmpty()) return Reply.fail("请输入群名称");
            Group g = of(c.store()).group(me.id, title, c.param("type", "1"));
            g.intro = c.param("intro", "");
            return Reply.ok(item(c.store(), g, g.owner));
        });
        b.route("/api/talk/group/confirmInvite", c -> {
            State s = of(c.store());
            Invite i = s.invite(c.param("invite_id", ""), c.me().id);
            if (i == null) return Reply.fail("邀请不存在");
            s.invites.remove(i);
            Group g = s.group(i.group);
            if (g == null) return Reply.fail("该群已解散");
            g.members.add(i.user);
            return Reply.ok(Reply.json("group_id", g.id));
        });
        b.route("/api/talk/group/ignoreInvite", c -> {
            State s = of(c.store());
            Invite i = s.invite(c.param("invite_id", ""), c.me().id);
            if (i == null) return Reply.fail("邀请不存在");
            s.invites.remove(i);
            return Reply.ok(Reply.json("invite_id", i.id));
        });
        // ActivityFindDoctorScreen: a member invites doctors; they accept in their list.
        b.route("/api/talk/group/invite", c -> {
            Store.User me = c.me();
            State s = of(c.store());
            Group g = member(s, c, me);
            if (g == null) return Reply.fail("您不是该群成员");
            for (String id : ids(c.param("doctor_user_ids", ""))) {
                if (c.store().user(id) != null && !g.members.contains(id) && !invited(s, g, id)) s.invite(g, id, me.id);
            }
            return Reply.ok(Reply.json("group_id", g.id));
        });
        // ActivityGroupChatChoosePatients: a member brings contacts into the group.
        b.route("/api/talk/group/join", c -> {
            Group g = member(of(c.store()), c, c.me());
            if (g == null) return Reply.fail("您不是该群成员");
            for (String id : ids(c.param("user_ids", ""))) {
                if (c.store().user(id) != null) g.members.add(id);
            }
            return Reply.ok(Reply.json("group_id", g.id));
        });
        b.route("/api/talk/group/delMember", c -> {
            Group g = owned(of(c.store()), c);
            String member = c.param("member_user_id", "");
            if (g == null || member.equals(g.owner)) return Reply.fail("没有权限");
            g.members.remove(member);
            return Reply.ok(Reply.json("member_user_id", member));
        });
        b.route("/api/talk/group/quit", c -> {
            Store.User me = c.me();
            Group g = member(of(c.store()), c, me);
            if (g == null || g.owner.equals(me.id)) return Reply.fail("群主不能退出群，可以解散群");
            g.members.remove(me.id);
            return Reply.ok(Reply.json("group_id", g.id));
        });
        b.route("/api/talk/group/dissolve", c -> {
            Group g = owned(of(c.store()), c);
            if (g == null) return Reply.fail("没有权限");
            g.dissolved = true;
            return Reply.ok(Reply.json("group_id", g.id));
        });
        b.route("/api/talk/group/editGroupInfo", c -> {
            Group g = owned(of(c.store()), c);
            if (g == null) return Reply.fail("没有权限");
            g.title = c.param("title", g.title);
            g.intro = c.param("intro", g.intro);
            g.logo = c.param("logo", g.logo);
            return Reply.ok(item(c.store(), g, g.owner));
        });
        b.route("/api/talk/group/member-paginator", c -> {
            Store.User me = c.me();
            Group g = of(c.store()).group(c.param("group_id", ""));
            if (g == null) return Reply.fail("群不存在");
            return Reply.ok(Reply.page(members(c.store(), g, me), c.intParam("page", 1), c.intParam("size", 60)));
        });
        // ActivityGroupChatSetting: the group and all its members.
        b.route("/api/talk/group/getGroupInfoWithMembers", c -> {
            Store.User me = c.me();
            Group g = of(c.store()).group(c.param("group_id", ""));
            if (g == null) return Reply.fail("群不存在");
            JSONObject o = info(g);
            List<JSONObject> list = members(c.store(), g, me);
            Store.put(o, "total", list.size());
            Store.put(o, "list", new JSONArray(list));
            return Reply.ok(o);
        });
        b.route("/api/talk/group/getGroupInfo", c -> {
            Group g = of(c.store()).group(c.param("group_id", ""));
            return g == null ? Reply.fail("群不存在") : Reply.ok(info(g));
        });
        // ActivityGroupChatSettingInformation: the group as others see it, with its owner.
        b.route("/api/talk/group/showGroupInfo", c -> {
            Group g = of(c.store()).group(c.param("group_id", ""));
            if (g == null) return Reply.fail("该群不存在或已解散");
            Store.User owner = c.store().user(g.owner);
            JSONObject o = info(g);
            Store.put(o, "master", Reply.json("head", ContactsRoutes.info(owner, "head"),
                    "realname", ContactsRoutes.info(owner, "realname"), "hospital_title", owner.doctor.optString("hospital_title"),
                    "office_title", owner.doctor.optString("office_title"), "rank_title", owner.doctor.optString("rank_title")));
            return Reply.ok(o);
        });
        b.route("/api/talk/group/applyJoin", c -> {
            Store.User me = c.me();
            Group g = of(c.store()).group(c.param("group_id", ""));
            if (g == null) return Reply.fail("该群不存在或已解散");
            if (g.members.contains(me.id)) return Reply.fail("您已是该群成员");
            return Reply.ok(Reply.json("id", of(c.store()).apply(g, me.id, c.param("context", "")).id));
        });
        // ActivityGroupChatSettingApply: the owner's list, newest first.
        b.route("/api/talk/group/applyPaginator", c -> {
            Group g = owned(of(c.store()), c);
            if (g == null) return Reply.fail("没有权限");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Application a : of(c.store()).applications) {
                Store.User u = c.store().user(a.user);
                if (a.group.equals(g.id) && u != null) list.add(0, application(a, u));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 20)));
        });
        b.route("/api/talk/group/consentApply", c -> decide(c, "200"));
        b.route("/api/talk/group/refuseApply", c -> decide(c, "300"));
        // Task 4: my groups with applications to deal with, and the invitations waiting for me.
        b.route("/api/talk/group/getUntreated", c -> {
            Store.User me = c.me();
            State s = of(c.store());
            JSONArray list = new JSONArray();
            for (Group g : s.groups) {
                if (!g.dissolved && g.owner.equals(me.id)) {
                    for (Application a : s.applications) {
                        if (a.group.equals(g.id) && "100".equals(a.status)) {
                            list.put(Reply.json("group_id", g.id));
                            break;
                        }
                    }
                }
            }
            int invites = 0, classroom = 0;
            for (Invite i : s.invites) {
                Group g = s.group(i.group);
                if (i.user.equals(me.id) && g != null) {
                    if ("3".equals(g.type)) classroom++;
                    else invites++;
                }
            }
            return Reply.ok(Reply.json("list", list, "invites", invites, "classroomInvitation", classroom));
        });
        // ActivityGroupChatMyListMore (V3): the family doctor groups, 20 a page.
        b.route("/group/community/list", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Group g : of(c.store()).groups) {
                if (!g.dissolved && "4".equals(g.type)) {
                    JSONObject o = item(c.store(), g, g.owner);
                    Store.put(o, "realname", ContactsRoutes.info(c.store().user(g.owner), "realname"));
                    list.add(o);
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 20));
        });
    }

    private static Reply decide(Call c, String status) {
        State s = of(c.store());
        Group g = owned(s, c);
        if (g == null) return Reply.fail("没有权限");
        Application a = s.pending(g, c.param("applicant", ""));
        if (a == null) return Reply.fail("申请不存在");
        a.status = status;
        if ("200".equals(status)) g.members.add(a.user);
        return Reply.ok(Reply.json("applicant", a.user, "deal_status", status));
    }

    private static boolean ofType(Group g, String type) {
        if (type == null || type.isEmpty()) return true;
        return "1".equals(type) ? "1".equals(g.type) || "2".equals(g.type) : type.equals(g.type);
    }

    private static boolean invited(State s, Group g, String user) {
        for (Invite i : s.invites) {
            if (i.group.equals(g.id) && i.user.equals(user)) return true;
        }
        return false;
    }

    /** The group of the request's group_id when I am in it. */
    private static Group member(State s, Call c, Store.User me) {
        Group g = s.group(c.param("group_id", ""));
        return g != null && g.members.contains(me.id) ? g : null;
    }

    /** The group of the request's group_id when I own it. */
    private static Group owned(State s, Call c) {
        Group g = s.group(c.param("group_id", ""));
        return g != null && g.owner.equals(c.me().id) ? g : null;
    }

    private static List<String> ids(String commaJoined) {
        return Arrays.asList(commaJoined.split(","));
    }

    /** A row of the group lists; userinfo is the owner's or the inviter's name. */
    private static JSONObject item(Store store, Group g, String userId) {
        Store.User u = store.user(userId);
        return Reply.json("group_id", g.id, "logo", g.logo, "user_id", g.owner, "title", g.title,
                "created_time", g.createdTime, "type", g.type, "is_dissolved", g.dissolved ? "1" : "0",
                "userinfo", Reply.json("realname", u == null ? "" : ContactsRoutes.info(u, "realname")));
    }

    private static JSONObject info(Group g) {
        return Reply.json("group_id", g.id, "title", g.title, "logo", g.logo, "intro", g.intro, "type", g.type,
                "user_id", g.owner);
    }

    /** The members, the owner first, with my note on each. */
    private static List<JSONObject> members(Store store, Group g, Store.User me) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String id : g.members) {
            Store.User u = store.user(id);
            if (u == null) continue;
            Store.Follow f = ContactsRoutes.fan(store, id, me.id);
            list.add(Reply.json("user_id", u.id, "realname", ContactsRoutes.info(u, "realname"),
                    "head", ContactsRoutes.info(u, "head"), "utype", u.utype, "identify", "100",
                    "remark", f == null ? "" : f.remark));
        }
        return list;
    }

    private static JSONObject application(Application a, Store.User u) {
        JSONObject o = Reply.json("id", a.id, "context", a.context, "deal_status", a.status,
                "user_info", Reply.json("user_id", u.id, "head", ContactsRoutes.info(u, "head"),
                        "realname", ContactsRoutes.info(u, "realname"), "utype", u.utype,
                        "province_title", ContactsRoutes.place(u, "province"), "city_title", ContactsRoutes.place(u, "city")));
        if (u.isDoctor()) {
            Store.put(o, "doctor_info", Reply.json("hospital_title", u.doctor.optString("hospital_title"),
                    "rank_title", u.doctor.optString("rank_title"), "poffice_title", u.doctor.optString("poffice_title"),
                    "office_title", u.doctor.optString("office_title"), "is_verified", u.doctor.optString("is_verified", "0")));
        }
        return o;
    }
}
