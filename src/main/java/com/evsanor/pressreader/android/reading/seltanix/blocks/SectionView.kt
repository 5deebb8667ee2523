package com.evsanor.pressreader.android.reading.seltanix.blocks

import app.feed.items.ArticleItem
import dn.ViewFlowBlock

/**
 * The row that opens a section of an issue in its text view; [page] is the page it starts on.
 */
class SectionView(item: ArticleItem, @JvmField val page: Int, @JvmField val title: String?) : ViewFlowBlock(item)
