package com.evsanor.pressreader.android.radio.net

/** The issue has no article the radio can play. */
class NoArticlesForRadioException : RuntimeException("No articles for radio")
