package com.evsanor.pressreader.android.core.ixnotor.manager

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import app.ixnotor.SyncScheduler
import app.di2.AppComponent2
import gw.a_2

@SuppressLint("SpecifyJobSchedulerIdRange")
class DQSyncJobService : JobService() {

    override fun onCreate() {
        super.onCreate()
        // Must run before onStartJob, which calls getInstance.
        AppComponent2.initialize(applicationContext)
        a_2.a.o(SYNC_MANAGER_NAME)
        a_2.a.g("Service created")
    }

    override fun onDestroy() {
        super.onDestroy()
        a_2.a.o(SYNC_MANAGER_NAME)
        a_2.a.g("Service destroyed")
    }

    override fun onStartJob(params: JobParameters): Boolean {
        a_2.a.o(SYNC_MANAGER_NAME)
        a_2.a.a("onStartJob")
        // With sync disabled, nothing is flagged and the job is only scheduled again.
        if (AppComponent2.getInstance().getSettings().isSyncEnabled()) {
            AppComponent2.getInstance().getMyLibraryCatalog().setMessagesSyncNeeded(true)
        } else {
            SyncScheduler.schedule(applicationContext)
        }
        // The work is done inline, so the job is finished at once without asking for a reschedule.
        jobFinished(params, false)
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // A stopped job is not retried.
        return false
    }

    private companion object {
        private const val SYNC_MANAGER_NAME = "DQSyncJobService"
    }
}
