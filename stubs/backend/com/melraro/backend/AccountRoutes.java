// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [account] part (login, SMS verification codes, registration, password reset, first profile).
package com.melraro.backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Login, SMS codes, registration, password reset and the user's own profile updates. */
public final class AccountRoutes {

    /**
     * The code last sent to each phone, by purpose: "register:<phone>" or "reset:<phone>". Each
     * code is also printed, as an SMS gateway would send it; a code works once.
     */
    public static final Map<String, String> codes = new HashMap<String, String>();
    /** The numbers that the codes went to, oldest first: the posted country code (if any), a space, the phone. */
    public static final List<String> sentTo = new ArrayList<String>();
    private static final SecureRandom random = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(Backend b) {
        // POST_LOGIN (Const.TYPE_LOGIN 0): account, pwd.
        b.route("/member/login", c -> login(c, c.param("pwd")));
        // POST_AUTH_LOGIN (V3, TYPE_LOGIN 1): account, password, and the device_id of /device/register.
        b.route("/auth/login", c -> {
            String deviceId = c.param("device_id", "");
            for (JSONObject device : c.store().devices.values()) {
                if (deviceId.equals(device.optString("device_id"))) return login(c, c.param("password"));
            }
            return Reply.fail("设备未注册");
        });
        // POST_VERIFY_REGIST: a code for a phone that has no account yet.
        b.route("/member/verify/sms-register", c -> {
            String tele = c.param("tele", "");
            if (tele.isEmpty()) return Reply.fail("请输入手机号");
            if (c.store().userByPhone(tele) != null) return Reply.fail("该手机号已注册");
            send("register", tele, c.param("country"));
            return Reply.ok(new JSONObject());
        });
        // POST_VERIFY_RESET: a code for the phone of an account.
        b.route("/member/verify/sms-resetpwd", c -> {
            String tele = c.param("tele", "");
            if (c.store().userByPhone(tele) == null) return Reply.fail("该手机号未注册");
            send("reset", tele, c.param("country"));
            return Reply.ok(new JSONObject());
        });
        // POST_REGIST: tele, pwd, verify, utype; the new account comes back logged in.
        b.route("/member/register/tele", c -> {
            String tele = c.param("tele", "");
            if (c.store().userByPhone(tele) != null) return Reply.fail("该手机号已注册");
            if (!check("register", tele, c.param("verify"))) return Reply.fail("验证码错误");
            Store.User u = c.store().addUser(tele, c.param("pwd"), c.param("utype", "1"));
            return Reply.ok(c.store().loginReply(u));
        });
        // POST_REST_PWD: tele, pwd, verify.
        b.route("/member/password/reset", c -> {
            Store.User u = c.store().userByPhone(c.param("tele", ""));
            if (u == null) return Reply.fail("该手机号未注册");
            if (!check("reset", u.phone, c.param("verify"))) return Reply.fail("验证码错误");
            u.password = c.param("pwd");
            return Reply.ok(new JSONObject());
        });
        // POST_UPDATE_USER_INFO: the logged-in user's nickname, and/or an avatar uploaded as "file".
        b.route("/member/userinfo/update", c -> {
            Store.User me = c.me();
            if (c.param("nickname") != null) me.set("nickname", c.param("nickname"));
            Call.Part file = c.file("file");
            if (file != null) me.set("head", b.keep(file).url);
            return Reply.ok(Reply.json("head", me.info.has("head") ? me.info.optString("head") : null));
        });
    }

    private static Reply login(Call c, String password) {
        Store.User u = c.store().userByPhone(c.param("account", ""));
        if (u == null || password == null || !password.equals(u.password)) return Reply.fail("手机号或密码错误");
        return Reply.ok(c.store().loginReply(u));
    }

    private static void send(String purpose, String phone, String country) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        String number = country == null ? phone : country + " " + phone;
        sentTo.add(number);
        System.out.println("backend: SMS to " + number + ": verification code " + code);
    }

    private static boolean check(String purpose, String phone, String code) {
        String sent = codes.get(purpose + ":" + phone);
        if (sent == null || !sent.equals(code)) return false;
        codes.remove(purpose + ":" + phone);
        return true;
    }
}
