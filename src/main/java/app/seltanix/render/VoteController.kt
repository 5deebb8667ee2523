/*
 * Drives an article's vote widget. It renders counts, bars and tints from the article's
 * pageHeight, pageDepth and pageWidth, gives the two vote buttons listeners that receive this
 * controller, and passes ArticleEvents to ArticleConsumer. submitVote chooses a remote call, a
 * local VoteCallable or a no-op from connectivity, offline mode and pageWidth. Its Rx
 * subscriptions go into CompositeDisposables supplied by the caller, so disposing those ends them.
 */
package app.seltanix.render

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.VoteApi
import app.article.model.Article
import app.article.popup.ArticleConsumer
import app.db.NoOpAction
import app.di2.AppComponent2
import events.EventBus
import app.di2.Injector
import app.listeners.VoteClickListener
import app.mappers.VoteResultMapper
import app.reader.toolbar.ArticleEvent
import app.services.ServiceResolver
import app.ui.NetworkUtils
import app.voting.VoteCallable
import app.voting.VoteRepository
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.newspaperview.ThrowableLogConsumer
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Objects

class VoteController(val article: Article, val view: View, val subscription: CompositeDisposable) {

  // Set by the injector call in init
  var voteRepository: VoteRepository? = null

  init {
    // Injection must come first, because submitVote requires voteRepository to be non-null and
    // throws NullPointerException otherwise.
    Injector.instance.inject(this)
    view.findViewById<View>(R.id.vote_up).setOnClickListener(VoteClickListener(this, article, subscription, 2))
    view.findViewById<View>(R.id.vote_down).setOnClickListener(PageClickListener(this, article, subscription))
    updateVoteViews()
    // observeOn delivers each ArticleEvent on the main thread, where Android view work must
    // happen.
    subscription.add(EventBus.instance.listen(ArticleEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(ArticleConsumer(this, article, 1)))
  }

  fun updateVoteViews() {
    val context = view.context
    val upImage = view.findViewById<ImageView>(R.id.vote_up_image)
    val downImage = view.findViewById<ImageView>(R.id.vote_down_image)
    val upCount = view.findViewById<TextView>(R.id.vote_up_count)
    val downCount = view.findViewById<TextView>(R.id.vote_down_count)
    val upBar = view.findViewById<View>(R.id.vote_bar_up)
    val downBar = view.findViewById<View>(R.id.vote_bar_down)
    // pageHeight serves as the up-vote count and pageDepth as the down-vote count. A count of zero
    // or less shows the plain label and hides the bar with INVISIBLE, which keeps its layout
    // space.
    val upVote = article.pageHeight
    if (upVote > 0) {
      upCount.text = context.getString(R.string.bump_it_counter, upVote)
      upBar.visibility = View.VISIBLE
    } else {
      upCount.text = view.context.getString(R.string.bump_it)
      upBar.visibility = View.INVISIBLE
    }
    val downVote = article.pageDepth
    if (downVote > 0) {
      downCount.text = context.getString(R.string.dump_it_counter, downVote)
      downBar.visibility = View.VISIBLE
    } else {
      downCount.text = view.context.getString(R.string.dump_it)
      downBar.visibility = View.INVISIBLE
    }
    val resources = context.resources
    val color = ContextCompat.getColor(context, R.color.colorOnSecondary)

    // Only the sign of pageWidth picks the tint: a positive value turns the up arrow green, a
    // negative one turns the down arrow red, and zero leaves both in colorOnSecondary.
    upImage.setColorFilter(if (article.pageWidth > 0) resources.getColor(R.color.green) else color)
    downImage.setColorFilter(if (article.pageWidth < 0) resources.getColor(R.color.red) else color)

    // The bar weights are the raw counts, so 3 up and 1 down give weights 3 and 1. The casts need
    // both bars to sit in a LinearLayout, and reassigning layoutParams applies the change.
    val upParams = upBar.layoutParams as LinearLayout.LayoutParams
    upParams.weight = article.pageHeight.toFloat()
    upBar.layoutParams = upParams
    val downParams = downBar.layoutParams as LinearLayout.LayoutParams
    downParams.weight = article.pageDepth.toFloat()
    downBar.layoutParams = downParams
  }

  /**
   * The article and subscription parameters shadow the properties of the same names, so a vote may
   * target a different article and composite than the widget's own.
   */
  fun submitVote(article: Article, voteChoice: Int, subscription: CompositeDisposable) {
    val voteRepository = voteRepository
    val service = AppComponent2.get().serviceManager.getCurrentService()
    // Fails fast with NullPointerException when injection left voteRepository unset.
    Objects.requireNonNull(voteRepository)
    val online = NetworkUtils.notifyIfStateChanged()
    // The remote vote runs only when online and the app is not in offline mode. Otherwise nothing
    // happens when online or when the choice equals pageWidth, and VoteCallable runs in all other
    // cases.
    val voteAction: Completable = if (online && !AppComponent2.get().appState.isOffline) {
      // ignoreElement drops the mapped result, so both branches yield a Completable.
      VoteApi.vote(ServiceResolver.resolve(), article.displayTitle, voteChoice)
              .map(VoteResultMapper(article, 2))
              .ignoreElement()
    } else {
      // For example, network up with offline mode on gives a no-op, while no network and a choice
      // that differs from pageWidth runs VoteCallable with the current service.
      if (online || article.pageWidth == voteChoice) {
        // No scheduler is set, so fromAction runs its action synchronously on the thread that
        // calls submitVote.
        Completable.fromAction(NoOpAction)
      } else {
        Completable.fromAction(VoteCallable(article, voteChoice, service))
      }
    }
    // A failed vote is logged, then onErrorComplete turns it into completion, so an error does not
    // reach the subscriber.
    subscription.add(voteAction
            .doOnError(ThrowableLogConsumer.INSTANCE)
            .onErrorComplete()
            .subscribe(NoOpAction, ThrowableLogConsumer.INSTANCE)
    )
  }
}
