// Stand-in for the app's backend, used by tests and the start command: the routes of the app's
// [images] part, image reading (DME): batches of a patient's films that doctors take one at a time,
// locked for them with a countdown, read and diagnosed; the photos are served by this stand-in.
package com.melraro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The batches to read, the patients they show, and the diagnoses made. */
public final class ImagesRoutes {

    /** How long a batch stays locked for the doctor who takes it, and what the one extension adds. */
    public static final long LOCK_MS = 15 * 60 * 1000, EXTEND_MS = 10 * 60 * 1000;

    /** A patient whose films are read: the keys of "getPatient", and the measurement history. */
    public static class Patient {
        public final String id;
        public final JSONObject info = new JSONObject();
        /** Best corrected visual acuity (type 100) and intraocular pressure (type 200): {measuring_time, left, right}. */
        public final List<String[]> acuity = new ArrayList<String[]>(), pressure = new ArrayList<String[]>();

        Patient(String id) {
            this.id = id;
        }
    }

    /** A batch: one patient's films, locked for one doctor at a time, and read once. */
    public static class Batch {
        public final String id;
        public final Patient patient;
        /** The films {url, position}. */
        public final List<String[]> films = new ArrayList<String[]>();
        /** The doctor holding the lock, then the one who read it. */
        public String doctor;
        public long lockStart, lockEnd, finishTime, createdTime;
        public boolean extended;
        /** The submitted diagnosis, or null while unread. */
        public Map<String, String> diagnosis;

        Batch(String id, Patient patient) {
            this.id = id;
            this.patient = patient;
        }

        boolean lockedAt(long now) {
            return doctor != null && diagnosis == null && lockEnd > now;
        }
    }

    /** The reading state of one Store (a new Store starts a new one, with the seed below). */
    public static class Reading {
        public final Map<String, Patient> patients = new LinkedHashMap<String, Patient>();
        public final List<Batch> batches = new ArrayList<Batch>();
        private final Store store;
        private final Backend backend;

        Reading(Store store, Backend backend) {
            this.store = store;
            this.backend = backend;
        }

        public Patient addPatient(String gender, String age, String... keysAndValues) {
            Patient p = new Patient(store.nextId());
            Store.put(p.info, "id", p.id);
            Store.put(p.info, "number", "DME" + p.id);
            Store.put(p.info, "gender", gender);
            Store.put(p.info, "age", age);
            for (int i = 0; i < keysAndValues.length; i += 2) Store.put(p.info, keysAndValues[i], keysAndValues[i + 1]);
            patients.put(p.id, p);
            return p;
        }

        /** A new unread batch of the patient, with one film for each position given (served here). */
        public Batch addBatch(Patient p, String... positions) {
            Batch b = new Batch(store.nextId(), p);
            b.createdTime = System.currentTimeMillis();
            for (String position : positions) b.films.add(new String[]{photo("film" + store.nextId()), position});
            batches.add(b);
            return b;
        }

        /** The URL of a placeholder photo served by this stand-in. */
        public String photo(String name) {
            return backend.url("/dme/photo/" + name + ".png");
        }

        public Batch batch(String id) {
            for (Batch b : batches) {
                if (b.id.equals(id)) return b;
            }
            return null;
        }

        /** The batch the doctor holds locked now, or null. */
        public Batch lockedBy(Store.User doctor, long now) {
            for (Batch b : batches) {
                if (b.lockedAt(now) && b.doctor.equals(doctor.id)) return b;
            }
            return null;
        }

        /** The unread batches the doctor may take: not locked by another doctor. */
        public int surplus(Store.User doctor, long now) {
            int n = 0;
            for (Batch b : batches) {
                if (b.diagnosis == null && (!b.lockedAt(now) || b.doctor.equals(doctor.id))) n++;
            }
            return n;
        }

        /** The doctor's locked batch, else the first free unread batch, now locked for the doctor; or null. */
        Batch allocate(Store.User doctor, long now) {
            Batch held = lockedBy(doctor, now);
            if (held != null) return held;
            for (Batch b : batches) {
                if (b.diagnosis == null && !b.lockedAt(now)) {
                    b.doctor = doctor.id;
                    b.lockStart = now;
                    b.lockEnd = now + LOCK_MS;
                    b.extended = false;
                    return b;
                }
            }
            return null;
        }

        /** A patient with two visits and one without a slit lamp photo: what a new stand-in offers. */
        void seed() {
            Patient p1 = addPatient("男", "58", "birthday", "1961-03-12", "BCVA", "0.6/0.8", "IOP", "15/16mmHg",
                    "hbA1c", "7.8%", "diabetes_duration", "12年", "past_glycemic_control", "控制一般",
                    "past_treatment_history", "右眼曾行全视网膜光凝", "medication_history", "二甲双胍、胰岛素",
                    "front_section_slit_lamp_photography", photo("slit" + store.nextId()),
                    "fundus_photography", photo("fundus" + store.nextId()));
            p1.acuity.add(new String[]{"2019-05-06 09:30:00", "0.5", "0.8"});
            p1.acuity.add(new String[]{"2019-11-12 10:00:00", "0.6", "0.8"});
            p1.pressure.add(new String[]{"2019-05-06 09:40:00", "17", "16"});
            p1.pressure.add(new String[]{"2019-11-12 10:10:00", "15", "16"});
            Patient p2 = addPatient("女", "63", "birthday", "1956-08-20", "BCVA", "0.4/0.5", "IOP", "18/19mmHg",
                    "hbA1c", "8.6%", "diabetes_duration", "20年", "past_glycemic_control", "控制较差",
                    "past_treatment_history", "无", "medication_history", "胰岛素",
                    "fundus_photography", photo("fundus" + store.nextId()));
            p2.acuity.add(new String[]{"2019-10-08 14:00:00", "0.4", "0.5"});
            p2.pressure.add(new String[]{"2019-10-08 14:15:00", "18", "19"});
            addBatch(p1, "右眼（OD）", "左眼（OS）");
            addBatch(p2, "右眼（OD）", "左眼（OS）");
            addBatch(p1, "右眼（OD）", "左眼（OS）");
        }
    }

    private static final Map<Store, Reading> readings = new WeakHashMap<Store, Reading>();

    private ImagesRoutes() {
    }

    /** The reading state of the backend's current store. */
    public static synchronized Reading reading(Backend b) {
        Reading r = readings.get(b.store);
        if (r == null) {
            r = new Reading(b.store, b);
            r.seed();
            readings.put(b.store, r);
        }
        return r;
    }

    static void register(Backend b) {
        b.route("/api/dme/batch/getPrompt", c -> {
            Store.User me = c.me();
            return Reply.ok(Reply.json("prompt", prompt(), "surplus", String.valueOf(reading(b).surplus(me, System.currentTimeMillis()))));
        });
        // Takes a batch (or hands back the one the doctor holds) and locks it for LOCK_MS.
        b.route("/api/dme/batch/allocation", c -> {
            Store.User me = c.me();
            long now = System.currentTimeMillis();
            Batch batch = reading(b).allocate(me, now);
            if (batch == null) return Reply.fail("暂无待处理的影像");
            return Reply.ok(Reply.json("prompt", "已为您分配一批影像，请在" + LOCK_MS / 60000 + "分钟内完成处理", "batch", batch(batch, now)));
        });
        // One extension of the lock per batch.
        b.route("/api/dme/batch/extendedProcessingTime", c -> {
            long now = System.currentTimeMillis();
            Batch batch = reading(b).lockedBy(c.me(), now);
            if (batch == null) return Reply.fail("处理时间已到，本批次已释放");
            if (batch.extended) return Reply.fail("处理时间只能延长一次");
            batch.extended = true;
            batch.lockEnd += EXTEND_MS;
            return Reply.ok(Reply.json("lock_end_time", String.valueOf(batch.lockEnd), "server_time", String.valueOf(now)));
        });
        // Gives the doctor's locked batch back to the others.
        b.route("/api/dme/batch/cancelHandle", c -> {
            Batch batch = reading(b).lockedBy(c.me(), System.currentTimeMillis());
            if (batch != null) {
                batch.doctor = null;
                batch.lockEnd = 0;
            }
            return Reply.ok(new JSONObject());
        });
        // The reading of the locked batch: every mark sent (or is_not_clear), kept as it came.
        b.route("/api/dme/batch/diagnosis", c -> {
            Store.User me = c.me();
            long now = System.currentTimeMillis();
            Batch batch = reading(b).batch(c.param("batch_id", ""));
            if (batch == null || batch != reading(b).lockedBy(me, now)) return Reply.fail("处理时间已到，本批次已释放");
            Map<String, String> diagnosis = new LinkedHashMap<String, String>(c.params);
            diagnosis.remove("batch_id");
            batch.diagnosis = diagnosis;
            batch.finishTime = now;
            return Reply.ok(new JSONObject());
        });
        // The doctor's read batches, latest first.
        b.route("/api/dme/batch/historyPaginator", c -> {
            Store.User me = c.me();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Batch batch : reading(b).batches) {
                if (batch.diagnosis != null && me.id.equals(batch.doctor)) {
                    list.add(0, Reply.json("id", batch.id, "finish_time", time(batch.finishTime), "patient_id", batch.patient.id));
                }
            }
            return Reply.ok(Reply.page(list, c.intParam("page", 1), c.intParam("size", 10)));
        });
        // A patient's acuity (type 100) or pressure (type 200) measurements.
        b.route("/api/dme/batch/listIntraocularPressureHistory", c -> {
            c.me();
            Patient p = reading(b).patients.get(c.param("patient_id", ""));
            if (p == null) return Reply.fail("患者不存在");
            JSONArray list = new JSONArray();
            List<String[]> history = "200".equals(c.param("type")) ? p.pressure : p.acuity;
            for (int i = 0; i < history.size(); i++) {
                String[] m = history.get(i);
                list.put(Reply.json("id", p.id + "-" + i, "measuring_time", m[0], "left", m[1], "right", m[2]));
            }
            return Reply.ok(list);
        });
        b.route("/api/dme/batch/getPatient", c -> {
            c.me();
            Patient p = reading(b).patients.get(c.param("patient_id", ""));
            return p == null ? Reply.fail("患者不存在") : Reply.ok(p.info);
        });
        b.route("/api/dme/batch/getFilmList", c -> {
            c.me();
            Batch batch = reading(b).batch(c.param("batch_id", ""));
            if (batch == null) return Reply.fail("批次不存在");
            JSONArray list = new JSONArray();
            for (String[] film : batch.films) list.put(Reply.json("url", film[0], "position", film[1]));
            return Reply.ok(Reply.json("list", list));
        });
        b.route("/api/dme/batch/getDiagnosis", c -> {
            c.me();
            Batch batch = reading(b).batch(c.param("batch_id", ""));
            if (batch == null || batch.diagnosis == null) return Reply.fail("本批次尚未处理");
            return Reply.ok(new JSONObject(batch.diagnosis));
        });
        // The photos: a plain coloured square each; a size suffix the app appends ("!80x80.jpg") is ignored.
        b.route("/dme/photo/", c -> {
            String name = c.path.substring("/dme/photo/".length());
            if (name.contains("!")) name = name.substring(0, name.indexOf('!'));
            return Reply.bytes("image/png", png(PALETTE[Math.abs(name.hashCode()) % PALETTE.length]));
        });
    }

    private static String prompt() {
        return "每批影像锁定" + LOCK_MS / 60000 + "分钟，可延长一次" + EXTEND_MS / 60000 + "分钟";
    }

    /** A batch as ImageDisposeBatch reads it; times in milliseconds, is_overtime "100" while it may still be extended. */
    private static JSONObject batch(Batch b, long now) {
        return Reply.json("id", b.id, "patient_id", b.patient.id, "doctor_id", b.doctor, "number", "B" + b.id,
                "status", b.diagnosis == null ? "100" : "200", "is_overtime", b.extended ? "200" : "100",
                "created_time", time(b.createdTime), "lock_start_time", String.valueOf(b.lockStart),
                "lock_end_time", String.valueOf(b.lockEnd), "server_time", String.valueOf(now));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static final int[] PALETTE = {0xC62828, 0xAD1457, 0x6A1B9A, 0x1565C0, 0x00838F, 0xEF6C00};

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            for (int y = 0; y < 64; y++) {
                deflate.write(0);
                for (int x = 0; x < 64; x++) deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            deflate.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] head = type.getBytes("US-ASCII");
        out.write(head);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
