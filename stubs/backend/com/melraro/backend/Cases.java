// Stand-in for the app's backend, used by tests and the start command: the state of the [cases]
// routes (CasesRoutes).
package com.melraro.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Patients of a doctor's folder, cases (a user's own, or a doctor's for a folder patient), their
 * records and each record's saved fields, kept per Store so that a test's new Store starts empty.
 * Tests seed and read it through {@link #of(Store)}.
 */
public class Cases {

    /** A patient of a doctor's folder; gender "1", "2" or "-1", birthday yyyy-MM-dd. */
    public static class Patient {
        public String id, doctor, name, gender, birthday;
    }

    /** A case of its owner; patient is the folder patient of a doctor's case, else null. */
    public static class Case {
        public String id, owner, patient, title, created;
    }

    /** A record of a case: field key -> the saved value's JSON text. */
    public static class Record {
        public String id, caseId, catId, time, created;
        public final Map<String, String> values = new LinkedHashMap<String, String>();
    }

    private static final Map<Store, Cases> ALL = new WeakHashMap<Store, Cases>();

    public final Map<String, Patient> patients = new LinkedHashMap<String, Patient>();
    public final Map<String, Case> cases = new LinkedHashMap<String, Case>();
    public final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private final Store store;

    private Cases(Store store) {
        this.store = store;
    }

    public static synchronized Cases of(Store store) {
        Cases cases = ALL.get(store);
        if (cases == null) {
            cases = new Cases(store);
            ALL.put(store, cases);
        }
        return cases;
    }

    public Patient addPatient(String doctor, String name, String gender, String birthday) {
        Patient p = new Patient();
        p.id = store.nextId();
        p.doctor = doctor;
        p.name = name;
        p.gender = gender;
        p.birthday = birthday;
        patients.put(p.id, p);
        return p;
    }

    /** A case of the owner, for the owner's folder patient (or null: the owner's own case). */
    public Case addCase(String owner, String patient, String title) {
        Case k = new Case();
        k.id = store.nextId();
        k.owner = owner;
        k.patient = patient;
        k.title = title;
        k.created = now("yyyy-MM-dd HH:mm:ss");
        cases.put(k.id, k);
        return k;
    }

    public Record addRecord(String caseId, String catId) {
        Record r = new Record();
        r.id = store.nextId();
        r.caseId = caseId;
        r.catId = catId;
        r.time = now("yyyy-MM-dd");
        r.created = now("yyyy-MM-dd HH:mm:ss");
        records.put(r.id, r);
        return r;
    }

    /** Keeps a file as the upload routes do; returns the URL it is served at. */
    public static String upload(Backend backend, String name, byte[] bytes) {
        return backend.keep(new Call.Part("file", name, "application/octet-stream", bytes)).url;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
