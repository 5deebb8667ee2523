package com.evsanor.pressreader.android.oem.fragment.kym

import app.view.PageType
import app.services.ServiceUrls
import com.evsanor.pressreader.android.core.catalog.CatalogItem
import android.content.Context
import android.net.Uri
import app.storage.RichMediaLinkExtender
import app.ui2.ServiceManagerProvider
import com.evsanor.pressreader.android.core.ServiceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The KyM link extender: a rich media link gets the issue's cid and date and a signed token of the
 * current service, so the partner page can open the right issue for this reader.
 */
class KymWebLinkExtender(
    private val context: Context,
    private val serviceManagerProvider: ServiceManagerProvider,
    private val serviceManager: ServiceManager
) : RichMediaLinkExtender {

    override fun extendRichMediaLink(url: String, url1: String, date: Date): String {
        val token = serviceManagerProvider.sign(ServiceManagerProvider.Flow.WEBVIEW)
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("cid", url1)
            .appendQueryParameter("date", SimpleDateFormat("yyyyMMdd", Locale.US).format(date))
            .appendQueryParameter("token", token)
            .build()
            .toString()
    }

    /**
     * The address of the web content of a page (KyM/WebContent of the current service): the page's
     * name, for an issue its cid, date and page index, and the signed token of the service.
     */
    fun webContentUrl(pageName: PageType, catalogItem: CatalogItem?, index: Int = 0): String {
        val builder = Uri.parse(ServiceUrls.urlProvider.getServiceUrl(serviceManager.currentService, null, "KyM/WebContent")).buildUpon()
            .appendQueryParameter("page", pageName.value)
        catalogItem?.cid?.let { builder.appendQueryParameter("cid", it) }
        catalogItem?.issueDate?.let { builder.appendQueryParameter("date", SimpleDateFormat("yyyyMMdd", Locale.US).format(it)) }
        if (pageName == PageType.PAGE_0 || pageName == PageType.PAGE_N1) {
            builder.appendQueryParameter("index", index.toString())
        }
        return builder.appendQueryParameter("token", serviceManagerProvider.sign(ServiceManagerProvider.Flow.WEBVIEW)).build().toString()
    }
}
