/*
 * Handles an alarm by broadcasting the startscan action and then asking AlarmScheduler for the
 * next alarm, so each firing sets up the following one.
 */
package com.milenor.caltaro.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.storage.AlarmScheduler;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        context.sendBroadcast(new Intent("com.milenor.caltaro.heartrateservice.startscan"));

        // reschedule the next alarm
        long delay = intent.getLongExtra("delay", 300000L); // default five minutes
        // Without this call, this receiver sets no later alarm.
        new AlarmScheduler().scheduleAlarm(context, delay);
    }
}
