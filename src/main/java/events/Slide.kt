package events

/** How the radio screen brings in the next article: by sliding it from a side, or in place. */
sealed interface Slide

object NoSlide : Slide
object SlideLeft : Slide
object SlideRight : Slide
object SlideUp : Slide
object SlideDown : Slide
