package com.melraro.base;

import static org.junit.Assert.fail;

import android.app.Application;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The patient folder's tests: a doctor logged in on a fresh stand-in, and waiting for its replies. */
public final class CasesTestSupport {

    private CasesTestSupport() {
    }

    /** A fresh Store with a logged-in doctor, 王医生. */
    public static Store.User loginDoctor(Backend backend) {
        backend.store = new Store();
        Application app = RuntimeEnvironment.getApplication();
        Store.User doctor = backend.store.addUser("13800000001", "secret", "1").set("realname", "王医生");
        HttpClientUtil.setToken(backend.store.login(doctor), doctor.id, app);
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", doctor.id);
        MyApplication.loginUserId = doctor.id;
        return doctor;
    }

    /** Runs the main looper until the condition holds (background replies arrive meanwhile). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Runs the folder's patient sync (task 8) the way the service does, and delivers its broadcast. */
    public static void syncPatients() throws Exception {
        ServiceTask.taskSet.clear();
        ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_DOCTOR_CASE_PATIENTS);
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        waitUntil(() -> ServiceTask.taskSet.isEmpty());
        ShadowLooper.idleMainLooper();
    }
}
