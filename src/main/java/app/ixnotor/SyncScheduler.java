/*
 * A single static entry point turns a context into one JobScheduler request for the job service
 * class named by SERVICE. Any failure on the way is logged and swallowed, so callers never see an
 * exception.
 */
package app.ixnotor;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import app.logging.ErrorLogger;

/**
 * Schedules the periodic library sync job (DQSyncJobService): every 15 minutes while a network is
 * available, kept across reboots. Scheduling again replaces the pending job.
 */
public final class SyncScheduler {
    public static final int JOB_ID = 4711;
    /**
     * 15 × 60 × 1000 = 900,000 ms, which is also the shortest period JobScheduler accepts for a
     * periodic job.
     */
    public static final long INTERVAL_MS = 15L * 60L * 1000L;
    public static final String SERVICE = "com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncJobService";

    private SyncScheduler() {
    }

    public static void schedule(Context context) {
        try {
            // The application context is preferred so the scheduler and the component name don't
            // hang on a short-lived activity; the given context is the fallback when there is
            // none.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Without a scheduler service there is no job, and the call returns quietly.
            if (scheduler == null) {
                return;
            }
            JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(appContext, SERVICE))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(INTERVAL_MS)
                    .setPersisted(true)
                    .build();
            scheduler.schedule(job);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
