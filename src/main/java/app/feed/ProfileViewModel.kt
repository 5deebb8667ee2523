package app.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.article.model.Article

/**
 * State of a feed screen that follows the articles its source has loaded. Sources report to it
 * through [dispatch] from any thread.
 */
open class ProfileViewModel : ViewModel(), BaseSource.ChangeListener {

    val articles = MutableLiveData<List<Article>>()

    override fun dispatch(event: ArticlesLoaded) {
        articles.postValue(event.articles)
    }
}

/**
 * The articles a source holds after a change.
 */
class ArticlesLoaded(val articles: List<Article>)
