/*
 * A search field inflated from a layout, with an EditText, an icon that shows a magnifier or a
 * back arrow, a close button and a progress indicator. Backgrounds and colors are read from styled
 * attributes only in the two-argument constructor, which is also the only place the lateinit views
 * are set. Focus, text, key, editor-action and close events go to listener objects that receive
 * this view. updateState switches between a focused-or-filled look and an idle look. Closing hides
 * the keyboard and posts onClose on the main thread.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import app.view.SearchFocusChangeListener
import app.view.SearchKeyListener
import app.view.SearchViewClickListener

class SearchView : RelativeLayout {

    lateinit var searchEditText: EditText
    lateinit var searchMagIcon: ImageView
    private lateinit var searchClose: ImageView
    private lateinit var progressIndicator: View

    /**
     * Null-checked at each use, so events are dropped while it is unset.
     */
    var listener: SearchListener? = null
    private var unfocusedBackground: Drawable? = null
    private var focusedBackground: Drawable? = null
    /**
     * These colors stay 0 unless the two-argument constructor sets them.
     */
    private var textColor: Int = 0
    private var hintColor: Int = 0
    private var iconTint: Int = 0

    var showBackIcon = true
    var forceShowBackIcon = false

    /** Whether clearing the query closes the search instead of keeping the field open. */
    var closeOnClear = false

    /** Whether the field rests folded (unfocused) until it is used. */
    private var iconifiedByDefault = false
    /**
     * Main-thread handler for the delayed keyboard request and the posted onClose.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sets up nothing beyond the RelativeLayout, so the lateinit views stay unset. Calling a
     * method that touches them after only this constructor throws
     * UninitializedPropertyAccessException.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        // Attributes are read by their index in the SearchView styleable
        val attrArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SearchView,
            0,
            0
        )
        try {
            // Attribute 5, or search_white_bg when it is absent, first fills both backgrounds.
            // Attributes 4 and 3 below can then override the unfocused and focused backgrounds
            // separately.
            val selectDrawable = if (attrArray.hasValue(5)) attrArray.getDrawable(5) else null
            focusedBackground =
                selectDrawable ?: resources.getDrawable(R.drawable.search_white_bg, null)
            unfocusedBackground = focusedBackground
            // Uses attribute 16 when present, otherwise black on tablets and white elsewhere.
            textColor = if (attrArray.hasValue(16)) attrArray.getColor(
                16,
                Color.TRANSPARENT
            ) else if (DisplayUtils.isTablet()) Color.BLACK else Color.WHITE
            if (attrArray.hasValue(4)) unfocusedBackground =
                attrArray.getDrawable(4)
            if (attrArray.hasValue(3)) focusedBackground =
                attrArray.getDrawable(3)
            // Read but not used
            if (attrArray.hasValue(6)) attrArray.getDrawable(6)
            hintColor =
                attrArray.getColor(11,
                    resources.getColor(R.color.search_hint_color))
            attrArray.getColor(10,
                resources.getColor(R.color.search_hint_color_focused))
            // Falls back to local_store_search_back_icon_color when attribute 12 is absent.
            iconTint =
                if (attrArray.hasValue(12)) attrArray.getColor(
                    12,
                    0
                ) else ContextCompat.getColor(context, R.color.local_store_search_back_icon_color)
            // Sets the background of the whole view, not the text field.
            if (attrArray.hasValue(7)) background = attrArray.getDrawable(7)
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            attrArray.recycle()
        }
        LayoutInflater.from(getContext())
            .inflate(R.layout.publication_search_view, this)
        searchEditText = findViewById(R.id.et_search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)
        progressIndicator = findViewById(R.id.loading_indicator)

        // The field starts in the unfocused look, and updateState swaps it later.
        searchEditText.background = unfocusedBackground
        searchMagIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        // The close button is tinted only when this boolean resource is true.
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        }
        searchEditText.setTextColor(textColor)
        searchEditText.setHintTextColor(hintColor)
        searchEditText.hint = getContext().getString(R.string.search_local_store) + "..."
        // setMagIconClickListener replaces this default handler.
        searchMagIcon.setOnClickListener { searchEditText.clearFocus() }

        searchEditText.onFocusChangeListener = SearchFocusChangeListener(this)
        searchClose.setOnClickListener(SearchViewClickListener(this))
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))
        searchEditText.setOnKeyListener(SearchKeyListener(this))
    }

    /**
     * Focus always drops, but the keyboard is hidden and onClose posted only when shouldClearText
     * is true. The post makes onClose run after the current event. The text itself is left as it
     * is, and close() empties it first.
     */
    fun unfocusSearch(shouldClearText: Boolean) {
        searchEditText.clearFocus()
        if (shouldClearText) {
            hideKeyboard()
            handler.post { listener?.onClose() }
        }
    }

    fun dismissSearch() {
        // Acts only while the field is focused, so a repeated call does not post onClose again.
        if (searchEditText.hasFocus()) unfocusSearch(true)
    }

    /** Folds the search away: the field loses focus and the keyboard goes. */
    fun collapse() {
        dismissSearch()
    }

    fun hideKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    /**
     * Focus is requested at once, while focusability and the keyboard request wait 300 ms.
     */
    fun showKeyboard() {
        searchEditText.requestFocus()
        handler.postDelayed({
            searchEditText.isFocusableInTouchMode = true
            searchEditText.isFocusable = true
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchEditText, 0)
        }, 300)
    }

    fun updateState() {
        // A field counts as selected when it is focused or holds text, so an unfocused field
        // containing "abc" keeps the focused background.
        val selected = searchEditText.hasFocus() || (searchEditText.text?.length ?: 0) > 0

        searchEditText.background = if (selected) focusedBackground else unfocusedBackground
        // && binds tighter than ||, so forceShowBackIcon alone shows the back arrow, and
        // showBackIcon matters only while selected.
        if (forceShowBackIcon || selected && showBackIcon) {
            searchMagIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            searchMagIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
        } else {
            searchMagIcon.setImageResource(R.drawable.ic_search)
            searchMagIcon.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setInProgress(inProgress: Boolean) {
        progressIndicator.visibility = if (inProgress) View.VISIBLE else View.GONE
        // The close button shows only when nothing is loading and the field holds text.
        searchClose.visibility =
            if (!inProgress && searchEditText.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setText(text: String?) {
        searchEditText.setText(text)
        // Puts the cursor after the last character, and a null text gives position 0.
        searchEditText.setSelection(text?.length ?: 0)
    }

    fun setMagIconClickListener(clickListener: () -> Unit) {
        searchMagIcon.setOnClickListener { clickListener() }
    }

    fun setCloseClickListener(clickListener: () -> Unit) {
        searchClose.setOnClickListener { clickListener() }
    }

    /** Puts [query] in the field; with [submit] the listener gets it as a submitted search. */
    fun setQuery(query: CharSequence?, submit: Boolean) {
        // The text is set first, so the field already holds the query when onSearchSubmitted is
        // called.
        setText(query?.toString())
        if (submit) {
            listener?.onSearchSubmitted()
        }
    }

    /** Leaves the search: the query is dropped, the keyboard hidden and the listener closed. */
    fun close() {
        // Unlike dismissSearch, this always hides the keyboard and posts onClose, even when the
        // field was not focused.
        searchEditText.setText("")
        unfocusSearch(true)
    }

    /** A search that is not iconified opens expanded, with the field focused. */
    fun setIconifiedByDefault(iconified: Boolean) {
        iconifiedByDefault = iconified
        // Passing true leaves the current focus as it is. Either way, updateState then applies the
        // look that the focus and text give.
        if (!iconified) {
            searchEditText.requestFocus()
        }
        updateState()
    }

    /** Back to the starting state: no query, not focused, not loading. */
    fun init() {
        // The text is emptied before setInProgress, so the close button ends up hidden, and
        // updateState runs last to apply the idle look.
        searchEditText.setText("")
        searchEditText.clearFocus()
        setInProgress(false)
        updateState()
    }

    fun setHint(resId: Int) {
        searchEditText.setHint(resId)
    }

    interface SearchListener {
        fun onQueryChanged(query: String)
        fun onSearchSubmitted()
        fun onClose()
        fun onBackClicked()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
