package observers

import androidx.lifecycle.Observer
import app.bundles.UserBundle
import app.ui.IssueAccessState
import app.ui.Resource
import app.util.Quadruple
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.reading.seltanix.ArticleDetailsView
import social.profile.ProfileList

/**
 * What the reader may read of the article's source changed (author's publications, the user's
 * bundles and subscription): the text is laid out again for the new access, and a partly loaded
 * article that may now be read in full is loaded. The details view passes kind 1.
 */
class AccessStateObserver(private val view: ArticleDetailsView, private val kind: Int) :
    Observer<Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>>> {

    override fun onChanged(state: Resource<Quadruple<ProfileList, List<UserBundle>, List<Bundle>, IssueAccessState>>?) {
        if (state == null) return
        view.accessState = state
        if (state is Resource.SuccessState && view.article.isPartial && !view.isSeltaNixDetailsEnabled()) {
            view.loadArticle(false)
        } else {
            view.initData()
        }
        view.refreshDetailsLayoutVisibility()
    }
}
