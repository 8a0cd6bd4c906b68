/*
 * Sets and cancels one exact broadcast alarm aimed at AlarmReceiver, carrying the requested delay
 * in a "delay" extra. scheduleAlarm first cancels any pending alarm and then sets a new one. Both
 * methods build the PendingIntent from the same receiver class and request code, so they refer to
 * the same alarm.
 */
package app.storage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.milenor.caltaro.helper.AlarmReceiver;

public class AlarmScheduler {

    public AlarmScheduler() {
    }

    public void scheduleAlarm(Context context, long delayMs) {
        // Cancelling first clears an alarm set earlier, so only the new trigger time stands.
        cancelAlarm(context);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("delay", delayMs);
        // Request code 121212 must match the one in cancelAlarm; extras are not part of
        // PendingIntent matching, so the delay extra does not stop cancelAlarm from finding this
        // intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 121212, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (manager != null) {
            // RTC_WAKEUP is wall-clock time, so the trigger is now plus delayMs and may fire while the
            // device idles.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
        }
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 121212, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            sender.cancel();
            alarmManager.cancel(sender);
        }
    }

}
