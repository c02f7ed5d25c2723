// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [cases] part (the doctor's patient folder, cases, their records and fields, uploads, sickness
// suggestions, hospitals and their departments).
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The routes of the doctor's folder, cases and records, on the state kept by {@link Cases}. */
final class CasesRoutes {

    /** Categories {cat_id, catname}; each record of any category has the fields below. */
    private static final String[][] CATEGORIES = {{"1", "门诊"}, {"2", "住院"}, {"3", "复查"}};

    /**
     * Fields {key, kind, fieldname} in their order. Kinds: 1 text, 2 pictures and text, 3 voice,
     * pictures and text, 4 diagnosis text, 5 date, 6 hospital, 7 department; the old record
     * editor names the keys "hospital" and "office".
     */
    private static final String[][] FIELDS = {{"complaint", "1", "主诉"}, {"pictures", "2", "检查图片"},
            {"voice", "3", "语音记录"}, {"diagnosis", "4", "诊断"}, {"visit_date", "5", "就诊日期"},
            {"hospital", "6", "就诊医院"}, {"office", "7", "就诊科室"}};

    private static final String[] SICKNESSES = {"糖尿病", "糖尿病视网膜病变", "糖尿病肾病", "糖尿病足",
            "高血压", "高血脂", "冠心病", "青光眼", "白内障", "黄斑变性"};

    /** Hospitals {hospital_id, title, city code}. */
    private static final String[][] HOSPITALS = {{"201", "北京协和医院", "110100"}, {"202", "北京同仁医院", "110100"},
            {"203", "中山大学中山眼科中心", "440100"}, {"204", "广东省人民医院", "440100"},
            {"205", "复旦大学附属眼耳鼻喉科医院", "310100"}, {"206", "浙江大学医学院附属第一医院", "330100"}};

    /** Departments of every hospital {id, title, then child id, title pairs}. */
    private static final String[][] OFFICES = {{"1", "内科", "11", "内分泌科", "12", "心内科"},
            {"2", "外科", "21", "普外科", "22", "骨科"}, {"3", "眼科", "31", "眼底病科", "32", "青光眼科"}};

    private CasesRoutes() {
    }

    static void register(Backend b) {
        // The doctor's folder (V3): patients, paged; adding, editing and deleting them.
        b.route("/anamnesis/patient/paginator", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Cases.Patient p : s.patients.values()) {
                if (p.doctor.equals(me.id)) list.add(patient(s, p));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 10)));
        });
        b.route("/anamnesis/patient/add", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            if (c.param("name", "").trim().isEmpty()) return Reply.fail("患者姓名不能为空");
            Cases.Patient p = s.addPatient(me.id, "", "", "");
            setPatient(c, p);
            return Reply.ok(patient(s, p));
        });
        b.route("/anamnesis/patient/update", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            Cases.Patient p = s.patients.get(c.param("id", ""));
            if (p == null || !p.doctor.equals(me.id)) return Reply.fail("患者不存在");
            if (c.param("name", "").trim().isEmpty()) return Reply.fail("患者姓名不能为空");
            setPatient(c, p);
            return Reply.ok(patient(s, p));
        });
        // id: patient ids joined by commas; their cases go with them.
        b.route("/anamnesis/patient/delete", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            for (String id : c.param("id", "").split(",")) {
                Cases.Patient p = s.patients.get(id.trim());
                if (p == null || !p.doctor.equals(me.id)) continue;
                s.patients.remove(p.id);
                for (Cases.Case k : new ArrayList<Cases.Case>(s.cases.values())) {
                    if (p.id.equals(k.patient)) deleteCase(s, k);
                }
            }
            return Reply.ok(null);
        });

        // Cases: the folder's (V3, of one patient with user_id), my own, and a contact's own.
        b.route("/anamnesis/case/paginator", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            String patient = c.param("user_id", "");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Cases.Case k : newestFirst(s)) {
                if (k.owner.equals(me.id) && k.patient != null && (patient.isEmpty() || patient.equals(k.patient))) {
                    list.add(caseJson(c, s, k));
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 10)));
        });
        b.route("/anamnesis/case/list", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Cases.Case k : newestFirst(s)) {
                if (k.owner.equals(me.id)) list.add(caseJson(c, s, k));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 10));
        });
        // A bare array: one page of the user's own cases.
        b.route("/anamnesis/case/viewcase", c -> {
            c.me();
            Cases s = Cases.of(c.store());
            String owner = c.param("user_id", "");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Cases.Case k : newestFirst(s)) {
                if (k.owner.equals(owner) && k.patient == null) list.add(caseJson(c, s, k));
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 10).getJSONArray("list"));
        });
        b.route("/anamnesis/case/caseinfo", c -> {
            c.me();
            Cases s = Cases.of(c.store());
            Cases.Case k = s.cases.get(c.param("case_id", ""));
            return k == null ? Reply.fail("病历不存在") : Reply.ok(caseJson(c, s, k));
        });
        b.route("/anamnesis/case/recordofcase", c -> {
            c.me();
            Cases s = Cases.of(c.store());
            JSONArray list = new JSONArray();
            for (Cases.Record r : s.records.values()) {
                if (r.caseId.equals(c.param("case_id", ""))) list.put(record(r));
            }
            return Reply.ok(list);
        });
        // user_id: a patient of my folder; without one the case is my own.
        b.route("/anamnesis/case/add", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            String title = c.param("title", "").trim();
            if (title.isEmpty()) return Reply.fail("病历名称不能为空");
            String patient = c.param("user_id", "");
            if (!patient.isEmpty() && !mine(s, me, patient)) return Reply.fail("患者不存在");
            Cases.Case k = s.addCase(me.id, patient.isEmpty() ? null : patient, title);
            return Reply.ok(caseJson(c, s, k));
        });
        b.route("/anamnesis/case/update", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            Cases.Case k = s.cases.get(c.param("case_id", ""));
            if (k == null || !k.owner.equals(me.id)) return Reply.fail("病历不存在");
            String title = c.param("title", "").trim();
            if (title.isEmpty()) return Reply.fail("病历名称不能为空");
            k.title = title;
            return Reply.ok(caseJson(c, s, k));
        });
        // A case seen from a contact, copied with its records into the folder of my patient user_id.
        b.route("/anamnesis/case/copy", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            Cases.Case from = s.cases.get(c.param("case_id", ""));
            if (from == null) return Reply.fail("病历不存在");
            if (!mine(s, me, c.param("user_id", ""))) return Reply.fail("患者不存在");
            Cases.Case k = s.addCase(me.id, c.param("user_id"), from.title);
            for (Cases.Record r : new ArrayList<Cases.Record>(s.records.values())) {
                if (!r.caseId.equals(from.id)) continue;
                Cases.Record copy = s.addRecord(k.id, r.catId);
                copy.time = r.time;
                copy.values.putAll(r.values);
            }
            return Reply.ok(caseJson(c, s, k));
        });

        // Records and their fields.
        b.route("/anamnesis/category/listcategory", c -> {
            c.me();
            JSONArray list = new JSONArray();
            for (String[] cat : CATEGORIES) list.put(Reply.json("cat_id", cat[0], "catname", cat[1]));
            return Reply.ok(list);
        });
        b.route("/anamnesis/category/addrecord", c -> {
            Store.User me = c.me();
            Cases s = Cases.of(c.store());
            Cases.Case k = s.cases.get(c.param("case_id", ""));
            if (k == null || !k.owner.equals(me.id)) return Reply.fail("病历不存在");
            if (catname(c.param("cat_id", "")) == null) return Reply.fail("类别不存在");
            return Reply.ok(record(s.addRecord(k.id, c.param("cat_id"))));
        });
        // field key -> {kind, fieldname, sort, record_id, text, pictures, audio{url, duration},
        // attr_val (the saved JSON text, read by the old editor)}.
        b.route("/anamnesis/category/listofrecord", c -> {
            c.me();
            Cases.Record r = Cases.of(c.store()).records.get(c.param("record_id", ""));
            if (r == null) return Reply.fail("记录不存在");
            JSONObject fields = new JSONObject();
            for (int i = 0; i < FIELDS.length; i++) {
                String saved = r.values.containsKey(FIELDS[i][0]) ? r.values.get(FIELDS[i][0]) : "";
                JSONObject value = value(saved);
                JSONObject audio = value.optJSONObject("audio");
                fields.put(FIELDS[i][0], Reply.json("kind", FIELDS[i][1], "fieldname", FIELDS[i][2], "sort", i + 1,
                        "record_id", r.id, "text", value.optString("text"),
                        "pictures", value.has("pictures") ? value.getJSONArray("pictures") : new JSONArray(),
                        "audio", Reply.json("url", audio == null ? "" : audio.optString("url"),
                                "duration", audio == null ? "0" : audio.optString("duration", "0")),
                        "attr_val", saved));
            }
            return Reply.ok(fields);
        });
        // value: the field's JSON {text, pictures, extid, audio{url, duration}} (or plain text).
        b.route("/anamnesis/category/updatefield", c -> {
            c.me();
            Cases.Record r = Cases.of(c.store()).records.get(c.param("record_id", ""));
            if (r == null) return Reply.fail("记录不存在");
            String field = c.param("field", "");
            for (String[] f : FIELDS) {
                if (f[0].equals(field)) {
                    r.values.put(field, c.param("value", ""));
                    return Reply.ok(null);
                }
            }
            return Reply.fail("字段不存在");
        });
        b.route("/anamnesis/category/deleterecord", c -> {
            c.me();
            return Cases.of(c.store()).records.remove(c.param("record_id", "")) == null
                    ? Reply.fail("记录不存在") : Reply.ok(null);
        });
        // Uploads of a field's pictures and voice notes; the uploader sends no token.
        Backend.Route upload = c -> {
            Call.Part file = c.file("file");
            if (file == null || file.bytes.length == 0) return Reply.fail("没有文件");
            Store.Upload u = c.backend.keep(file);
            return Reply.ok(Reply.json("id", u.id, "url", u.url));
        };
        b.route("/anamnesis/upload/pic", upload);
        b.route("/anamnesis/upload/voice", upload);

        b.route("/search/sickness", c -> {
            JSONArray list = new JSONArray();
            String keyword = c.param("keyword", "").trim();
            for (String sickness : SICKNESSES) {
                if (!keyword.isEmpty() && sickness.contains(keyword)) list.put(Reply.json("title", sickness));
            }
            return Reply.ok(list);
        });
        // GET_HOSPITAL: the hospitals of a city (or of a province's cities), paged.
        b.route("/hospital/pagelist", c -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            String city = c.param("city", ""), province = c.param("province", "");
            for (String[] h : HOSPITALS) {
                if (h[2].equals(city) || (province.length() >= 2 && h[2].startsWith(province.substring(0, 2)))) {
                    list.add(Reply.json("hospital_id", h[0], "title", h[1]));
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), 20));
        });
        // GET_HOSPITAL_OFFICE: a hospital and its departments.
        b.route("/hospital/read", c -> {
            for (String[] h : HOSPITALS) {
                if (h[0].equals(c.param("id", ""))) {
                    JSONArray offices = new JSONArray();
                    for (String[] o : OFFICES) {
                        JSONArray children = new JSONArray();
                        for (int i = 2; i < o.length; i += 2) children.put(Reply.json("id", o[i], "title", o[i + 1]));
                        offices.put(Reply.json("id", o[0], "title", o[1], "children", children));
                    }
                    return Reply.ok(Reply.json("hospital_id", h[0], "title", h[1], "offices", offices));
                }
            }
            return Reply.fail("医院不存在");
        });
    }

    private static void setPatient(Call c, Cases.Patient p) {
        p.name = c.param("name", "").replace(" ", "");
        p.gender = c.param("gender", "-1");
        p.birthday = c.param("birthday", "1900-01-01");
    }

    private static boolean mine(Cases s, Store.User me, String patient) {
        Cases.Patient p = s.patients.get(patient);
        return p != null && p.doctor.equals(me.id);
    }

    private static JSONObject patient(Cases s, Cases.Patient p) {
        int cases = 0;
        for (Cases.Case k : s.cases.values()) {
            if (p.id.equals(k.patient)) cases++;
        }
        return Reply.json("id", p.id, "name", p.name, "gender", p.gender, "birthday", p.birthday,
                "case_number", String.valueOf(cases));
    }

    private static void deleteCase(Cases s, Cases.Case k) {
        s.cases.remove(k.id);
        for (Cases.Record r : new ArrayList<Cases.Record>(s.records.values())) {
            if (r.caseId.equals(k.id)) s.records.remove(r.id);
        }
    }

    private static List<Cases.Case> newestFirst(Cases s) {
        List<Cases.Case> list = new ArrayList<Cases.Case>(s.cases.values());
        Collections.reverse(list);
        return list;
    }

    /** A case with its patient: the folder patient, or else the owner. */
    private static JSONObject caseJson(Call c, Cases s, Cases.Case k) {
        String userId, name, gender, birthday;
        Cases.Patient p = k.patient == null ? null : s.patients.get(k.patient);
        if (p != null) {
            userId = p.id;
            name = p.name;
            gender = p.gender;
            birthday = p.birthday;
        } else {
            Store.User owner = c.store().user(k.owner);
            userId = k.owner;
            name = owner == null ? "" : owner.info.optString("realname");
            gender = owner == null ? "" : owner.info.optString("gender");
            birthday = owner == null ? "" : owner.info.optString("birthday");
        }
        return Reply.json("case_id", k.id, "title", k.title, "user_id", userId, "name", name, "gender", gender,
                "age", age(birthday), "birthday", birthday, "created_time", k.created);
    }

    private static JSONObject record(Cases.Record r) {
        return Reply.json("record_id", r.id, "case_id", r.caseId, "cat_id", r.catId, "user_id", "0", "time", r.time,
                "is_delete", "0", "created_time", r.created, "catname", catname(r.catId));
    }

    private static String catname(String catId) {
        for (String[] cat : CATEGORIES) {
            if (cat[0].equals(catId)) return cat[1];
        }
        return null;
    }

    /** A saved value as JSON; plain text becomes its text. */
    private static JSONObject value(String saved) {
        if (saved.isEmpty()) return new JSONObject();
        try {
            return new JSONObject(saved);
        } catch (Exception e) {
            return Reply.json("text", saved);
        }
    }

    /** Whole years since a birthday yyyy-MM-dd, or "" without one. */
    private static String age(String birthday) {
        if (birthday == null || birthday.length() < 10) return "";
        try {
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            if (md < Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10))) age--;
            return String.valueOf(age);
        } catch (NumberFormatException e) {
            return "";
        }
    }

}
