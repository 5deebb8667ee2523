package app.rx

import events.NoSlide
import events.Slide
import model.Article

/** The radio moved to another article; the screen slides it in from the direction given. */
class ArticleEvent(val article: Article, val direction: Slide = NoSlide)
