package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.CatalogItem

/** What the tasks of the issue screen tell its presenter (IssuePresenter.dispatch). */
sealed class IssueEvent {
    /** The screen shows this newspaper. */
    class SelectNewspaper(val newspaper: CatalogItem) : IssueEvent()

    /** The newspapers of the screen are loading again. */
    object Loading : IssueEvent()
}
