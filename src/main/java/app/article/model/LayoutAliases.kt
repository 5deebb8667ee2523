package app.article.model

/** The parser of the links of a page (layout.xml "link" elements). */
typealias LinkParser = Link.LinkParser

/** A media region of a page. */
typealias MediaRegion = MediaRegions

/** Collects the media regions of the pages while layout.xml is parsed. */
typealias MediaRegionsHolder = MediaRegions.MediaRegionsHolder
