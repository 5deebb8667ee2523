package com.evsanor.pressreader.android.reading.seltanix

import android.view.View
import app.logging.ErrorLogger
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder

/**
 * The follow button of an article's author: follows the author's profile, or stops following
 * it, and shows the new state when the service agreed.
 */
class FollowClickListener(private val view: ArticleDetailsView, private val authorId: String) : View.OnClickListener {

    override fun onClick(v: View) {
        val profile = view.userProfile ?: return
        val service = view.service ?: return
        val follow = !profile.followed
        val request = RestRequest(service, "social/profiles/" + URLEncoder.encode(authorId, "UTF-8") + "/follow")
        val call = if (follow) request.post() else request.delete()
        view.eventDisposables.add(call
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                profile.followed = follow
                view.updateFollowState()
            }, { ErrorLogger.log(it) }))
    }
}
