/*
 * Shows an issue's table of contents in a popup: a section list under a masthead that slides up
 * and shrinks as the list scrolls. The constructor sizes the window and wires up the list.
 * bindModel then fills the list, the masthead date and the masthead logo or title through Rx
 * subscriptions that deliver on the main thread and are kept in one composite. Choosing a section
 * passes its start page to the listener and dismisses the popup, which disposes any pending
 * subscriptions.
 */
package app.toc

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.model.IssuePage
import app.article.model.Section2
import display.DisplayUtils
import app.library3.MyLibraryItem
import app.media.radio.DurationTask
import app.toc.model.IssueModel
import app.theme.NightMode
import app.logging.ErrorLogger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.ui.listeners.NavigationClickListener
import com.evsanor.globe2go.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class TocPopup(context: Context, private val listener: OnArticleSelectedListener) : PopupWindow(context) {

    interface OnArticleSelectedListener {
        fun onArticleSelected(selectedPage: IssuePage)
    }

    private val disposables = CompositeDisposable()

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.toc_popup, null)
        val displaySize = DisplayUtils.getScreenSize(context)
        // Tablets get at most 400 by 600 dp, capped by the screen size; at density 2 on a 1200 px
        // wide screen the width is 800 px. Other devices fill the screen.
        width = if (DisplayUtils.isTablet()) min(displaySize.x, (400 * DisplayUtils.density).toInt()) else ViewGroup.LayoutParams.MATCH_PARENT
        height = if (DisplayUtils.isTablet()) min(displaySize.y, (600 * DisplayUtils.density).toInt()) else ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<View>(R.id.close)!!.setOnClickListener(NavigationClickListener(this, 2))
        val recycler = contentView.findViewById<RecyclerView>(R.id.recycler)!!
        val mastHeadContainer = contentView.findViewById<View>(R.id.mast_head_container)!!
        recycler.addOnScrollListener(ScrollParallaxListener(mastHeadContainer))
        recycler.setAdapter(TocAdapter(object : TocAdapter.SectionClickListener {
            override fun onSectionClick(section: Section2) {
                listener.onArticleSelected(section.startPage)
                dismiss()
            }
        }))
    }

    fun bindModel(model: IssueModel) {
        // The callable runs on the computation scheduler and its result reaches the adapter on the
        // main thread, where views may be touched; that result is cast to List<Section2>.
        val sections = Single.fromCallable(DurationTask(model, 1))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        val sectionsObserver = sections.subscribe({ result ->
                    val adapter = contentView.findViewById<RecyclerView>(R.id.recycler)!!.getAdapter() as TocAdapter
                    @Suppress("UNCHECKED_CAST")
                    adapter.sections = result as List<Section2>
                    // Setting sections does not notify the adapter, so this full refresh is what
                    // redraws the rows.
                    adapter.notifyDataSetChanged()
                }, ErrorLogger)
        disposables.add(sectionsObserver)

        // Single.just reads the issue date at once on the calling thread; only delivery moves to
        // the main thread.
        val issueDate = Single.just(model.issue.getIssueDate())
                .observeOn(AndroidSchedulers.mainThread())
        val dateObserver = issueDate.subscribe({ date: Date? ->
                    val dateTextView = contentView.findViewById<TextView>(R.id.mast_head_date)
                    dateTextView?.setText(SimpleDateFormat(contentView.context.getString(R.string.date_format_1),
                            Locale.getDefault()).format(date))
                }, ErrorLogger)
        disposables.add(dateObserver)

        val issue = Single.just(model.issue)
                .observeOn(AndroidSchedulers.mainThread())
        val mastheadObserver = issue.subscribe({ item: MyLibraryItem ->
                    val mastheadImage = contentView.findViewById<ImageView>(R.id.mast_head_logo)!!
                    val mastheadText = contentView.findViewById<TextView>(R.id.mast_head_text)!!
                    // Night mode uses the white masthead and day mode the colour one. If the
                    // matching file is absent or can't be decoded the title text is shown, even
                    // when the other file exists.
                    val uiMode = NightMode.isNightMode(contentView.context)
                    val white = if (item.whiteMastheadFile.exists() && uiMode) BitmapFactory.decodeFile(item.whiteMastheadFile.getAbsolutePath()) else null
                    val colour = if (item.colorMastheadFile.exists() && !uiMode) BitmapFactory.decodeFile(item.colorMastheadFile.getAbsolutePath()) else null
                    if (white != null) {
                        mastheadImage.setImageBitmap(white)
                        mastheadImage.setVisibility(View.VISIBLE)
                        mastheadText.setVisibility(View.GONE)
                    } else if (colour != null) {
                        mastheadImage.setImageBitmap(colour)
                        mastheadImage.setVisibility(View.VISIBLE)
                        mastheadText.setVisibility(View.GONE)
                    } else {
                        mastheadText.setText(item.getTitle())
                        mastheadText.setVisibility(View.VISIBLE)
                        mastheadImage.setVisibility(View.GONE)
                    }
                }, ErrorLogger)
        disposables.add(mastheadObserver)
    }

    override fun dismiss() {
        super.dismiss()
        // clear disposes every pending subscription but leaves the composite usable, so a later
        // bindModel on the same popup can still add new ones.
        disposables.clear()
    }

    override fun showAsDropDown(anchor: View) {
        // The anchor only supplies the window. The popup is pinned to the top end corner, 8 dp
        // from the side, and 96 dp down on tablets or 0 elsewhere.
        showAtLocation(anchor, Gravity.END or Gravity.TOP, (8 * DisplayUtils.density).toInt(),
                if (DisplayUtils.isTablet()) (96 * DisplayUtils.density).toInt() else 0)
    }

    class ScrollParallaxListener(val logo: View) : RecyclerView.OnScrollListener() {
        val maxOffset: Int
        var scrollOffset: Int = 0

        init {
            val mastheadMarginTop = (logo.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin
            // The masthead can move up by its top margin minus 8 dp; with a 48 px margin at
            // density 2, that is 32 px.
            maxOffset = mastheadMarginTop - (8 * DisplayUtils.density).toInt()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy
            // min is taken on ints before the division, so the ratio stops at 1: with maxOffset
            // 32, an offset of 16 gives 0.5 and 40 gives 1.
            val ratio = min(scrollOffset, maxOffset) / maxOffset.toFloat()
            logo.setTranslationY(-(ratio * maxOffset))
            // The scale falls linearly to 0.8 at full ratio; at ratio 0.5 the logo moves up 16 px
            // and is drawn at 0.9.
            val scale = 1 - ratio / 5
            logo.setScaleX(scale)
            logo.setScaleY(scale)
        }
    }

    companion object {
        const val UNSET: Int = 0
    }
}
