/*
 * Decides whether a library issue may be opened, and keeps a stored timestamp that feeds that
 * decision. checkAccessPermission asks canAccess, which combines the issue's publish date with
 * isLastTimeInFuture. updateLastTime only ever moves that stored time forward. When a server round
 * trip is needed, the issue is reloaded off the main thread, and the result decides whether an
 * issue worker opens it before the callback runs.
 */
package app.ui

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.rx.ProgressDialogTransformer
import app.library3.MyLibraryItem
import app.newspaper.actions.BaseActivity
import app.newspaper.actions.LicenseTask
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import java.util.Calendar
import kotlin.math.max

object AccessHelper {
	@JvmStatic
	fun checkAccessPermission(activity: Activity, disposables: io.reactivex.disposables.CompositeDisposable?, newspaper: IssueDetails, onPermissionGranted: () -> Unit) {
		// Anything that is not a MyLibraryItem returns here without ever calling
		// onPermissionGranted.
		val issue = newspaper as? MyLibraryItem ?: return
		// The callback runs at once when expiry is disabled or canAccess is false; only the
		// remaining case reaches the network path below.
		if (app.di2.AppComponent2.getInstance().appConfiguration.settings.disableExpiry || !canAccess(issue, activity)) {
			onPermissionGranted()
			return
		}
		// When this returns false, only the read_expired_offline dialog is shown and the callback
		// is never invoked.
		if (!NetworkUtils.notifyIfStateChanged()) {
			AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
					.setMessage(R.string.read_expired_offline)
					.setPositiveButton(R.string.btn_ok) { _, _ -> }
					.show()

			return
		}
		// Runs on the main thread after the reload; a reloaded item that still passes canAccess is
		// opened through a worker, and the callback waits for the worker's secondaryLoaded
		// completion.
		val observer = io.reactivex.functions.BiConsumer<MyLibraryItem?, Throwable?> { loaded, error ->
			if (loaded != null) {
				when {
					canAccess(loaded, activity) -> {
						// The cast requires the activity passed in to be a BaseActivity.
						app.di2.AppComponent2.getInstance().createWorker(activity as BaseActivity)
								.apply {
									pressId = newspaper.cid
									issueDate = newspaper.issueDate
									service = app.di2.AppComponent2.getInstance().serviceManager.getService(loaded.serviceName)
									secondaryLoaded = object : OrderHelper.OrderCompletion {
										override fun onComplete(isOrdered: Boolean) {
											onPermissionGranted()
										}
									}
								}.openIssue()
					}
					else -> onPermissionGranted()
				}
			}
			if (error != null) {
				timber.log.Timber.tag("checkAccessPermission")
				timber.log.Timber.e(error)
				// Only a ResponseException with a non-empty message shows a dialog; other errors
				// are just logged.
				if (error is ResponseException && !error.message.isNullOrEmpty()) {
					AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
							.setMessage(error.message)
							.setPositiveButton(R.string.btn_ok) { _, _ -> }
							.show()
				}
			}
		}
		// LicenseTask runs on the io scheduler, and its result comes back on the main thread
		// behind a progress dialog.
		@Suppress("UNCHECKED_CAST")
		val subscription = io.reactivex.Single.fromCallable(LicenseTask(issue, 1) as java.util.concurrent.Callable<MyLibraryItem>)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.compose(ProgressDialogTransformer<MyLibraryItem>(activity))
				.doOnError {
					timber.log.Timber.tag("checkAccessPermission")
					timber.log.Timber.e(it)
				}
				.subscribe(observer)
		// The subscription is disposed with the caller's container; with null it is never tracked.
		disposables?.add(subscription)
	}

	@JvmStatic
	fun isLastTimeInFuture(context: Context): Boolean {
		// The default is read before the second clock call, so a missing key gives false. Example:
		// stored 5000 and now 4000 gives true.
		return context.getSharedPreferences("lasttime", Context.MODE_PRIVATE)
				.getLong("_", System.currentTimeMillis()) > System.currentTimeMillis()
	}

	// Stores the latest of the saved time and the current time
	@JvmStatic
	fun updateLastTime(context: Context) {
		// Example: stored 5000 and now 4000 keeps 5000, so the stored value never decreases.
		context.getSharedPreferences("lasttime", Context.MODE_PRIVATE).edit {
			putLong("_", max(context.getSharedPreferences("lasttime", Context.MODE_PRIVATE)
					.getLong("_", System.currentTimeMillis()), System.currentTimeMillis()))
		}
	}

	fun canAccess(issue: MyLibraryItem, context: Context): Boolean {
		// A null publishDate makes the first test false, leaving only the stored-time check.
		return issue.publishDate?.before(Calendar.getInstance().time) == true || isLastTimeInFuture(context)
	}
}
