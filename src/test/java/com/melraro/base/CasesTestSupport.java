package com.melraro.base;

import com.melraro.backend.Sessions;
import com.melraro.base.service.ServiceTask;

/** The patient folder's tests: running the folder's patient sync. */
public final class CasesTestSupport {

    private CasesTestSupport() {
    }

    /** Runs the folder's patient sync (task 8) the way the service does, and delivers its broadcast. */
    public static void syncPatients() throws Exception {
        ServiceTask.taskSet.clear();
        ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_DOCTOR_CASE_PATIENTS);
        Sessions.runTasks();
    }
}
