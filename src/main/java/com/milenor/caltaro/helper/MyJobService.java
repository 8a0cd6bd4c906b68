/*
 * Triggers periodic scans through JobScheduler. scheduleJob cancels any job with the fixed id,
 * then schedules a one-shot job that carries the interval in its extras and must run between
 * interval minutes and one second later. When the job runs, onStartJob broadcasts the startscan
 * action and, if the interval is positive, calls scheduleJob again, so each run chains the next.
 */
package com.milenor.caltaro.helper;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

public class MyJobService extends JobService {

    /**
     * The same id is used for scheduling and cancelling, so at most one such job is pending.
     */
    private final int jobId = 20021979;

    public void scheduleJob(Context context, long interval) {
        cancelJob(context);

        ComponentName serviceComponent = new ComponentName(context.getPackageName(), MyJobService.class.getName());
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("INTERVAL", interval);

        // The interval is in minutes. For example, 5 gives a minimum latency of 300000 ms and a
        // deadline of 301000 ms.
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent)
                .setMinimumLatency((interval * 60 * 1000))
                .setOverrideDeadline((interval * 60 * 1000) + 1000)
                .setExtras(bundle);

        JobInfo jobInfo = builder.build();

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(jobInfo);
        }
    }

    public void cancelJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(jobId);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        Context context = getApplicationContext();

        long interval = params.getExtras().getLong("INTERVAL");

        sendBroadcast(new Intent("com.milenor.caltaro.heartrateservice.startscan"));

        // A missing INTERVAL reads as 0 (the getLong default), so zero or negative values end the
        // chain.
        if (interval > 0) {
            scheduleJob(context, interval);
        }

        Log.d("MyJobService", "onStartJob: startscan");
        // false tells the system the work finished within this call, so no jobFinished call is
        // expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
