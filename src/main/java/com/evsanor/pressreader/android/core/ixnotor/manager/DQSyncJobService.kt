/*
 * JobScheduler service that, on each run, either marks library messages as needing sync or, when
 * sync is disabled, schedules again through SyncScheduler.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import app.ixnotor.SyncScheduler
import app.di2.AppComponent2
import timber.log.Timber

@SuppressLint("SpecifyJobSchedulerIdRange")
class DQSyncJobService : JobService() {

    override fun onCreate() {
        super.onCreate()
        // Initializing here means AppComponent2.getInstance is ready before onStartJob runs.
        AppComponent2.initialize(applicationContext)
        Timber.tag(SYNC_MANAGER_NAME)
        Timber.i("Service created")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(SYNC_MANAGER_NAME)
        Timber.i("Service destroyed")
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Timber.tag(SYNC_MANAGER_NAME)
        Timber.d("onStartJob")
        if (AppComponent2.getInstance().getSettings().isSyncEnabled()) {
            AppComponent2.getInstance().myLibraryCatalog.setMessagesSyncNeeded(true)
        } else {
            SyncScheduler.schedule(applicationContext)
        }
        // jobFinished is called before returning, and false means no retry is requested.
        jobFinished(params, false)
        return true
    }

    /**
     * Returning false asks the system not to reschedule a job that is stopped early.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }

    private companion object {
        private const val SYNC_MANAGER_NAME = "DQSyncJobService"
    }
}
