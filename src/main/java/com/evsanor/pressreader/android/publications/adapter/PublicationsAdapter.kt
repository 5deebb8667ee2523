package com.evsanor.pressreader.android.publications.adapter

/**
 * The search results of the publications screens come in sections; the search model keeps which
 * one the reader is looking at.
 */
object PublicationsAdapter {

    enum class BooksSection {
        All,
        Articles,
        Publications,
        Books,
        Interests
    }
}
