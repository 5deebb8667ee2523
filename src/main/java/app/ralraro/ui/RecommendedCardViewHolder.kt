/*
 * Binds the recommended-content card according to the model's state. Not completed or canceled
 * shows the empty-state texts and wires the button to a SplashClickListener. Completed shows the
 * half-empty texts and wires the button to a RecommendedActionListener. Any other state leaves the
 * views untouched, so a recycled holder keeps the texts and listener from its previous binding.
 * The three views are looked up once and may be null, in which case their updates are skipped.
 * Recycling does nothing.
 */
package app.ralraro.ui

import android.widget.TextView
import android.view.View
import app.article.popup.ArticleViewMode
import listeners.ArticleListener
import app.feed.items.RecommendedCardModel
import app.feed.items.RecommendedCardModel.RecommendedState
import images.ArticleImageLoader
import app.layout.SplashClickListener
import app.seltanix.render.PageSelector
import app.ui.listeners.RecommendedActionListener
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service

class RecommendedCardViewHolder(view: View) : ParallaxViewHolder<RecommendedCardModel>(view) {
    private val secondTitleView: TextView? = 
        itemView.findViewById(R.id.newsfeed_recommended_card_second_title)
    private val secondTextView: TextView? = 
        itemView.findViewById(R.id.newsfeed_recommended_card_second_text)
    private val actionButton: TextView? = 
        itemView.findViewById(R.id.newsfeed_recommended_card_button)

    override fun recycle() = Unit

    override fun bind(
        service: Service,
        model: RecommendedCardModel,
        listener: ArticleListener,
        articleImageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // Both listeners receive the same article listener with different integer arguments, 2 for
        // the splash path and 4 for the action path.
        when (model.state) {
            RecommendedState.NotCompleted,
            RecommendedState.Canceled -> {
                secondTitleView?.setText(R.string.newsfeed_recommended_card_empty)
                secondTextView?.setText(R.string.newsfeed_recommended_card_empty_description)
                actionButton?.setText(R.string.onboarding_choose_interests)
                actionButton?.setOnClickListener(SplashClickListener(listener, 2))
            }

            RecommendedState.Completed -> {
                secondTitleView?.setText(R.string.newsfeed_recommended_card_halfempty)
                secondTextView?.setText(R.string.newsfeed_recommended_card_halfempty_description)

                actionButton?.setText(R.string.newsfeed_recommended_card_halfempty_action)
                actionButton?.setOnClickListener(
                    RecommendedActionListener(
                        listener,
                        4
                    )
                )
            }

            else -> {}
        }
    }

    companion object
}
