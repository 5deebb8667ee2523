/*
 * Maps a hub newspaper item to its newspaper's cid for joining into one key.
 */
package app.hub

import com.evsanor.pressreader.android.publications.model.HubItem

object NewspaperCidMapper : (HubItem.Newspaper) -> String {
    override fun invoke(p1: HubItem.Newspaper): String {
        return p1.newspaper.cid
    }
}
