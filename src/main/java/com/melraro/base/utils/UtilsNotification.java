/*
 * Posts status-bar notifications built on custom RemoteViews layouts, choosing a one-, two- or
 * three-line layout from the number of line breaks in the text. showNotificationCompatibleBig does
 * the routing. Each of the three show methods fills icon, title and text into a lazily created
 * layout kept in a field, then wraps the caller's Intent in a PendingIntent. It then builds with
 * NotificationCompat and posts through the NotificationManager fetched in the constructor. In
 * every method, MyApplication.isDoctor picks between the doctor and patient icons.
 */
package com.melraro.base.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;

@SuppressWarnings("deprecation")
public class UtilsNotification {
	private Context context;
	private NotificationManager manager = null;

	@SuppressLint("InlinedApi")
	public UtilsNotification(Context context) {
		super();
		this.context = context;		
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private RemoteViews view_custom=null;
	/**
	 * Routes by the number of line breaks in content. None, or empty content, goes to
	 * showNotification; exactly one goes to showNotificationBig; two or more go to
	 * showNotificationBig3. For "a\nb\nc", countString gives 2, so the three-line layout is used.
	 * Every branch posts under id 1222, so a new notification replaces the one shown before.
	 */
	public void showNotificationCompatibleBig(String title, String content,
			Intent intent, int notice_id) {		
		if(MyApplication.isDoctor){
			notice_id=notice_id+1;
		}
		if(!TextUtils.isEmpty(content)&&content.contains("\n")){
			if(StringUtil.countString(content,"\n")==1){
				showNotificationBig(title, StringUtil.formatBlankSpace(content), intent, 1222);
			}else{
				showNotificationBig3(title, StringUtil.formatBlankSpace(content), intent, 1222);
			}
		}else{
			showNotification(title, StringUtil.formatBlankSpace(content),intent, 1222);
		}
	}
	
	@SuppressLint("NewApi")
	public void showNotification(String title, String content,
			Intent intent, int notice_id) {
		// Built once and reused on later calls; the icon and both texts are set again on every
		// call, so no value carries over from an earlier notification.
		if(view_custom==null){
			view_custom=new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_one);
		}

		if(MyApplication.isDoctor){
			view_custom.setImageViewResource(R.id.m_icon, R.drawable.icon_doctor);
		}else{
			view_custom.setImageViewResource(R.id.m_icon, R.drawable.icon_patient);
		}
		// An empty title falls back to the system_message string resource.
		if(!TextUtils.isEmpty(title)){
			view_custom.setTextViewText(R.id.m_title, title);
		}else{
			view_custom.setTextViewText(R.id.m_title, context.getString(R.string.system_message));
		}
		if(!TextUtils.isEmpty(content)){
			view_custom.setTextViewText(R.id.m_text, content);
		}else{
			view_custom.setTextViewText(R.id.m_text, "");
		}

		// Changes the caller's Intent in place. NEW_TASK is needed because the activity is started
		// from the notification, outside any activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 使用PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		 int smallIco=MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient;
		 // setDefaults(-1) turns on every default (sound, vibration, lights). Html.fromHtml lets
		 // content carry simple HTML markup in both the text and the ticker.
		 mBuilder.setContent(view_custom)
		 .setContentTitle("")
		 .setContentText(Html.fromHtml(content))
		 .setContentIntent(contentIntent).setTicker(Html.fromHtml(content))
		 .setWhen(System.currentTimeMillis())
		 .setPriority(NotificationCompat.PRIORITY_HIGH)
		 .setOngoing(false)
		 .setDefaults(-1)
		 .setSmallIcon(smallIco);
		 Notification notification = mBuilder.build();	 
		 // The custom view is set on the built notification directly, as well as through
		 // setContent.
		 notification.contentView=view_custom;	
		 // Plain assignment replaces every flag the builder set, leaving only auto-cancel, so the
		 // notification is removed when tapped.
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
	     manager.notify(notice_id, notification);
	}
	
	
	@SuppressLint("NewApi")
	public void showNotificationBig(String title, String content,
			Intent intent, int notice_id) {
		if(view_custom_big==null){
			view_custom_big=new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_big);
		}

		if(MyApplication.isDoctor){
			view_custom_big.setImageViewResource(R.id.m_icon, R.drawable.icon_doctor);
		}else{
			view_custom_big.setImageViewResource(R.id.m_icon, R.drawable.icon_patient);
		}
		if(!TextUtils.isEmpty(title)){
			view_custom_big.setTextViewText(R.id.m_title, title);
		}else{
			view_custom_big.setTextViewText(R.id.m_title, context.getString(R.string.system_message));
		}
		if(!TextUtils.isEmpty(content)){
			view_custom_big.setTextViewText(R.id.m_text, content);
		}else{
			view_custom_big.setTextViewText(R.id.m_text, "");
		}

		// Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent, so a
		// tap on an older notification built from an equal Intent no longer fires.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 使用PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		 int smallIco=MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient;
		 mBuilder.setContent(view_custom_big)
		 .setContentTitle("")
		 .setContentText(Html.fromHtml(content))
		 .setContentIntent(contentIntent).setTicker(Html.fromHtml(content))
		 .setWhen(System.currentTimeMillis())
		 .setPriority(NotificationCompat.PRIORITY_HIGH)
		 .setOngoing(false)
		 .setDefaults(-1)
		 .setStyle(new NotificationCompat.InboxStyle())
		 .setSmallIcon(smallIco);
		 Notification notification = mBuilder.build();	 
		 // The custom big layout serves both as the collapsed view, through setContent, and as the
		 // expanded view set here.
		 notification.bigContentView=view_custom_big;
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
	     manager.notify(notice_id, notification);
	}
	
	/**
	 * Cached two-line layout, created on the first showNotificationBig call and refilled on each
	 * call.
	 */
	private RemoteViews view_custom_big=null;
	// kept apart from view_custom_big so the three-line layout is not replaced by the two-line one
	private RemoteViews view_custom_big3=null;
	@SuppressLint("NewApi")
	public void showNotificationBig3(String title, String content,
			Intent intent, int notice_id) {
		// Same steps as showNotificationBig, but with the three-line layout, which is chosen when
		// content holds two or more line breaks.
		if(view_custom_big3==null){
			view_custom_big3=new RemoteViews(context.getPackageName(), R.layout.customer_notitfication_layout_big_3);
		}

		if(MyApplication.isDoctor){
			view_custom_big3.setImageViewResource(R.id.m_icon, R.drawable.icon_doctor);
		}else{
			view_custom_big3.setImageViewResource(R.id.m_icon, R.drawable.icon_patient);
		}
		if(!TextUtils.isEmpty(title)){
			view_custom_big3.setTextViewText(R.id.m_title, title);
		}else{
			view_custom_big3.setTextViewText(R.id.m_title, context.getString(R.string.system_message));
		}
		if(!TextUtils.isEmpty(content)){
			view_custom_big3.setTextViewText(R.id.m_text, content);
		}else{
			view_custom_big3.setTextViewText(R.id.m_text, "");
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 使用PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		 int smallIco=MyApplication.isDoctor?R.drawable.icon_doctor:R.drawable.icon_patient;
		 mBuilder.setContent(view_custom_big3)
		 .setContentTitle("")
		 .setContentText(Html.fromHtml(content))
		 .setContentIntent(contentIntent).setTicker(Html.fromHtml(content))
		 .setWhen(System.currentTimeMillis())
		 .setPriority(NotificationCompat.PRIORITY_HIGH)
		 .setOngoing(false)
		 .setDefaults(-1)
		 .setStyle(new NotificationCompat.InboxStyle())
		 .setSmallIcon(smallIco);
		 Notification notification = mBuilder.build();	 
		 notification.bigContentView=view_custom_big3;
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
	     manager.notify(notice_id, notification);
	}
	
	
}
