package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.logging.ErrorLogger
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import comments.CommentContext
import display.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import menu.MenuAdapter
import menu.MenuItem

/**
 * Picking pages of an issue to act on them together (comment, share or bookmark a spread): the
 * page thumbnails to select from, a title telling how many are selected, and the actions, which
 * are enabled once a page is selected. [createPageSet] makes a page set of the selection on the
 * service.
 */
class CreatePageSetContextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Told when the page set was made. */
    interface Listener {
        fun onPageSetCreated(pageSet: CommentContext) {}
    }

    @JvmField
    var mTitle: TextView = TextView(context)

    @JvmField
    var mPagesSelected: Set<Int> = emptySet()

    @JvmField
    var mAdapter: MenuAdapter = MenuAdapter(context, emptyList())

    @JvmField
    val pageSetView: PagesView = PagesView(context, null)

    var listener: Listener? = null
    var service: Service? = null
    var issueId: String? = null

    private val disposables = CompositeDisposable()

    init {
        orientation = VERTICAL
        val padding = (16 * DisplayUtils.density).toInt()
        mTitle.setPadding(padding, padding, padding, padding / 2)
        mTitle.setText(R.string.select_page)
        addView(mTitle)
        addView(pageSetView, LayoutParams(LayoutParams.MATCH_PARENT, (180 * DisplayUtils.density).toInt()))
        val actions = ListView(context)
        actions.adapter = mAdapter
        addView(actions, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the pages of [issueId] of [service] and offers [items] as the actions. */
    fun bind(service: Service, issueId: String, items: List<MenuItem>) {
        this.service = service
        this.issueId = issueId
        mAdapter = MenuAdapter(context, items)
        (getChildAt(2) as ListView).adapter = mAdapter
        pageSetView.loadIssue(issueId)
    }

    /** Runs [action] once the view is laid out and idle. */
    fun enqueue(action: Runnable) {
        post(action)
    }

    /** Makes a page set of the selected pages on the service and tells the listener. */
    fun createPageSet() {
        val currentService = service ?: return
        val issue = issueId ?: return
        if (mPagesSelected.isEmpty()) return
        val body = JsonObject()
        body.addProperty("issue", issue)
        val pages = JsonArray()
        mPagesSelected.sorted().forEach { pages.add(it) }
        body.add("pages", pages)
        val request = RestRequest(currentService, "v1/pagesets")
        request.setBody(body)
        disposables.add(request.post()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val pageSet = if (answer.isJsonObject) CommentContext(answer.asJsonObject) else CommentContext()
                if (pageSet.pages.isEmpty()) pageSet.pages.addAll(mPagesSelected)
                listener?.onPageSetCreated(pageSet)
            }, { ErrorLogger.log(it) }))
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        pageSetView.disposables.clear()
        super.onDetachedFromWindow()
    }
}
