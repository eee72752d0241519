/*
 * Schedules and handles the match notification alarms. Constructing an instance with arguments
 * sets an AlarmManager alarm that delivers the given bundle back to this receiver. On delivery,
 * the bundle's type drives a chain per match: "pre_notification" shows the kick-off notice and
 * schedules "score_update", "score_update" asks SyncManager to refresh the match summary and
 * schedules "show-score", and "show-score" posts the final score, then calls
 * FootBallUtil.setUpMatchAlarm to arm the next match. Match details are read from
 * FootBallDataStoreImpl at delivery time.
 */
package com.pellatra.football;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Utility;
import com.pellatra.football.activities.FootBallActivity;
import com.pellatra.football.activities.MatchDetailActivity;

public class MatchAlarm extends BroadcastReceiver {
	
	/**
	 * Extra key that carries the alarm bundle; the constructor writes it and onReceive reads it.
	 */
	private final String REMINDER_BUNDLE = "MyReminderBundle";
	
	/**
	 * The system creates the receiver through this constructor when an alarm fires; it schedules
	 * nothing.
	 */
	public MatchAlarm(){
		
	}
	
	
	@SuppressLint("NewApi")
	public MatchAlarm(Context context, Bundle bundle, long timeToFire, boolean isExactTiming, int senderCode){
		
		boolean isEnabled = LanguageUtility.getBooleanProperty(context, LanguageUtility.s_notification, true);
		Log.i("ALARM", "is Enabled= "+isEnabled);
		
		// FLAG_CANCEL_CURRENT below replaces any pending alarm with the same request code. Match 7
		// uses code 7 for the pre-notification, the 2-hour score alarm and show-score, and 700 for
		// the 135-minute score_update, so those two score alarms never cancel each other.
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		  // The onReceive() method of this class will execute when the alarm goes off.
		  Intent intentAlarm = new Intent(context, MatchAlarm.class);

		  // Put the extras in the intent
		  intentAlarm.putExtra(REMINDER_BUNDLE, bundle);
		  
		  // Create the PendingIntent
		  PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, senderCode, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

		  // Set the alarm 
		  if(isExactTiming && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			 // setExact keeps the exact time on KitKat and later, where set may be deferred and
			 // batched; the inexact path is used whenever isExactTiming is false.
			 alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeToFire, mAlarmSender);
		  }else{
			 alarmMgr.set(AlarmManager.RTC_WAKEUP, timeToFire, mAlarmSender);
		  }
	}

	  /*
	   * Called when the alarm goes off.
	   */
	  @Override
	  public void onReceive(Context context, Intent intent) {
		  Bundle b =  intent.getBundleExtra(REMINDER_BUNDLE);
		  int match_id = b.getInt("match_id");
		  String type = b.getString("type");
		  Log.i("ALARM", "Recieved type = " + type+" match id= "+match_id);
		  if("pre_notification".equals(type)){
			  
			  showPreMatchNotification(context, match_id);
			  
			  // Schedule alarm for 135 min from now
			  Bundle bundle = new Bundle();
			  bundle.putInt("match_id", match_id);
			  bundle.putString("type", "score_update");
			  
			  // Counted from the pre-notification, which fires 15 minutes before kick-off, this
			  // lands near kick-off + 2 h: for a 20:00 start, 19:45 + 2 h 15 min = 22:00.
			  new MatchAlarm(context, bundle, System.currentTimeMillis() + (2 * 60 * 60 * 1000) + (15 * 60 * 1000), false, match_id*100);
			  Log.i("ALARM", "Sheduling another alarm for 135 minutes");
		  }else if ("score_update".equals(type)){
			  // The sync result reaches the store through the update broadcast that
			  // FreeKickApplication listens for; show-score reads whatever the store holds one
			  // minute later.
			  SyncManager.getInstance().autoSyncKeyValue(context, FootBallDataStore.MATCH_SUMMARY, 0L);
			  
			  // Schedule alarm for 1 min from now
			  Bundle bundle = new Bundle();
			  bundle.putInt("match_id", match_id);
			  bundle.putString("type", "show-score");
			  
			  new MatchAlarm(context, bundle, System.currentTimeMillis() +  (60*1000), false,  match_id);
			 }else if ("show-score".equals(type)){
				  showScore(context, match_id);
				  
				  // Re-arms for whichever match qualifies next.
				  FootBallUtil.setUpMatchAlarm(context);
			  }
	    
	  }
	  
	  private void showScore(Context context, int matchId){
		  Match m = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
		  // Only a stored status of "OV" produces a score notification; otherwise nothing is
		  // shown, but the caller still arms the next alarm.
		  if("OV".equals(m.getMatchStatus())){
		  String title = m.getTeam1().getName()+"  "+m.getTeam1_score()+" - "+m.getTeam2_score()+"  "+m.getTeam2().getName();
		  String info = LanguageUtility.getLocalizedString(context, R.string.MATCH_STATUS_FT);
		  showNotification(context, m.getTeam1().getFlag_resId(),title, info, null, true,matchId);
		  }
	  }
	  
	  private void showPreMatchNotification(Context context, int matchId){
		  Match m = FootBallDataStoreImpl.getInstance().getMatchById(matchId);
		  String title = m.getTeam1().getName()+" Vs "+m.getTeam2().getName();
		  String s = LanguageUtility.getLocalizedDate(context, m.getDate(), "EEEE dd MMMM");
		  String time = FootBallUtil.getFormatedTime(context, m.getDate());
		  String info = s +" - "+time;
		  showNotification(context, m.getTeam1().getFlag_resId(),title, info, null, true,matchId);
	  }
	  
		
		
		
		

		/**
		 * Any exception inside is printed and the notification is dropped. The notification
		 * setting is read at display time, so turning it off silences alarms already scheduled;
		 * sound has its own setting, and both default to true.
		 */
		public void showNotification(Context context,int resouceIcon,String title,String info,String intentMsg, boolean alertSound,int match_id) {
			try{
			
			String footballApp = "com.pellatra.football";
			
			if(FreeKickApplication.isEmbeddedApp() && Utility.isAppInstalled(context, footballApp)){
				return;
			}
			
			boolean show_notification = LanguageUtility.getBooleanProperty(context, LanguageUtility.s_notification, true);
			if(!show_notification){
				return;
			}
			Uri sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);	
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(resouceIcon)
					.setContentTitle(title).setContentText(info);
			boolean show_sound = LanguageUtility.getBooleanProperty(context, LanguageUtility.s_notification_sound, true);
			if(show_sound){
				mBuilder.setSound(sound);
			}

		// Creates an Intent for the Activity
		Intent resultIntent = new Intent(context, MatchDetailActivity.class);
		resultIntent.putExtra("matchId", match_id);
		resultIntent.putExtra("isNotificaton", true);
		// Creates the PendingIntent
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(FootBallActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose matchId extra is overwritten by the latest call.
		PendingIntent resultPendingIntent = stackBuilder
				.getPendingIntent(0,
						PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// With a fixed id, each new notification replaces the one before it.
		int mId = 1;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(mId, mBuilder.build());
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}
}
