// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [wallet] part (balance, statement, pay password, bank cards, withdrawal, top-up) and the wallet
// that payments draw on. The top-up billing (Alipay, the bank-card pay page) is not rebuilt: it
// refuses every payment, so a wallet only grows through a test's own call (User.set("balance_fund")).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/** The wallets: the balance is the user's "balance_fund" (blocked: "frozen_fund"); the rest is kept here per store. */
public final class WalletRoutes {

    /** One user's wallet beside the balance. */
    public static class Wallet {
        /** The pay password; null until set. */
        public String secret;
        /** The last pay-password reset code sent by SMS, until used. */
        public String smsCode;
        /** The statement {title, money, balance (after), type (1 in, 0 out), created_time}, newest first. */
        public final List<JSONObject> records = new ArrayList<JSONObject>();
        /** Bound cards {id, name, type, number, card, address, user_id, created_time}. */
        public final List<JSONObject> cards = new ArrayList<JSONObject>();
    }

    /** The banks that take card payments {bank, title, logo colour}; CMB has no logo on file (""), its row keeps the placeholder. */
    private static final String[][] BANKS = {{"ICBC", "中国工商银行", "C62828"}, {"CCB", "中国建设银行", "1565C0"},
            {"ABC", "中国农业银行", "00838F"}, {"BOC", "中国银行", "AD1457"}, {"CMB", "招商银行", ""}};
    private static final Map<Store, Map<String, Wallet>> WALLETS = new WeakHashMap<Store, Map<String, Wallet>>();
    /** Top-up flows by flow_id {flow_id, user_id, money, bank}. */
    private static final Map<Store, Map<String, JSONObject>> FLOWS = new WeakHashMap<Store, Map<String, JSONObject>>();
    private static final Random RANDOM = new Random();

    private WalletRoutes() {
    }

    /** The wallet of a user of that store. */
    public static synchronized Wallet of(Store store, String userId) {
        Map<String, Wallet> all = WALLETS.get(store);
        if (all == null) {
            all = new HashMap<String, Wallet>();
            WALLETS.put(store, all);
        }
        Wallet w = all.get(userId);
        if (w == null) {
            w = new Wallet();
            all.put(userId, w);
        }
        return w;
    }

    /** The available balance. */
    public static BigDecimal balance(Store.User u) {
        return money(u.info.optString("balance_fund"));
    }

    /**
     * Pays money from the user's balance behind the pay password, with a statement record; returns
     * the refusal shown to the user, or null when paid.
     */
    static String pay(Store store, Store.User u, String password, BigDecimal money, String title) {
        Wallet w = of(store, u.id);
        if (w.secret == null) return "请先设置支付密码";
        if (!w.secret.equals(password)) return "支付密码错误";
        if (balance(u).compareTo(money) < 0) return "余额不足";
        move(store, u, money.negate(), title);
        return null;
    }

    /** Adds (or with a negative amount takes) money to the balance, with its statement record. */
    static void move(Store store, Store.User u, BigDecimal money, String title) {
        BigDecimal after = balance(u).add(money);
        u.set("balance_fund", text(after));
        of(store, u.id).records.add(0, Reply.json("title", title, "money", text(money.abs()),
                "balance", text(after), "type", money.signum() > 0 ? 1 : 0, "created_time", now()));
    }

    /** An amount with two decimals, e.g. "12.50". */
    static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An amount as sent; 0 when it is none. */
    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static void register(Backend b) {
        b.route("/payment/account/balance", c -> {
            Store.User me = c.me();
            return Reply.ok(Reply.json("balance", text(balance(me)),
                    "blocked_balance", text(money(me.info.optString("frozen_fund")))));
        });
        b.route("/payment/account/record", c -> Reply.ok(Reply.page(of(c.store(), c.me().id).records, c.intParam("page", 1), 10)));
        // The pay password.
        b.route("/payment/account/issetsecret", c -> Reply.ok(Reply.json("is_set", of(c.store(), c.me().id).secret == null ? "0" : "1")));
        b.route("/payment/account/secretcheck", c -> {
            String secret = of(c.store(), c.me().id).secret;
            return secret != null && secret.equals(c.param("secret")) ? Reply.ok(Reply.json()) : Reply.fail("支付密码错误");
        });
        b.route("/payment/account/setsecret", c -> {
            Wallet w = of(c.store(), c.me().id);
            if (w.secret != null) return Reply.fail("支付密码已设置");
            if (c.param("secret", "").isEmpty()) return Reply.fail("请输入支付密码");
            w.secret = c.param("secret");
            return Reply.ok(Reply.json());
        });
        b.route("/payment/account/updatesecret", c -> {
            Wallet w = of(c.store(), c.me().id);
            if (w.secret == null || !w.secret.equals(c.param("secret"))) return Reply.fail("原支付密码错误");
            if (c.param("newsecret", "").isEmpty()) return Reply.fail("请输入新支付密码");
            w.secret = c.param("newsecret");
            return Reply.ok(Reply.json());
        });
        // A reset code goes by SMS to the user's own phone: here it is printed in the log.
        b.route("/payment/verify/sms-resetsecret", c -> {
            Store.User me = c.me();
            if (!me.phone.equals(c.param("tele"))) return Reply.fail("手机号与账号不符");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            of(c.store(), me.id).smsCode = code;
            System.out.println("backend: SMS to " + me.phone + ": pay password reset code " + code);
            return Reply.ok(Reply.json());
        });
        b.route("/payment/account/resetsecret", c -> {
            Store.User me = c.me();
            Wallet w = of(c.store(), me.id);
            if (!me.phone.equals(c.param("tele")) || w.smsCode == null || !w.smsCode.equals(c.param("verify"))) {
                return Reply.fail("验证码错误");
            }
            if (c.param("secret", "").isEmpty()) return Reply.fail("请输入新支付密码");
            w.smsCode = null;
            w.secret = c.param("secret");
            return Reply.ok(Reply.json());
        });
        // Bound cards: CardListScreen reads /payment/card/list, CashScreen /payment/account/listcard.
        Backend.Route cards = c -> Reply.ok(new JSONArray(of(c.store(), c.me().id).cards));
        b.route("/payment/card/list", cards);
        b.route("/payment/account/listcard", cards);
        b.route("/payment/card/bind", c -> {
            Store.User me = c.me();
            String card = c.param("card", "");
            if (!card.matches("\\d{12,19}")) return Reply.fail("银行卡号不正确");
            List<JSONObject> list = of(c.store(), me.id).cards;
            for (JSONObject o : list) {
                if (o.optString("card").equals(card)) return Reply.fail("该银行卡已绑定");
            }
            JSONObject o = Reply.json("id", c.store().nextId(), "name", c.param("name", ""), "type", c.param("type", "2"),
                    "number", c.param("number", ""), "card", card, "address", c.param("address", ""), "user_id", me.id,
                    "created_time", now());
            list.add(o);
            return Reply.ok(o);
        });
        b.route("/payment/card/unbind", c -> {
            List<JSONObject> list = of(c.store(), c.me().id).cards;
            for (JSONObject o : list) {
                if (o.optString("id").equals(c.param("id"))) {
                    list.remove(o);
                    return Reply.ok(Reply.json());
                }
            }
            return Reply.fail("银行卡不存在");
        });
        // A withdrawal to one of the user's own cards, up to the balance.
        b.route("/payment/account/cash", c -> {
            Store.User me = c.me();
            JSONObject card = null;
            for (JSONObject o : of(c.store(), me.id).cards) {
                if (o.optString("card").equals(c.param("card"))) card = o;
            }
            if (card == null) return Reply.fail("请选择已绑定的银行卡");
            BigDecimal money = money(c.param("money", ""));
            if (money.signum() <= 0) return Reply.fail("请输入提现金额");
            if (balance(me).compareTo(money) < 0) return Reply.fail("余额不足");
            String number = card.optString("card");
            move(c.store(), me, money.negate(), "提现到" + card.optString("address") + " *" + number.substring(number.length() - 4));
            return Reply.ok(Reply.json());
        });
        // Top-up: the banks, the flow, the bank-card pay page (which refuses) and Alipay's flow.
        b.route("/payment/pay/listbank", c -> {
            JSONArray list = new JSONArray();
            for (String[] bank : BANKS) list.put(Reply.json("bank", bank[0], "title", bank[1],
                    "logo", bank[2].isEmpty() ? "" : b.url("/payment/pay/banklogo?bank=" + bank[0])));
            return Reply.ok(list);
        });
        // A bank's logo: a plain square of its colour.
        b.route("/payment/pay/banklogo", c -> {
            for (String[] bank : BANKS) {
                if (bank[0].equals(c.param("bank", "")) && !bank[2].isEmpty()) {
                    return Reply.bytes("image/png", ImagesRoutes.png(Integer.parseInt(bank[2], 16)));
                }
            }
            return Reply.fail("银行不存在");
        });
        b.route("/payment/flow/generate", c -> Reply.ok(Reply.json("flow_id", flow(c, c.param("bank", "")))));
        b.route("/payment/pay/flow", c -> {
            JSONObject flow = flows(c.store()).get(c.param("flow_id", ""));
            if (flow == null) return page("支付", "<p>订单不存在</p>");
            String failed = "/payment/pay/failed?flow_id=" + flow.optString("flow_id") + "&msg="
                    + URLEncoder.encode("银行卡支付未开通，请稍后再试", "UTF-8");
            return page("银行卡支付", "<p>" + flow.optString("bank") + "</p><p>￥" + flow.optString("money")
                    + "</p><a id=\"pay\" href=\"" + failed + "\">确认支付</a>");
        });
        b.route("/payment/pay/failed", c -> page("支付失败", "<p>" + c.param("msg", "") + "</p>"));
        b.route("/api/pay/deposit/genflow", c -> Reply.ok(Reply.json("remark", "账户充值", "flow_id", flow(c, "alipay"),
                "notify_url", b.url("/api/pay/deposit/notify"))));
    }

    /** Opens a top-up flow of the logged-in user and returns its id. */
    private static String flow(Call c, String bank) {
        String id = c.store().nextId();
        flows(c.store()).put(id, Reply.json("flow_id", id, "user_id", c.me().id,
                "money", text(money(c.param("money", ""))), "bank", bank));
        return id;
    }

    private static synchronized Map<String, JSONObject> flows(Store store) {
        Map<String, JSONObject> all = FLOWS.get(store);
        if (all == null) {
            all = new HashMap<String, JSONObject>();
            FLOWS.put(store, all);
        }
        return all;
    }

    private static Reply page(String title, String body) {
        return Reply.bytes("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
