/*
 * Turns JPush broadcasts into local side effects: it restarts the socket service, stores and
 * uploads the registration id, updates the launcher badge and posts notifications for custom
 * messages. onReceive runs first, lazily fills the cached token and helper objects, and then
 * branches on the intent action. Only custom messages reach setNotification. That method parses
 * the JSON extras into a target screen and a title, or builds a default main or login intent. The
 * static num counter is shared by every instance and feeds the badge count.
 */
package com.melraro.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.ActivityGroupChat;
import com.melraro.base.activity.ActivityGroupChatMyList;
import com.melraro.base.activity.ActivityGroupChatSettingApply;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.activity.OrderDetailScreen;
import com.melraro.base.activity.SplashScreen;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.AppShortCutUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.utils.UtilsNotification;
import com.melraro.greenrobot.dao.MessageSystem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Static, so it keeps counting across receiver instances; it is incremented once per custom
	 * message and never reset in this class.
	 */
	public static int num = 0;

	/**
	 * Cached login token, read from ApplicationConstants only while empty; setNotification stops
	 * early when it is empty.
	 */
	private String token;// 权限

	private UtilsNotification utilsNotification;

	private UtilsJsonSocket utilsJsonSocket;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fields are filled lazily so onReceive can run as the first call on a new instance.
		if (TextUtils.isEmpty(token)) {
			ApplicationConstants applicationConstants = ApplicationConstants.getInstant(context);
			token = applicationConstants.getToken();
		}
		if (utilsNotification == null) {
			utilsNotification = new UtilsNotification(context);
		}
		if (utilsJsonSocket == null) {
			utilsJsonSocket = new UtilsJsonSocket(context, MyApplication.loginUserId);
		}
		LogUtil.v(TAG, "##-->>接收到极光推送广播，广播类型：" + intent.getAction());
		// Started for every broadcast, before the action is checked, so any JPush event also
		// starts ServiceSocketConnect.
		Intent intentService = new Intent(context, ServiceSocketConnect.class);
		context.startService(intentService);
		Bundle bundle = intent.getExtras();
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			JPushInterface.init(context);
			((MyApplication) context.getApplicationContext()).PushStopOrResume();
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The id is stored under the SDK's own extra key name. The task type is added to the
			// shared set only if it is absent, so repeated registrations queue one upload, which
			// ServiceTask then processes.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			if (!TextUtils.isEmpty(regId)) {
				LogUtil.v(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				SharedPreferencesUtil.setSharedPreferences(context, JPushInterface.EXTRA_REGISTRATION_ID,
						regId);
				if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID)) {
					ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID);
				}
				Intent intentServiceTask = new Intent(context, ServiceTask.class);
				context.startService(intentServiceTask);
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if (!TextUtils.isEmpty(message)) {
				LogUtil.v(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + message);
			}
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!TextUtils.isEmpty(extras)) {
				LogUtil.v(TAG, "[MyReceiver] 接收到推送下来的自定义消息Extra: " + extras);
			}
			// Badge count example: with num at 2 and num1 at 3, ++num makes num 3 and the sum 3 +
			// 3 = 6 becomes the string "6", because the numeric addition runs before the string
			// concatenation.
			int num1 = utilsJsonSocket.getCountMessageIsRead100();
			AppShortCutUtil.addNumShortCut(context, SplashScreen.class, true,
					++num +num1 + "", true);
			setNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.v(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
		}
	}

	/**
	 * Builds a notification from a custom message; when the message text is empty, nothing is
	 * shown. The extras JSON picks a target activity through its "cmd" field or its "act" field,
	 * and the first matching branch wins. Any branch may return early, and then no notification is
	 * posted. If no branch sets message_intent, the fallback below opens the main screen or the
	 * login screen.
	 */
	private void setNotification(Context context, Bundle bundle) {
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String title = "";

		if (!TextUtils.isEmpty(message)) {
			Intent message_intent = null;
			try {
				// A null extra is parsed as "{}". Both keys are then null, so no branch runs and
				// the fallback intent is used.
				JSONObject data = new JSONObject(extra == null ? "{}" : extra);
				if (data.isNull("cmd") && data.isNull("act")) {

				} else {
					// getString throws JSONException if either key is missing. The catch below
					// then leaves message_intent null, so a message carrying only "act" still gets
					// the default intent.
					String cmd = data.getString("cmd");
					String act = data.getString("act");
					if (!TextUtils.isEmpty(cmd) || !TextUtils.isEmpty(act)) {
						MessageSystem messageSystem = new MessageSystem();
						if (!TextUtils.isEmpty(act)) {
							// messageSystem is passed to MessageType.getAct, and its type and
							// extra are read afterwards to choose a branch and a target id.
							MessageType.getAct(act, messageSystem);
						}
						String typeString = messageSystem.getType();
						// Each branch matches either a literal cmd value or a MessageType value
						// from act. A cmd of "talk" therefore opens a chat even when act maps to
						// something else.
						if (cmd.equals("talk")
								|| (!TextUtils.isEmpty(typeString) && typeString
										.equals(MessageType.PRIVATE_MESSAGE
												.getValue()))) {
							// No notification is posted without a login token or while the app is
							// in the foreground. Every branch below repeats this check.
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}
							// The target id comes from the act mapping first, and falls back to
							// the raw "extra" key of the JSON. Without an id the method returns
							// with no notification.
							String userId = messageSystem.getExtra();
							if (TextUtils.isEmpty(userId)
									&& !data.isNull("extra")) {
								userId = data.getString("extra");
							}

							if (TextUtils.isEmpty(userId)) {
								return;
							}

							// Splits a "sender:text" message. For "Team:hi:there", title becomes
							// "Team" and message becomes the substring after the first colon,
							// "hi:there", so later colons are kept.
							if (message.contains(":")) {
								String[] messages = message.split(":");
								if (messages != null && messages.length > 0) {
									title = messages[0];
								}
								if (messages != null && messages.length > 1) {
									message = message.substring(
											messages[0].length() + 1,
											message.length());
								}
							}
							message_intent = new Intent(context,
									ActivityGroupChat.class);
							message_intent.putExtra("userid", userId);
						} else if (cmd.equals("book")
								|| (!TextUtils.isEmpty(typeString) && typeString
										.equals(MessageType.SYSTEM_BOOK.getValue()))) {
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}
							String bookId = messageSystem.getExtra();
							if (TextUtils.isEmpty(bookId)
									&& !data.isNull("extra")) {
								bookId = data.getString("extra");
							}

							if (TextUtils.isEmpty(bookId)) {
								return;
							}

							title = context
									.getString(R.string.msg_book_list);
							message_intent = new Intent(context,
									BookDetailScreen.class);
							message_intent.putExtra("bookId", bookId);
						} else if (cmd.equals("text")
								|| (!TextUtils.isEmpty(typeString) && typeString
										.equals(MessageType.SYSTEM_ORDER
												.getValue()))) {
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}
							String orderId = messageSystem.getExtra();
							if (TextUtils.isEmpty(orderId)
									&& !data.isNull("extra")) {
								orderId = data.getString("extra");
							}

							if (TextUtils.isEmpty(orderId)) {
								return;
							}

							title = context.getString(R.string.msg_order_list);
							message_intent = new Intent(context,
									OrderDetailScreen.class);
							message_intent.putExtra("orderId", orderId);

						} else if (cmd.equals("volunteer")
								|| (!TextUtils.isEmpty(typeString) && typeString
										.equals(MessageType.SYSTEM_FREE_CLINIC
												.getValue()))) {
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}

							String orderId = messageSystem.getExtra();
							if (TextUtils.isEmpty(orderId)
									&& !data.isNull("extra")) {
								orderId = data.getString("extra");
							}

							if (TextUtils.isEmpty(orderId)) {
								return;
							}

							title = context
									.getString(R.string.free_clinic_notification);
							message_intent = new Intent(context,
									OrderDetailScreen.class);
							message_intent.putExtra("orderId", orderId);
							// Same screen as the order branch; the extra flag is what tells the
							// free clinic case apart.
							message_intent.putExtra("isFreeClinic", true);

						} else if (cmd.equals("plus")
								|| (!TextUtils.isEmpty(typeString) && typeString
										.equals(MessageType.SYSTEM_PLUS_SIGN
												.getValue()))) {
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}

							String orderId = messageSystem.getExtra();
							if (TextUtils.isEmpty(orderId)
									&& !data.isNull("extra")) {
								orderId = data.getString("extra");
							}

							if (TextUtils.isEmpty(orderId)) {
								return;
							}

							title = context
									.getString(R.string.plus_sign_notification);
							message_intent = new Intent(context,
									ActivityDetailPlusSign.class);
							message_intent.putExtra("order_id", orderId);
						} else if (cmd.contains("group")
								|| (!TextUtils.isEmpty(typeString) && (typeString
										.equals(MessageType.GROUP_MESSAGE.getValue())
										|| typeString.equals(MessageType.SYSTEM_GROUP_APPLY
												.getValue())))) {
							if (TextUtils.isEmpty(token)
									|| ExampleUtil.isRunningForeground(context)) {
								return;
							}
							// Invite markers are stored in the same comma-list preference as the
							// group ids from join requests. Each marker is added only once, so
							// readers of that preference can show a "new" flag.
							if (cmd.contains("invite")) {// 群聊邀请
								ArrayList<String> list = StringUtil
										.stringToArrayList(SharedPreferencesUtil
												.getSharedPreferences(
														context,
														"SHARED_PREFERENCES_GROUP_APPLY_NEW",
														""));
								message_intent = new Intent(context,
										ActivityGroupChatMyList.class);
								if (!TextUtils.isEmpty(typeString)
										&& typeString
												.equals(MessageType.SYSTEM_GROUP_INVITE
														.getValue())) {
									if (!list
											.contains("invites")) {
										list.add("invites");
										SharedPreferencesUtil
												.setSharedPreferences(
														context,
														"SHARED_PREFERENCES_GROUP_APPLY_NEW",
														StringUtil
																.arrayListToString(list));
									}
								} else if (!TextUtils.isEmpty(typeString)
										&& typeString
												.equals(MessageType.SYSTEM_GROUP_INVITE_CLASSROOM
														.getValue())) {
									message_intent.putExtra("group_type",
											"classroom");
									if (!list
											.contains("classroomInvitation")) {
										list.add("classroomInvitation");
										SharedPreferencesUtil
												.setSharedPreferences(
														context,
														"SHARED_PREFERENCES_GROUP_APPLY_NEW",
														StringUtil
																.arrayListToString(list));

									}

								}
								// Two broadcasts let open screens refresh their invite list and
								// their apply badge. They are sent before the notification is
								// shown.
								Intent intent = new Intent();
								intent.setAction("com.action.BROADCAST_UP_GROUP_INVITE");
								context.sendBroadcast(intent);

								title = context.getString(R.string.group_choose);
								Intent intentBroad = new Intent();
								intentBroad
										.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
								context.sendBroadcast(intentBroad);

							} else if ((cmd.contains("push") || (!TextUtils
									.isEmpty(typeString) && typeString
									.equals(MessageType.GROUP_MESSAGE
											.getValue())))) {

								// The group id comes only from the act mapping here. If it is
								// empty, message_intent stays null and the fallback intent is used
								// instead.
								String groupId = messageSystem.getExtra();
								if (!TextUtils.isEmpty(groupId)) {
									if (message.contains(":")) {
										String[] messages = message.split(":");
										if (messages != null && messages.length > 0) {
											title = messages[0];
										}
										if (messages != null && messages.length > 1) {
											message = message.substring(
													messages[0].length() + 1,
													message.length());
										}
									}
									message_intent = new Intent(context,
											ActivityGroupChat.class);
									message_intent.putExtra(
											"groupId",
											groupId);
								}

							} else if (cmd.contains("applyJoin")
									|| (!TextUtils.isEmpty(typeString) && typeString
											.equals(MessageType.SYSTEM_GROUP_APPLY
													.getValue()))) {
								title = context
										.getString(R.string.jpush_title_group_apply);

								String groupId = messageSystem.getExtra();
								// Join requests fall back to a "group_id" key, not to "extra".
								if (TextUtils.isEmpty(groupId)
										&& !data.isNull("group_id")) {
									groupId = data.getString("group_id");
								}

								if (!TextUtils.isEmpty(groupId)) {
									message_intent = new Intent(
											context,
											ActivityGroupChatSettingApply.class);
									message_intent.putExtra("group_id", groupId);
									ArrayList<String> list = StringUtil
											.stringToArrayList(SharedPreferencesUtil
													.getSharedPreferences(
															context,
															"SHARED_PREFERENCES_GROUP_APPLY_NEW",
															""));
									// The group id is recorded once, so the pending apply list has
									// no duplicates.
									if (!list.contains(groupId)) {
										list.add(groupId);
										SharedPreferencesUtil
												.setSharedPreferences(
														context,
														"SHARED_PREFERENCES_GROUP_APPLY_NEW",
														StringUtil
																.arrayListToString(list));
									}

								}
								Intent intent = new Intent();
								intent.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
								context.sendBroadcast(intent);
							}

						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Fallback for plain messages, unmatched commands, groups with no id and JSON errors.
			// The title is split from the message in the same way as in the chat branch.
			if (message_intent == null) {
				if (message.contains(":")) {
					String[] messages = message.split(":");
					if (messages != null && messages.length > 0) {
						title = messages[0];
					}
					if (messages != null && messages.length > 1) {
						message = message.substring(messages[0].length() + 1,
								message.length());
					}
				}
				// A missing preference defaults to "1", which leads to LoginScreen unless some
				// other code sets it to another value.
				String isInMain = SharedPreferencesUtil.getSharedPreferences(
						context, "isInMain", "1");
				if (!TextUtils.isEmpty(ApplicationConstants.getInstant(context)
						.getToken())
						&& !isInMain.equals("1")) {
					// Doctors with tab type 0 open ActivityMain by name. Others open it on tab 0
					// if they are doctors and on tab 1 if not.
					if (Const.TYPE_MAIN_TAB_ACTIVITY == 0
							&& MyApplication.isDoctor) {
						try {
							message_intent = new Intent(context,
									Class.forName("com.melraro.base.activity.ActivityMain"));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						message_intent = new Intent(context, ActivityMain.class);
						if (MyApplication.isDoctor) {
							message_intent.putExtra("setCurrentTab", 0);
						} else {
							message_intent.putExtra("setCurrentTab", 1);
						}

					}

				} else {
					message_intent = new Intent(context, LoginScreen.class);
				}
				// The original push bundle is forwarded, so the opened screen receives the JPush
				// extras.
				message_intent.putExtras(bundle);
			}
			// Every notification is posted with the same id, 1222.
			utilsNotification.showNotificationCompatibleBig(title,
					StringUtil.formatBlankSpace(message), message_intent, 1222);
		}
	}

}
