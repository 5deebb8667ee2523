package gestures

/**
 * Follows the scrolling of a view to move other views with it (a toolbar, a picture).
 */
interface ScrollCoordinator {
    /** The view is at [scrollY], having just moved [deltaY] (positive: down). */
    fun onScroll(scrollY: Int, deltaY: Int)
}
