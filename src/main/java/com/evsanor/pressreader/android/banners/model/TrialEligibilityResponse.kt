package com.evsanor.pressreader.android.banners.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of subscriptions/trial/eligibility: whether the user may start a free trial. The empty
 * default (not eligible) stands in when the server cannot be asked.
 */
class TrialEligibilityResponse(
    @SerializedName("eligible")
    @JvmField
    val eligible: Boolean = false,
)
