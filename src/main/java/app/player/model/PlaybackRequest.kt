package app.player.model

import android.net.Uri

/** A request to play [item], the address of an audio track. */
class PlaybackRequest(val origin: PlaybackOrigin, val item: Uri)
