package app.ui2

/** The Rx consumer of a typed function; one class, under the name the publications screens use. */
typealias ConsumerAdapter = com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerAdapter
