/*
 * On API 21 and up, onStartCommand schedules this service as a periodic job every 15 minutes. Each
 * run of the job restarts the broadcast and notification keep-alive services and finishes at once.
 */
package com.allelin.app.kill;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

/**
 * description: api 21 以上 定时拉起保活服务
 */
@TargetApi(21)
public class MyJobService extends JobService {

    private static final int JOB_ID = 0x12;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(this, MyJobService.class))
                .setPeriodic(15 * 60 * 1000L)
                .build();
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(jobInfo);
        }
        // START_STICKY lets the system recreate the service after a kill, which runs this method
        // again. Scheduling the same JOB_ID replaces the earlier job instead of adding a second
        // one.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        StartBroadcastLiveService.start(this);
        KeepNotificationLiveService.start(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
