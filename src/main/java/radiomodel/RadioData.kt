package radiomodel

/** What the radio plays: an issue's layout, or the articles of another source. */
interface RadioData

/** Where the radio's articles come from; an issue lets the reader swipe through its pages. */
enum class RadioDataType { ISSUE, HOME_FEED, SINGLE_ARTICLE }
