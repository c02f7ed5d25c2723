// Stand-in for the app's backend, used by tests and the start command: the replies it sends
// (the app's JSON envelope, paged payloads, plain bytes).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** One HTTP reply. API replies are always status 200 with one JSON object on one line. */
public class Reply {

    public final int status;
    public final String type;
    public final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** Success, read alike by every parser of the app: {"code":"10000","err":0,"stat":true,...}. */
    public static Reply ok(Object data) {
        return of(json("code", "10000", "err", 0, "stat", true, "msg", "", "data", data));
    }

    /** Failure shown to the user: {"code":"1","err":1,"stat":false,"msg":text}. */
    public static Reply fail(String msg) {
        return of(json("code", "1", "err", 1, "stat", false, "msg", msg));
    }

    /** Unknown or forgotten token on a route that needs a login; the app logs out on it. */
    public static Reply expired() {
        return of(json("stat", false, "code", 301000, "msg", "登录已过期，请重新登录"));
    }

    /** Any JSON object as the whole reply. */
    public static Reply of(JSONObject o) {
        // Non-ASCII text goes as \\uXXXX escapes: the app reads replies in its default charset.
        String s = o.toString();
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return new Reply(200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Plain bytes, e.g. an uploaded file or the upgrade apk; null gives a 404. */
    public static Reply bytes(String type, byte[] bytes) {
        if (bytes == null) return new Reply(404, "text/plain", new byte[0]);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    /** The paged payload {"page","size","total","list"}: one page of all the items. */
    public static JSONObject page(List<?> all, int page, int size) {
        JSONArray list = new JSONArray();
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) list.put(all.get(i));
        return json("page", page, "size", size, "total", all.size(), "list", list);
    }

    /** A JSON object from key, value pairs; a null value leaves the key out. */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
