package imaging

object ImageSize {
    private const val STEP = 50

    /** Rounds a height up to a multiple of 50 px, so nearby sizes ask for the same image. */
    @JvmStatic
    fun roundHeight(height: Int): Int {
        if (height <= 0) return STEP
        return (height + STEP - 1) / STEP * STEP
    }
}
