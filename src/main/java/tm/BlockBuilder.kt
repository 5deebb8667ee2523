package tm

import android.content.Context
import android.content.res.Configuration
import app.feed.items.ArticleCardModel
import app.feed.items.ArticleGroup
import app.feed.items.ArticleItem
import app.feed.items.HomefeedSectionContinue
import dn.ArticleBlock
import dn.GridBlock
import dn.ViewFlowBlock
import um.BlockTemplate

/**
 * Groups runs of article cards into the composite grid blocks of the tablet feed. Mode 1 holds
 * the lead layouts (one large story opening the feed), mode 2 the regular ones. The templates
 * depend on how many columns the screen has room for.
 */
class BlockBuilder(val context: Context, val columnMode: Int, val orientation: Int) {

    /**
     * A set of templates that belong together.
     */
    class Layout(val templates: List<BlockTemplate>)

    val layoutsByMode = HashMap<Int, List<Layout>>()

    /**
     * 1 until the lead block is placed, then 2.
     */
    var layoutMode = 1

    init {
        val lead: List<BlockTemplate>
        val regular: List<BlockTemplate>
        val columns = if (orientation == Configuration.ORIENTATION_LANDSCAPE) columnMode + 1 else columnMode
        when {
            columns <= 2 -> {
                lead = listOf(BlockTemplate(202, 1, intArrayOf(0)), BlockTemplate(208, 1, intArrayOf(0)))
                regular = listOf(
                    BlockTemplate(205, 4, intArrayOf(0, 1, 3)),
                    BlockTemplate(207, 4, intArrayOf(0, 1, 2)),
                    BlockTemplate(206, 3, intArrayOf(1, 2)),
                    BlockTemplate(204, 3, intArrayOf(0)),
                    BlockTemplate(210, 3),
                    BlockTemplate(201, 2, intArrayOf(0, 1)),
                    BlockTemplate(209, 2, intArrayOf(1)),
                    BlockTemplate(203, 2),
                    BlockTemplate(211, 2)
                )
            }
            columns == 3 -> {
                lead = listOf(BlockTemplate(306, 1, intArrayOf(0)), BlockTemplate(304, 3, intArrayOf(1)))
                regular = listOf(
                    BlockTemplate(313, 6),
                    BlockTemplate(312, 5),
                    BlockTemplate(311, 4, intArrayOf(0, 1)),
                    BlockTemplate(303, 3, intArrayOf(0, 1, 2)),
                    BlockTemplate(305, 3, intArrayOf(0, 1)),
                    BlockTemplate(304, 3, intArrayOf(1)),
                    BlockTemplate(301, 3),
                    BlockTemplate(302, 3),
                    BlockTemplate(314, 3),
                    BlockTemplate(309, 2, intArrayOf(0)),
                    BlockTemplate(308, 2, intArrayOf(1)),
                    BlockTemplate(310, 2, intArrayOf(0)),
                    BlockTemplate(307, 2)
                )
            }
            else -> {
                lead = listOf(BlockTemplate(410, 3, intArrayOf(0)), BlockTemplate(404, 3, intArrayOf(0)))
                regular = listOf(
                    BlockTemplate(408, 8, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7)),
                    BlockTemplate(409, 6),
                    BlockTemplate(405, 5, intArrayOf(0, 1, 2)),
                    BlockTemplate(403, 4, intArrayOf(0, 1, 2, 3)),
                    BlockTemplate(406, 4, intArrayOf(0, 1)),
                    BlockTemplate(407, 4, intArrayOf(0, 1)),
                    BlockTemplate(402, 4),
                    BlockTemplate(416, 4),
                    BlockTemplate(411, 3, intArrayOf(0)),
                    BlockTemplate(413, 3, intArrayOf(1, 2)),
                    BlockTemplate(414, 3, intArrayOf(1)),
                    BlockTemplate(401, 3),
                    BlockTemplate(412, 3),
                    BlockTemplate(415, 3)
                )
            }
        }
        layoutsByMode[1] = listOf(Layout(lead), Layout(regular))
        layoutsByMode[2] = listOf(Layout(regular))
    }

    /**
     * Lays out the cards carried in [tail] followed by [articles] into [blocks]; both lists are
     * emptied first. Items that are not cards become plain blocks in place. In mode 1 at most the
     * one lead block is placed, and only while no lead exists yet. Cards no template takes are put
     * back into [tail] to be joined with the next page, unless the run ends here (a section
     * continue row follows, or [flush] is set outside mode 1), in which case they become single
     * article blocks.
     */
    fun appendBlocks(
        blocks: MutableList<ViewFlowBlock>,
        mode: Int,
        articles: MutableList<ArticleItem>,
        tail: MutableList<ArticleItem>,
        sectionContinue: HomefeedSectionContinue?,
        flush: Boolean
    ) {
        val pending = ArrayList<ArticleItem>(tail.size + articles.size)
        pending.addAll(tail)
        pending.addAll(articles)
        tail.clear()
        articles.clear()

        val layouts = layoutsByMode[mode] ?: return
        val templates = if (mode == 1) layouts.first().templates else layouts.flatMap { it.templates }
        var placed = 0
        var index = 0
        while (index < pending.size) {
            val item = pending[index]
            if (item !is ArticleCardModel) {
                blocks.add(ViewFlowBlock(item))
                index++
                continue
            }
            val allowed = mode != 1 || (layoutMode == 1 && placed == 0)
            val rest = pending.subList(index, pending.size)
            val template = if (allowed) templates.firstOrNull { it.accepts(rest) } else null
            if (template == null) {
                break
            }
            val cards = ArrayList<ArticleCardModel>(template.capacity())
            repeat(template.capacity()) { cards.add(pending[index + it] as ArticleCardModel) }
            blocks.add(GridBlock(ArticleGroup(template.type, cards)))
            index += template.capacity()
            placed++
            if (mode == 1) {
                layoutMode = 2
            }
        }

        val left = pending.subList(index, pending.size)
        if (mode != 1 && (flush || sectionContinue != null)) {
            for (item in left) {
                blocks.add(if (item is ArticleCardModel) ArticleBlock(item).also { it.setSpan(2) } else ViewFlowBlock(item))
            }
        } else {
            tail.addAll(left)
        }
    }
}
