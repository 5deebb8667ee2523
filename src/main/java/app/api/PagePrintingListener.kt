package app.api

import app.social.SocialProfile
import io.reactivex.functions.Consumer

/** Marks a social profile with the publication (cid) it was asked for. */
class PagePrintingListener(private val cid: String, private val kind: Int) : Consumer<SocialProfile> {
    override fun accept(profile: SocialProfile) {
        profile.cid = cid
    }
}
