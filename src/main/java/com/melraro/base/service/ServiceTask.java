/*
 * Runs queued background jobs one at a time on a worker thread owned by an Android service.
 * Callers add integer task codes to the static synchronized taskSet and start the service;
 * onStartCommand builds its helpers once and starts the loop thread if none is running. The loop
 * reads the head code, hands it to ServiceTaskExecute, broadcasts an action after three of the
 * tasks so screens can refresh, then removes the head. When the list is empty the service stops
 * itself. The isCycle flag is shared between the service callbacks and the worker thread.
 */
package com.melraro.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ServiceTask extends Service implements Runnable
{
	private static final String TAG = "ServiceTask";
	
	// 任务类型：获取联系人
	public static final int TYPE_TASK_GET_CONTACT = 0;
	/**
	 * Broadcast after the contact task finishes; the package-name prefix means receivers must
	 * build the same string.
	 */
	public static final String ACTION_UP_ACTIVITY_CONTACT = MyApplication.packageName + ".upActivityContact";
	// 任务类型：获取当前登陆用户信息
	public static final int TYPE_TASK_GET_CURRENT_USER_INFO = 1;
	public static final String ACTION_UP_ACTIVITY_USER_INFO = MyApplication.packageName
			+ ".getCurrentUserInfo";
	// 任务类型：按病例查询就诊人列表
	public static final int TYPE_TASK_GET_DOCTOR_CASE_PATIENTS = 8;
	public static final String ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS = MyApplication.packageName
			+ ".upActivityDoctorCasePatients";
	// 任务类型：post jpush registrationId
	public static final int TYPE_TASK_POST_JPUSH_REGISTRATION_ID = 3;
	// 任务类型：在线未处理数
	public static final int TYPE_TASK_GET_UNTREATED = 4;
	// 任务类型： 通知列表
	public static final int TYPE_TASK_GET_NOTIFY_LIST = 5;
	// 任务类型： 获取缓存大小
	public static final int TYPE_TASK_GET_CACHE_SIZE = 6;
	// 任务类型： 清除缓存
	public static final int TYPE_TASK_CLEAR_CACHE = 7;
	// 任务类型：上传文件
	public static final int TYPE_TASK_UPLOAD_FILE = 9;
	// 任务类型：app升级
	public static final int TYPE_TASK_UPGRADE = 10;
	
	public static final String ACTION_301000 = MyApplication.packageName + ".doLogout";
	
	public static final String ACTION_NO_NET = MyApplication.packageName + ".noNet";

	public static final String ACTION_UP_FILES = MyApplication.packageName + ".upFiles";

	// 任务列表
	public static List<Integer> taskSet = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Shared list of string maps, wrapped as synchronized so several threads can add and read it.
	 */
	public static List<Map<String,String>> taskFiles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private ServiceTaskExecute serviceTaskExecute;
	/**
	 * True while the worker loop should keep running; the loop clears it when the queue empties,
	 * and onDestroy clears it too.
	 */
	private boolean isCycle = false;
	private Thread threadTask;
	private JSONUtil jsonUtil;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The executor is created once per service instance and reused by later start commands.
		if (serviceTaskExecute == null)
		{
			serviceTaskExecute = new ServiceTaskExecute(this);
		}
		if (jsonUtil == null)
		{
			jsonUtil = new JSONUtil(this);
		}
		if (threadTask == null) threadTask = new Thread(this);
		// A new thread starts only when no loop is running, so repeated startService calls made
		// while tasks are pending just return.
		if (!isCycle)
		{
			isCycle = true;
			threadTask = new Thread(this);
			try
			{
				threadTask.start();
			} catch (Exception e)
			{
				String string = "##-->>线程启动异常：";
				if (null != e && !TextUtils.isEmpty(e.toString()))
				{
					string += e.toString();
				}
				LogUtil.e(TAG, string);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/*
	 * 任务监控
	 */
	public void run()
	{
		while (isCycle)
		{
			// An empty queue ends the loop: the worker thread clears the flag and asks the system
			// to stop this service.
			if (taskSet == null || taskSet.size() == 0)
			{
				LogUtil.v(TAG, "##-->>任务为空，退出服务！");
				isCycle = false;
				Intent mIntent = new Intent(this, ServiceTask.class);
				stopService(mIntent);
				break;
			} else
			{
				performTask();
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Clearing the flag lets the worker loop end after its current task.
		if (isCycle)
		{
			isCycle = false;
		}
		super.onDestroy();
	}

	private void performTask()
	{
		// The head is read but kept in the list until the task finishes, so the loop never sees an
		// empty queue while work is in progress; e.g. [1, 4] runs 1, broadcasts the user-info
		// action, then becomes [4].
		int nowTheTaskCode = taskSet.get(0);
		LogUtil.v(TAG, "##-->>正在执行任务...（任务代码：“" + nowTheTaskCode + "”）");
		switch (nowTheTaskCode)
		{
            case TYPE_TASK_GET_CONTACT :
			{
                // Paging restarts at the first page before each full contact fetch.
                serviceTaskExecute.page = 1;
				serviceTaskExecute.getContact();
				LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ACTION_UP_ACTIVITY_CONTACT + "”）");
				Intent intent = new Intent();
				intent.setAction(ACTION_UP_ACTIVITY_CONTACT);
				sendBroadcast(intent);
				break;
			}
            case TYPE_TASK_GET_CURRENT_USER_INFO:
			{
				serviceTaskExecute.getCurrentUserInfo();
				LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“" + ACTION_UP_ACTIVITY_USER_INFO
						+ "”）");
				Intent intent = new Intent();
				intent.setAction(ACTION_UP_ACTIVITY_USER_INFO);
				sendBroadcast(intent);
				break;
			}
            case TYPE_TASK_GET_DOCTOR_CASE_PATIENTS:
			{
				serviceTaskExecute.page = 1;
				serviceTaskExecute.getDoctorCasePatients();
				LogUtil.v(TAG, "##-->>发送广播通知UI更新，广播类型：（“"
						+ ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS + "”）");
				Intent intent = new Intent();
				intent.setAction(ACTION_UP_ACTIVITY_DOCTOR_CASE_PATIENTS);
				sendBroadcast(intent);
				break;
			}
            case TYPE_TASK_POST_JPUSH_REGISTRATION_ID:
			{
				serviceTaskExecute.postJpushRegistrationId();
				break;
			}
            case TYPE_TASK_GET_UNTREATED:
			{
				serviceTaskExecute.getUntreated();
				break;
			}
            case TYPE_TASK_GET_NOTIFY_LIST:
			{
				serviceTaskExecute.getNotifyList();
				break;
			}
            case TYPE_TASK_GET_CACHE_SIZE:
			{
				serviceTaskExecute.getCacheSize();
				break;
			}
            case TYPE_TASK_CLEAR_CACHE:
			{
				serviceTaskExecute.deleteCache();
				break;
			}
            case TYPE_TASK_UPLOAD_FILE:
			{
 				// A code that matches no case does nothing and is still removed below.
 				serviceTaskExecute.upFiles();
				break;
			}
            case TYPE_TASK_UPGRADE:
			{
				serviceTaskExecute.upGrade();
				break;
			}
		}
		// The size check keeps remove(0) from throwing if the list was cleared while the task ran.
		if (taskSet.size() > 0) taskSet.remove(0);
	}

}
