package app.api

import com.evsanor.pressreader.android.core.Service
import models.Publication
import tasks.CatalogCallable

fun loadCatalog(service: Service): up.u<*> = up.u.q((CatalogCallable(service, 1)))
        .C(qq.a_2.c)

/**
 * The service may be null here, unlike in loadCatalog.
 */
fun loadPublicationList(service: Service?): up.u<List<Publication>> = up.u.q((PublicationListCallable(service, 0)))
        .C(qq.a_2.c)
