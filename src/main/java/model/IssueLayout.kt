package model

import com.evsanor.pressreader.android.core.Service

/** An issue as the radio plays it: its pages, its sections with their articles, and the free play it allows. */
class IssueLayout : radiomodel.RadioData {
    var issueKey: String? = null
    var service: Service? = null
    var freePlayDuration = 0
    var freeArticles = 0
    var isVoteDisabled = false
    var pageUrlTemplate: String? = null
    val pages = LinkedHashMap<Int, PageSize>()
    val sections = ArrayList<RadioSection>()
    var currentSection = 0
    var currentArticle = 0
    val openedArticles = LinkedHashSet<String>()
}
