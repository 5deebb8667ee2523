package com.evsanor.pressreader.android.publications.model

import com.google.gson.annotations.SerializedName

/**
 * The sections of a publications hub, in display order. Two configurations ship as assets: the
 * publications hub and the OEM home screen. A missing or unreadable asset gives the default
 * sections.
 */
class PubHubConfiguration(
    @SerializedName("items")
    val items: List<Section> = emptyList()
) {

    companion object {
        /** The publications hub: favorites, the latest issues, top lists, categories and books. */
        private val DEFAULT_HUB = PubHubConfiguration(
            listOf(
                Section(type = Type.MyPublications, sort = Sort.Order),
                Section(type = Type.TopNewspapers, sort = Sort.Rate),
                Section(type = Type.TopMagazines, sort = Sort.Rate),
                Section(type = Type.Categories, sort = Sort.Alpha, subConfig = Section(sort = Sort.Rate)),
                Section(type = Type.Books)
            )
        )

        /** The OEM home: every title of the service. */
        private val DEFAULT_OEM_HOME = PubHubConfiguration(
            listOf(Section(type = Type.All, sort = Sort.Order, cidFilter = CidFilter.All))
        )

        @JvmStatic
        val pubHubConfiguration: PubHubConfiguration = DEFAULT_HUB

        @JvmStatic
        val oem_home: PubHubConfiguration = DEFAULT_OEM_HOME

        /**
         * True when the hub section of this type asks for local titles to be promoted.
         */
        @JvmStatic
        fun isPromoteLocals(type: Type): Boolean =
            pubHubConfiguration.items.any { it.type == type && it.promoteLocals }
    }
}
