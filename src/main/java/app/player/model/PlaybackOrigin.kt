package app.player.model

/** Where a playback request comes from. */
enum class PlaybackOrigin {
    /** The item that is already playing asked again: nothing changes. */
    CURRENT,

    /** The user chose an item. */
    USER,
}
