package sync

/**
 * How a library sync treats local and server state: Merge joins both, Replace takes the server's.
 */
enum class SyncMode {
    Merge,
    Replace
}
