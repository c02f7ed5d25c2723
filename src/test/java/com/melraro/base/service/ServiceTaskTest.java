/*
 * Runs the background jobs of ServiceTask against the shared Backend and checks what they leave
 * behind. The upgrade check leaves upgrade details in shared preferences plus an ACTION_UPGRADE
 * broadcast, and device registration leaves a device id plus a broadcast. A job is queued in the
 * static taskSet, then the service is created and started, and the test polls until the service
 * has emptied the set. setUp clears the set and replaces the Store, so nothing queued or stored by
 * another test is carried in.
 */
package com.melraro.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.application.Const;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The background tasks that check for an upgrade and register the device, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTaskTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.shared();
        backend.store = new Store();
        app = RuntimeEnvironment.getApplication();
        // taskSet is static and outlives a test, so without clearing it a leftover task would also
        // run here.
        ServiceTask.taskSet.clear();
    }

    /** Queues a task the way the screens do and runs the service until its queue is empty. */
    private void run(int task) throws InterruptedException {
        ServiceTask.taskSet.add(task);
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        // 200 polls of 50 ms give the service about 10 seconds to remove the task. After that the
        // assert fails rather than letting the checks read a job that has not finished.
        for (int i = 0; i < 200 && !ServiceTask.taskSet.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue("task still queued", ServiceTask.taskSet.isEmpty());
    }

    private boolean broadcast(String action) {
        // Robolectric records every broadcast the app sends, and this helper returns true if any
        // of them has the action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void versionCheckStoresAnAvailableUpgrade() throws Exception {
        // The release is flagged true, which appears below as the must-upgrade preference "true",
        // and its message is stored as is.
        backend.store.setRelease("1", 2, true, "新版本", new byte[]{1, 2, 3});
        run(ServiceTask.TYPE_TASK_UPGRADE);
        // The stored upgrade URL is the backend's apk address.
        assertEquals(backend.url("/android/doctor.apk"),
                SharedPreferencesUtil.getSharedPreferences(app, Const.SHARED_PREFERENCES_UPGRADE_URL, null));
        assertEquals("true", SharedPreferencesUtil.getSharedPreferences(app, Const.SHARED_PREFERENCES_UPGRADE_MUST, null));
        assertEquals("新版本", SharedPreferencesUtil.getSharedPreferences(app, Const.SHARED_PREFERENCES_UPGRADE_MESSAGE, null));
        assertTrue(broadcast(Const.ACTION_UPGRADE));
    }

    @Test
    public void versionCheckWithNothingNewerClearsTheUpgrade() throws Exception {
        // A stale URL is stored first, so the test can see the check remove it.
        SharedPreferencesUtil.setSharedPreferences(app, Const.SHARED_PREFERENCES_UPGRADE_URL, "http://old");
        // Per the test's name this release offers nothing newer, so the check must clear the
        // stored URL and must still broadcast ACTION_UPGRADE.
        backend.store.setRelease("1", 1, false, "", new byte[]{1});
        run(ServiceTask.TYPE_TASK_UPGRADE);
        assertNull(SharedPreferencesUtil.getSharedPreferences(app, Const.SHARED_PREFERENCES_UPGRADE_URL, null));
        assertTrue(broadcast(Const.ACTION_UPGRADE));
    }

    @Test
    public void deviceRegisterStoresTheDeviceIdAndTellsTheScreens() throws Exception {
        // Registration stores a device id under SHARED_PREFERENCES_DEVICE_ID, and exactly one
        // device holding that same id must reach the store.
        run(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID);
        String deviceId = SharedPreferencesUtil.getSharedPreferences(app, "SHARED_PREFERENCES_DEVICE_ID", null);
        assertEquals(1, backend.store.devices.size());
        assertEquals(deviceId, backend.store.devices.values().iterator().next().getString("device_id"));
        assertTrue(broadcast("SHARED_PREFERENCES_GET_DEVICE_ID"));
    }
}
