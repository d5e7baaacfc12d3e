package com.sollabex.sdk.cmp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollabex.sdk.CMPUtil;

import java.util.HashMap;

/**
 * The BroadcastReceiver providing the functionality to send the CMP data periodically.
 * 
 * The period is 86,000,000 ms (about 23 h 53 min).
 * 
 */
public class CMPPolicy extends BroadcastReceiver implements Runnable {
  private static final String WAKEUP_ACTION = "TWINE_CMP_WAKEUP";

  public Context context;

  /**
   * Builds the CMPPolicy instance.
   * 
   * @param context Application context.
   */
  public static CMPPolicy build(Context context) {
    CMPPolicy policy = new CMPPolicy();
    policy.context = context;
    return policy;
  }

  /*
   * SCHEDULING FUNCTIONS
   */

  public static void startCMPScan(Context context) {
    scheduleCMPScan(context, System.currentTimeMillis());
    Log.v("twine-debug", "start CMP scan");
  }

  /**
   * Schedules the sending of CMP data in the future.
   * 
   * @param context Application context.
   * @param executionTime Time of execution in the future.
   */

  public static void scheduleCMPScan(Context context, long executionTime) {

    // Request code 0 and an identical intent give the same PendingIntent each time, so a new
    // schedule replaces the earlier alarm and cancelAlarm matches it.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, getPolicyIntent(context),
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // RTC does not wake a sleeping device; the alarm is delivered at the next wake-up.
    alarmManager.set(AlarmManager.RTC, executionTime, pi);
    Log.v("twine-debug", "schedule CMP scan");
  }

  /**
   * Cancels the scheduled execution.
   * 
   * @param context Application context.
   */
  public static void cancelCMPScan(Context context) {
    cancelAlarm(context);
  }

  /**
   * Cancels the scheduled execution using the AlarmManager.
   * 
   * @param context Application context.
   */
  public static void cancelAlarm(Context context) {
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, getPolicyIntent(context),
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pi);
  }

  /**
   * Gives the intent for calling the CMPPolicy.
   * 
   * @param context Application context.
   * @return Returns an intent that will call CMPPolicy.
   */
  public static Intent getPolicyIntent(Context context) {
    Log.v("twine-debug", "setting-up-intent");
    Intent policyIntent = new Intent(context, CMPPolicy.class);
    policyIntent.setAction(WAKEUP_ACTION);
    return policyIntent;
  }

  /*
   * CMP RECEIVING RELATED FUNCTIONS
   */

  /**
   * Called when intent is received.
   * 
   * Check if it's the correct intent. It constructs the objects of type CMPMessage and
   * schedule next one.
   * 
   * @param context Application context.
   * @param intent Intent.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.v("twine-debug", "some intent received");
    if (intent == null) {
      return;
    }

    // Only this action starts a send; other intents are logged and ignored.
    if (intent.getAction().equals(WAKEUP_ACTION)) {
      Log.v("twine-debug", "intent called");

      // build CMPMessage here
      CMPMessage cmpMessage = new CMPMessage(context.getApplicationContext())
        .setConsentString(CMPUtil.getConsentString(context));

      HashMap<Purpose, Boolean> purposes = CMPUtil.getPurposesConsent(context);
      
      // With no purpose map, nothing is sent, but the next alarm is still scheduled below.
      if(purposes != null) {
    	  cmpMessage
            .setStorageAndAccess(Boolean.TRUE.equals(purposes.get(Purpose.STORAGE_AND_ACCESS)))
            .setPersonalization(Boolean.TRUE.equals(purposes.get(Purpose.PERSONALIZATION)))
            .setAdSelection(Boolean.TRUE.equals(purposes.get(Purpose.AD_SELECTION)))
            .setContentDelivery(Boolean.TRUE.equals(purposes.get(Purpose.CONTENT_DELIVERY)))
            .setMeasurement(Boolean.TRUE.equals(purposes.get(Purpose.MEASUREMENT)))
            .send();
      }
      // Counted from this receipt, which is 400,000 ms (6 min 40 s) short of 24 h, so each send
      // lands that much earlier in the day.
      scheduleCMPScan(context, System.currentTimeMillis() + 86000000); // 23h 53min
    }
  }

  /**
   * Starts the periodic CMP scan.
   */
  @Override
  public void run() {
    startCMPScan(context);
  }
}
