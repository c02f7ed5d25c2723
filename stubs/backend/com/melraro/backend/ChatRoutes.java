// Stand-in for the app's backend, used by tests and the start command: the routes and WebSocket
// frames of the app's [chat] part (messages between users and in groups, chat uploads, notices).
package com.melraro.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Private and group messages, their read receipts, picture and voice uploads, system notices. */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(final Backend b) {
        // private/send {to_uid, content, m_type, extend, extra}, group/send {group_id, ...}: the
        // message is pushed to the other side, and the sender's answer echoes its extra.
        b.frame("private/send", (me, p) -> send(b, me, p, false));
        b.frame("group/send", (me, p) -> send(b, me, p, true));
        Backend.Frame read = (me, p) -> {
            Chats.Message m = Chats.of(b.store).messages.get(p.optString("message_id"));
            if (m != null) m.readBy.add(me.id);
            return null;
        };
        b.frame("private/read", read);
        b.frame("group/read", read);
        // POST_TALK_PIC, POST_TALK_VOICE: the file is kept and served back at data.url.
        b.route("/talk/upload/pic", c -> upload(b, c));
        b.route("/talk/upload/voice", c -> upload(b, c));
        // GET_NOTIFY_LIST: the user's notices, newest first, 20 a page.
        b.route("/notify/pagelist", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            List<JSONObject> mine = c.store().notices.get(c.me().id);
            if (mine != null) list.addAll(mine);
            Collections.reverse(list);
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 20));
        });
        // GET_USER_INFO_BY_USER_ID: a chat peer's card (no user ids inside that the app would
        // take for its own user).
        b.route("/member/userinfo/read/user_id", c -> {
            c.me();
            Store.User u = c.store().user(c.param("user_id"));
            if (u == null) return Reply.fail("用户不存在");
            JSONObject location = u.info.optJSONObject("location");
            if (location == null) {
                location = Reply.json("province", Reply.json("title", u.info.optString("province_title")),
                        "city", Reply.json("title", u.info.optString("city_title")));
            }
            JSONObject card = Reply.json("head", u.info.optString("head"), "realname", u.info.optString("realname"),
                    "utype", u.utype, "location", location);
            if (u.isDoctor()) {
                card.put("doctorinfo", Reply.json("hospital", Reply.json("title", u.doctor.optString("hospital_title"))));
            }
            return Reply.ok(card);
        });
    }

    private static Reply upload(Backend b, Call c) {
        c.me();
        Call.Part file = c.file("file");
        if (file == null) return Reply.fail("没有文件");
        Store.Upload u = b.keep(file);
        return Reply.ok(Reply.json("url", u.url, "id", u.id));
    }

    private static JSONObject send(Backend b, Store.User me, JSONObject p, boolean group) throws Exception {
        String cmd = group ? "group/send" : "private/send";
        GroupRoutes.Group g = group ? GroupRoutes.of(b.store).group(p.optString("group_id")) : null;
        Store.User to = group ? null : b.store.user(p.optString("to_uid"));
        String refused = null;
        if (group && (g == null || !g.members.contains(me.id))) refused = "你不是该群的成员";
        if (!group && to == null) refused = "对方不存在";
        if (p.optString("content").isEmpty()) refused = "消息内容为空";
        if (refused != null) {
            // The refusal names the message by its extra, so the sender marks it failed.
            b.push(me.id, Sockets.result(cmd, false, refused, Reply.json("extra", p.optString("extra"))));
            return null;
        }
        String id = b.store.nextId();
        String type = p.optString("m_type", "0");
        Chats.of(b.store).messages.put(id, new Chats.Message(id, me.id, group ? null : to.id, group ? g.id : null,
                p.optString("content"), type));
        JSONObject data = Reply.json("message_id", id, "from_uid", me.id, "user_id", me.id,
                "from_user_head", me.info.optString("head"), "from_user_realname", me.info.optString("realname"),
                "content", p.optString("content"), "m_type", type, "extend", p.optString("extend"),
                "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (group) {
            data.put("group_id", g.id).put("group_title", g.title).put("group_logo", g.logo);
            for (String member : g.members) {
                if (!member.equals(me.id)) b.push(member, Sockets.result("group/push", true, "", data));
            }
        } else {
            data.put("to_uid", to.id);
            b.push(to.id, Sockets.result("private/push", true, "", data));
        }
        return data.put("extra", p.optString("extra"));
    }
}
