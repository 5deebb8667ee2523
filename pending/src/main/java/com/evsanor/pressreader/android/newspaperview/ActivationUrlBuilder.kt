/*
 * Builds an activation URL by filling the placeholders in the reading settings' base URL with a
 * Service's ids, using UrlUtils.replacePlaceholders.
 */
package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.core.Service
import app.config2.AppConfiguration
import helpers.RadioViewAction
import urls.UrlUtils

class ActivationUrlBuilder(val readingSettings: AppConfiguration.ReadingSettings) {
    /**
     * An account id of 0 counts as absent. With accountId 0 and activationId "abc", both
     * {account_id} and {activation_id} receive "abc".
     */
    fun buildActivationUrl(service: Service): String {
        return UrlUtils.replacePlaceholders(
            readingSettings.baseUrl,
            RadioViewAction.mapOf(
                Pair(
                    "{account_id}",
                    if (service.accountId != 0L) service.accountId.toString() else service.activationId
                ), Pair<String, String>("{activation_id}", service.activationId)
            )
        )
    }
}
