package app.ui

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.download.DownloadTask
import app.library3.MyLibraryItem
import app.newspaper.actions.BaseActivity
import app.newspaper.actions.LicenseTask
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import java.util.Calendar
import kotlin.math.max

object AccessHelper {
	@JvmStatic
	fun checkAccessPermission(activity: Activity, disposables: wp.a_2?, newspaper: IssueDetails, onPermissionGranted: () -> Unit) {
		val issue = newspaper as? MyLibraryItem ?: return
		// With the check off, or when canAccess is false, the callback runs at once and no license
		// request is made.
		if (!app.di2.AppComponent2.getInstance().appConfiguration.access.isExpirationCheckEnabled || !canAccess(issue, activity)) {
			onPermissionGranted()
			return
		}
		// When this returns false, only a dialog is shown and onPermissionGranted is never called.
		if (!NetworkUtils.notifyIfStateChanged()) {
			AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
					.setMessage(R.string.read_expired_offline)
					.setPositiveButton(R.string.btn_ok) { _, _ -> }
					.show()

			return
		}
		// An accessible loaded issue is reopened first, and the callback waits for
		// secondaryLoaded. Errors are logged, and a dialog appears only for a ResponseException
		// with a message.
		val observer = bq.d_2<MyLibraryItem> { loaded, error ->
			if (loaded != null) {
				when {
					canAccess(loaded, activity) -> {
						app.di2.AppComponent2.getInstance().createWorker(activity as BaseActivity)
								.apply {
									pressId = newspaper.cid
									issueDate = newspaper.issueDate
									service = app.di2.AppComponent2.getInstance().coreDProvider.getService(loaded.serviceName)
									secondaryLoaded = { onPermissionGranted() }
								}.openIssue()
					}
					else -> onPermissionGranted()
				}
			}
			if (error != null) {
				gw.a_2.a.o("checkAccessPermission")
				gw.a_2.a.d(error)
				if (error is ResponseException && !error.message.isNullOrEmpty()) {
					AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
							.setMessage(error.message)
							.setPositiveButton(R.string.btn_ok) { _, _ -> }
							.show()
				}
			}
		}
		hq.i_2(hq.o_2(LicenseTask(issue, 1))
				.C(qq.a_2.c)
				.t(vp.a_2.a())
				.f(DownloadTask<MyLibraryItem>(activity))) {
			gw.a_2.a.o("checkAccessPermission")
			gw.a_2.a.d(it)
		}
				.c(observer)
		// A null container leaves the subscription untracked.
		disposables?.b(observer)
	}

	@JvmStatic
	fun isLastTimeInFuture(context: Context): Boolean {
		// A missing value defaults to the current time, so it reads as not in the future.
		return context.getSharedPreferences("lasttime", Context.MODE_PRIVATE)
				.getLong("_", System.currentTimeMillis()) > System.currentTimeMillis()
	}

	// Stores the latest of the saved time and the current time
	@JvmStatic
	fun updateLastTime(context: Context) {
		// Taking the max keeps the saved time from moving back. If the clock is set back from 1000
		// to 500, 1000 stays, and isLastTimeInFuture turns true.
		context.getSharedPreferences("lasttime", 0).edit {
			putLong("_", max(context.getSharedPreferences("lasttime", Context.MODE_PRIVATE)
					.getLong("_", System.currentTimeMillis()), System.currentTimeMillis()))
		}
	}

	fun canAccess(issue: MyLibraryItem, context: Context): Boolean {
		// A null publishDate fails the date test and falls through to the saved-time check.
		return issue.publishDate?.before(Calendar.getInstance().time) == true || isLastTimeInFuture(context)
	}
}
