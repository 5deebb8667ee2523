package mapping

import app.db.CatalogRepository

/** Maps the radio's answers onto the catalog: the publication an issue's articles belong to. */
class RadioMapper(val catalog: CatalogRepository)
