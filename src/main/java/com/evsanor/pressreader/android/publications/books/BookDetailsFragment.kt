package com.evsanor.pressreader.android.publications.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import activity.ActivityProvider
import app.books.BookPurchaseState
import app.di2.AppComponent2
import app.di2.ModuleRegistry
import app.logging.ErrorLogger
import app.mylibrary.MyLibraryBookItem
import app.reader.toolbar.SupplementNameListener
import com.evsanor.globe2go.android.R
import com.evsanor.pressreader.android.core.catalog.books.model.Book
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import wh.BaseFragment2

/**
 * A book of the store (its cid under "book_id"): its title and author, and a button that gets it
 * through BookDownloader (its licence, its My Library item and its file); a book the account has
 * no access to shows its price instead. Once the file is in, the book opens in the book reader.
 */
class BookDetailsFragment(args: Bundle?) : BaseFragment2(args) {

    private val disposables = CompositeDisposable()
    private var book: Book? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val title = TextView(context).apply { id = R.id.book_title; textSize = 20f }
        val author = TextView(context).apply { id = R.id.book_author }
        val get = Button(context).apply { setText(R.string.book_get); isEnabled = false }
        val price = TextView(context)
        val cid = args.getString("book_id") ?: ""
        val books = AppComponent2.get().bookRepository
        disposables.add(books.getBook(cid)
            .flatMap { found -> books.getBookInfo(found).map { found to it } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (it, access) ->
                book = it
                title.text = it.title
                author.text = it.authorName
                // A book the account has no access to is sold (its price), not got.
                val product = (access as? BookPurchaseState.Purchasable)?.products?.firstOrNull()
                if (product != null) {
                    price.text = product.price + " " + product.currency
                    get.visibility = View.GONE
                } else {
                    get.isEnabled = true
                }
            }, ErrorLogger::log))
        get.setOnClickListener {
            val activity = requireActivity()
            book?.let { ModuleRegistry.Holder.get().createPageLoader().downloadBook(it, activity, ActivityProvider.getSource(activity), disposables) }
        }
        disposables.add(EventBus.instance.listen(SupplementNameListener::class.java)
            .filter { it.item is MyLibraryBookItem && it.item.cid == cid }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (isAdded) startActivity(AppComponent2.get().activityProvider().bookReaderIntent(cid)) })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(author)
            addView(price)
            addView(get)
        }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
