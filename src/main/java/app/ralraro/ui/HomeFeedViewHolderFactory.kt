/*
 * Turns a RecyclerView view-type code into a new ParallaxViewHolder for the home feed through one
 * when expression. Most branches inflate an XML layout against the parent without attaching it and
 * wrap the resulting view in a holder class. Code 14 instead builds its card in code with
 * CardBuilder, and code 25 also sets up a horizontal RecyclerView inside its holder. Codes are
 * grouped by range: negatives, small numbers, 1xx, 2xx, 3xx, 4xx, and two codes at the top of the
 * Int range. Any other code throws, and the class keeps no state, so each call builds a fresh
 * holder.
 */
package app.ralraro.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import button.ButtonColors
import com.evsanor.globe2go.android.R
import fourcolumn.*
import theme.ThemeAttributes
import threecolumn.*
import twocolumn.*
import display.DisplayUtils
import view.CardBuilder

/**
 * Both the class and createViewHolder2 are open, so a subclass can override the mapping, for
 * example to add codes and hand the rest to super. It has no fields, so one instance can serve any
 * number of callers.
 */
open class HomeFeedViewHolderFactory {

    /**
     * Takes a view-type code and returns a new, unbound holder; filling it with data is left to
     * the caller. Unmapped codes, such as 0, -1, 3, 13 or 100, reach the else branch and throw
     * IllegalArgumentException with the code in its message. A new view type therefore has to be
     * added here before anything asks for it. Several codes share a holder (1, 10 and 12) or a
     * layout (2 and 106, 203 and 211), so the code, not the layout, decides which holder class
     * gets the view.
     */
    open fun createViewHolder2(parent: ViewGroup?, viewType: Int): ParallaxViewHolder<*> = when (viewType) {
        // loading indicators
        -4 -> LoadingViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.listview_loading_manual,
                parent,
                false
            )
        )
        -3 -> LoadingViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.listview_loading_full,
                parent,
                false
            )
        )
        -2 -> LoadingViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.listview_loading,
                parent,
                false
            )
        )

        // Codes 1, 10 and 12 produce the same holder over the same layout. Creation treats them
        // alike, so any difference between them can only come after the holder is returned.
        1, 10, 12 -> HomeFeedSectionViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_section,
                parent,
                false
            )
        )

        // The branches written with parent!! throw NullPointerException on a null parent before
        // inflating. This one passes parent?.context straight to LayoutInflater.from instead. Code
        // 106 inflates this same layout into a different holder class.
        2 -> RalraRoViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_flow_article,
                parent,
                false
            )
        )

        // Passing false as attachToRoot uses parent only to build matching layout params. With
        // true, inflate would return parent itself, and the holder would wrap the whole list
        // instead of the new row.
        5 -> PlaceholderHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.search_nothing,
                parent,
                false
            )
        )
        6 -> SpacerHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.flow_end_stream,
                parent,
                false
            )
        )
        7 -> CampaignGiftViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.campaign_issue_gift,
                parent,
                false
            )
        )
        8 -> PageSetViewHolder2(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_flow_page_set,
                parent,
                false
            )
        )
        9 -> AdBlockViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.pr_adblock,
                parent,
                false
            )
        )
        11 -> ContinueSectionViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_section_continue,
                parent,
                false
            )
        )

        // recommended card, built in code instead of inflated
        14 -> {
            // parent!! throws NullPointerException for a null parent. This context is reused for
            // the color lookups in the first title and text and for the card background. The later
            // title and text read builder.context instead.
            val context = parent!!.context
            val builder = CardBuilder(context)
            // Density times zero is 0 for every screen, so both values passed as titlePadding
            // below are always 0.
            val titlePadding = (DisplayUtils.density * 0).toInt()
            // The size is scaledDensity times 28, so it follows the user's font scale as well as
            // the screen density; at scaledDensity 3.0 it is 84. The typeface is looked up by the
            // family name sans-serif-black with normal style.
            builder.addTitle(
                R.string.recommended,
                titlePadding,
                titlePadding,
                DisplayUtils.scaledDensity * 28,
                Typeface.create("sans-serif-black", Typeface.NORMAL),
                ContextCompat.getColor(context, R.color.colorOnSecondary),
                3
            )
            // Pixel offsets are computed as dp times DisplayUtils.density, truncated by toInt. At
            // density 2.625, 30 dp gives 78.75, which truncates to 78.
            builder.addText(
                R.string.newsfeed_recommended_card_subtitle,
                0,
                (30 * DisplayUtils.density).toInt(),
                ContextCompat.getColor(context, R.color.colorTextSecondary),
                3,
                0,
                0
            )
            // At density 1.5, 20 dp becomes 30 px. The value is passed before the trailing 0.
            builder.addImage(
                R.drawable.newsfeed_recommended_card_image,
                (DisplayUtils.density * 20).toInt(),
                0
            )
            // This title, the text and the button after it pass explicit view IDs, which makes
            // them reachable by findViewById on the card root. The first title and text pass none.
            // The color comes from the theme attribute feedCardTitleTextColor rather than a fixed
            // color resource, so it follows the active theme.
            builder.addTitle(
                R.string.newsfeed_recommended_card_empty,
                (0 * DisplayUtils.density).toInt(),
                (DisplayUtils.density * 10).toInt(),
                textColor = ThemeAttributes.resolveColor(builder.context, R.attr.feedCardTitleTextColor),
                viewId = R.id.newsfeed_recommended_card_second_title
            )
            // maxWidth is 300 dp converted to pixels, for example 600 at density 2.0 or 787 at
            // density 2.625 after truncation.
            builder.addText(
                R.string.newsfeed_recommended_card_empty_description,
                0,
                (10 * DisplayUtils.density).toInt(),
                ContextCompat.getColor(builder.context, R.color.grey_30),
                maxWidth = (300 * DisplayUtils.density).toInt(),
                viewId = R.id.newsfeed_recommended_card_second_text
            )
            // The button uses ButtonColors.PRIMARY and has its own view ID, like the second title
            // and text.
            builder.addButton(
                R.string.onboarding_choose_interests,
                0,
                (20 * DisplayUtils.density).toInt(),
                ButtonColors.PRIMARY,
                viewId = R.id.newsfeed_recommended_card_button
            )
            // The builder's root view is what the holder wraps. Padding, background and elevation
            // set on it therefore apply to the item view as a whole, after all the add calls
            // above.
            val root = builder.root
            val cardPadding = (16 * DisplayUtils.density).toInt()
            // 16 dp on every side; at density 3.0 that is 48 px each.
            root.setPadding(cardPadding, cardPadding, cardPadding, cardPadding)
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSecondary))
            // Elevation is in pixels and here scales with scaledDensity, so it grows with the font
            // scale setting as well as with density. At scaledDensity 3.3 it is 6.6 px.
            root.elevation = 2 * DisplayUtils.scaledDensity
            // Nothing is inflated from XML in this branch, and parent is used only for its
            // context.
            RecommendedCardViewHolder(root)
        }

        24 -> SectionHeaderViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.section_header,
                parent,
                false
            )
        )

        // horizontal carousel of interests
        25 -> {
            // After parent!!, Kotlin smart-casts the parameter to non-null, so the parent.context
            // two statements below needs no second !!.
            val holder = InterestsCarouselViewHolder(
                LayoutInflater.from(parent!!.context).inflate(
                    R.layout.article_homefeed_section_interests,
                    parent,
                    false
                )
            )
            // The layout manager is set before the adapter. A RecyclerView with no layout manager
            // lays out no children. The false argument keeps reverseLayout off, so items run from
            // the start edge.
            holder.carousel.layoutManager =
                LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter gets the holder itself, which gives it a reference back to the row that
            // contains the carousel. Each holder gets its own new adapter, so no two carousels
            // share one.
            holder.carousel.adapter = InterestsAdapter(holder)
            holder
        }

        // single articles
        101 -> AnchorArticleViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_anchor,
                parent,
                false
            )
        )
        102 -> SmallArticleViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_small,
                parent,
                false
            )
        )
        103 -> ArticleTextHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_compact,
                parent,
                false
            )
        )
        104 -> CompactImageArticleViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_compact_image,
                parent,
                false
            )
        )
        105 -> InvertedArticleViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_homefeed_invert,
                parent,
                false
            )
        )
        // Uses the same layout as code 2 but wraps it in a different holder class, and reaches the
        // context through parent!! rather than parent?.context.
        106 -> HomeFeedFlowArticleViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.article_flow_article,
                parent,
                false
            )
        )

        // two-column composites
        201 -> TwoColumnTwoArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_2articles,
                parent,
                false
            )
        )
        // The codes from 201 to 211 run without gaps, and each inflates a layout named
        // article_composite_2column_…. All of them pass parent?.context rather than parent!!. The
        // next free code in this block is 212.
        202 -> TwoColumnOneArticleViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_1article,
                parent,
                false
            )
        )
        203 -> TwoColumnTwoArticlesNoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_2articles_no_images,
                parent,
                false
            )
        )
        204 -> TwoColumnThreeArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_3articles,
                parent,
                false
            )
        )
        205 -> TwoColumnFourArticlesLargeSmallViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_4articles_1large_2small_images,
                parent,
                false
            )
        )
        206 -> TwoColumnThreeArticlesTwoSmallImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_3articles_2small_images,
                parent,
                false
            )
        )
        207 -> TwoColumnFourArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_4articles,
                parent,
                false
            )
        )
        208 -> TwoColumnOneArticleRightImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_1article_right_image,
                parent,
                false
            )
        )
        209 -> TwoColumnTwoArticlesOneImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_2articles_1image,
                parent,
                false
            )
        )
        210 -> TwoColumnThreeArticlesNoImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_3articles_no_image,
                parent,
                false
            )
        )
        // same layout as 203, different holder
        211 -> TwoColumnTwoArticlesNoImagesAltViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_2column_2articles_no_images,
                parent,
                false
            )
        )

        // three-column composites
        301 -> ThreeColumnThreeArticlesNoImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles_no_image,
                parent,
                false
            )
        )
        // The 3xx codes run from 301 to 314 without gaps, using article_composite_3column_…
        // layouts, so 315 is the next free code here. Code 302's layout differs from 301's only by
        // the first_no_desc suffix in its name.
        302 -> ThreeColumnThreeArticlesNoImageNoDescViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles_no_image_first_no_desc,
                parent,
                false
            )
        )
        303 -> ThreeColumnThreeArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles,
                parent,
                false
            )
        )
        304 -> ThreeColumnThreeArticlesCenterImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles_center_image,
                parent,
                false
            )
        )
        305 -> ThreeColumnThreeArticlesTwoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles_2images,
                parent,
                false
            )
        )
        306 -> ThreeColumnOneArticleViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_1article,
                parent,
                false
            )
        )
        307 -> ThreeColumnTwoArticlesNoImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_2articles_no_image,
                parent,
                false
            )
        )
        308 -> ThreeColumnTwoArticlesRightImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_2articles_right_image,
                parent,
                false
            )
        )
        309 -> ThreeColumnTwoArticlesLeftImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_2articles_left_image,
                parent,
                false
            )
        )
        310 -> ThreeColumnTwoArticlesCenterImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_2articles_center_image,
                parent,
                false
            )
        )
        311 -> ThreeColumnFourArticlesTwoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_4articles_2images,
                parent,
                false
            )
        )
        // Codes 312 and 313 are the only 3xx entries whose layout names list five and six
        // articles. Codes 311 and 305 both name two images but differ in article count.
        312 -> ThreeColumnFiveArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_5articles,
                parent,
                false
            )
        )
        313 -> ThreeColumnSixArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_6articles,
                parent,
                false
            )
        )
        // same layout as 301, different holder
        314 -> ThreeColumnThreeArticlesNoImageAltViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_3column_3articles_no_image,
                parent,
                false
            )
        )

        // four-column composites
        401 -> FourColumnThreeArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles,
                parent,
                false
            )
        )
        // The 4xx codes run from 401 to 416 without gaps, each inflating an
        // article_composite_4column_… layout, so 417 is the next free code in this block.
        402 -> FourColumnFourArticlesNoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_4articles_noimages,
                parent,
                false
            )
        )
        403 -> FourColumnFourArticlesFourImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_4articles_4images,
                parent,
                false
            )
        )
        404 -> FourColumnThreeArticlesOneImageSideViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_one_image_2_side,
                parent,
                false
            )
        )
        405 -> FourColumnFiveArticlesThreeImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_5articles_3images,
                parent,
                false
            )
        )
        406 -> FourColumnFourArticlesTwoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_4articles_2images,
                parent,
                false
            )
        )
        407 -> FourColumnFourArticlesTwoImagesLongViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_4articles_2images_long,
                parent,
                false
            )
        )
        408 -> FourColumnEightArticlesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_8articles_8images,
                parent,
                false
            )
        )
        // Codes 409 and 402 both name layouts without images but differ in article count, six
        // against four, and each has its own holder class.
        409 -> FourColumnSixArticlesNoImagesViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_6articles_no_images,
                parent,
                false
            )
        )
        410 -> FourColumnThreeArticlesCenterTwoSideViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_center_2_side,
                parent,
                false
            )
        )
        411 -> FourColumnThreeArticlesCenterTwoSideOneRowViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_center_2_side_one_row,
                parent,
                false
            )
        )
        412 -> FourColumnThreeArticlesNoImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_no_image,
                parent,
                false
            )
        )
        413 -> FourColumnThreeArticlesNoImageTwoSideImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_no_image_2_side_image,
                parent,
                false
            )
        )
        414 -> FourColumnThreeArticlesNoImageOneSideImageViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_no_image_one_side_image,
                parent,
                false
            )
        )
        // Codes 410 to 415 all name three-article four-column layouts that differ only by side,
        // center or column suffixes. After 416, the next mapped codes are Int.MAX_VALUE - 1 and
        // Int.MAX_VALUE, so anything between them, such as 417 or 1000, falls through to the else
        // branch and throws.
        415 -> FourColumnThreeArticlesNoImageTwoColumnViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_3articles_no_image_2_column,
                parent,
                false
            )
        )
        // same layout as 402, different holder
        416 -> FourColumnFourArticlesNoImagesAltViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.article_composite_4column_4articles_noimages,
                parent,
                false
            )
        )

        // This and Int.MAX_VALUE sit at the top of the Int range, above every other code in this
        // mapping.
        Int.MAX_VALUE - 1 -> DebugStringBlockViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.debug_string_block,
                parent,
                false
            )
        )
        // Maps to the holder for unknown blocks. It is distinct from the else branch, which
        // throws.
        Int.MAX_VALUE -> UnsupportedBlockViewHolder(
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.unknown_block,
                parent,
                false
            )
        )

        else -> throw IllegalArgumentException("$viewType not implemented")
    }
}
