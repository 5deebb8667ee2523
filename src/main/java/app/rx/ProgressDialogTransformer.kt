package app.rx

import android.app.Activity
import com.evsanor.globe2go.android.R
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows a progress dialog over the activity while the Single runs: it goes up on subscription and
 * comes down when the Single succeeds, fails or is disposed.
 */
class ProgressDialogTransformer<T> @JvmOverloads constructor(
    private val activity: Activity?,
    private val messageRes: Int = R.string.dlg_processing
) : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): SingleSource<T> {
        val loading = LoadingSubscription(activity, messageRes)
        return upstream
            .doOnSubscribe { AndroidSchedulers.mainThread().scheduleDirect { loading.show() } }
            .doFinally { AndroidSchedulers.mainThread().scheduleDirect { loading.dismiss() } }
    }
}
