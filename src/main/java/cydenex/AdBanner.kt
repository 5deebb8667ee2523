package cydenex

/** Kinds of booked banner: Ad is one an ad network serves (app.cydenex.Advertisement.Banner). */
object AdBanner {
    interface Ad
}
