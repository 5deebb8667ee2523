package app.ui

import app.di2.AppComponent2

/**
 * Which of the content service's two APIs a feature uses: the REST API when the current service
 * has a REST root, the XML API otherwise.
 */
object ApiFeatures {
    @JvmStatic
    fun useRestApi(): Boolean = !AppComponent2.get().serviceManager.currentService?.baseUrl.isNullOrEmpty()
}
