package com.evsanor.pressreader.android.publications.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.di2.AppComponent2
import app.mylibrary.MyLibraryBookItem
import com.evsanor.globe2go.android.R
import java.io.File
import java.util.Date
import java.util.zip.ZipFile
import wh.BaseFragment2

/**
 * The text of a My Library book (its cid under "book_id"), read from its downloaded file (a zip
 * archive holding book.txt) while the book's licence is in force; without one it is not shown.
 */
class BookReaderFragment(args: Bundle?) : BaseFragment2(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val cid = args.getString("book_id")
        val item = AppComponent2.get().myLibraryCatalog.items.firstOrNull { it is MyLibraryBookItem && it.cid == cid } as? MyLibraryBookItem
        val expiry = item?.license?.terms?.expirationDate
        val file = item?.let { File(it.getIssueDir(true), "file") }
        val text = TextView(requireContext()).apply { id = R.id.book_text }
        if (expiry != null && expiry.after(Date()) && file != null && file.exists()) {
            text.text = ZipFile(file).use { zip -> zip.getInputStream(zip.getEntry("book.txt")).reader().readText() }
        } else {
            text.setText(R.string.book_no_licence)
        }
        return ScrollView(requireContext()).apply { addView(text) }
    }
}
