package com.evsanor.pressreader.android.mylibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.MyLibraryViewModel
import app.di2.AppComponent2
import app.di6.ComponentHolder
import app.library.events.ItemCheckedEvent
import app.library3.MyLibraryItem
import app.ui.AccessHelper
import com.bumptech.glide.Glide
import com.evsanor.globe2go.android.R
import display.DisplayUtils
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import listeners.ListenClickListener
import navigation.ActivityRecord
import wh.BaseFragment2
import java.util.Locale

/**
 * My Library (the screen "library"): the downloaded issues, newest first, as MyLibraryViewModel
 * loads them. A tap opens an issue in the reader once its access is checked; a long tap selects
 * it (a tap then selects too), and the toolbar deletes the selected issues with their files or
 * keeps them from the library's clean-up. Opened with "cid", "issue_date" and "open_issue" (a
 * deep link), the issue of that date opens at once.
 */
class MyLibraryFragment(args: Bundle? = null) : BaseFragment2(args) {

    private lateinit var viewModel: MyLibraryViewModel
    private val adapter = ItemsAdapter()

    override val screenTitle: String
        get() = getString(R.string.my_library_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.my_library_fragment, container, false)
        viewModel = ComponentHolder.component.createSessionManager()
        val downloads = root.findViewById<DownloadedView>(R.id.my_library_downloads)
        downloads.recyclerView?.adapter = adapter
        val delete = root.findViewById<View>(R.id.my_library_delete)
        val keep = root.findViewById<View>(R.id.my_library_keep)
        delete.setOnClickListener { deleteSelected() }
        // Kept issues are left out of the clean-up (prevent_cleanup).
        keep.setOnClickListener { viewModel.refresh(true) }

        val size = DisplayUtils.getScreenSize(root.context)
        subscription.add(viewModel.loadItems(size.x / downloads.columnCount.coerceAtLeast(1), size.x, size.y)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { items ->
                adapter.items = items
                root.findViewById<View>(R.id.downloads_placeholder).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                showSelection(root)
                openRequestedIssue(items)
            })
        subscription.add(viewModel.selectedItemsSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showSelection(root) })
        return root
    }

    /** The selected issues are marked; the toolbar's actions apply to them. */
    private fun showSelection(root: View) {
        root.findViewById<View>(R.id.my_library_delete).isEnabled = viewModel.selectedItems.isNotEmpty()
        root.findViewById<View>(R.id.my_library_keep).isEnabled = viewModel.selectedItems.isNotEmpty()
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::viewModel.isInitialized) viewModel.disposables.clear()
    }

    /** The issue a deep link asked for opens once, when the library has it. */
    private fun openRequestedIssue(items: List<MyLibraryItem>) {
        if (!args.getBoolean("open_issue")) return
        val item = items.firstOrNull { it.getCid() == args.getString("cid") && it.getIssueDate().time == args.getLong("issue_date") }
            ?: return
        args.putBoolean("open_issue", false)
        open(item)
    }

    private fun open(item: MyLibraryItem) {
        val activity = activity ?: return
        AccessHelper.checkAccessPermission(activity, subscription, item) {
            activity.startActivity(AppComponent2.get().activityProvider.newViewIntent(item))
        }
    }

    private fun toggle(item: MyLibraryItem) {
        EventBus.post(ItemCheckedEvent(item, !viewModel.selectedItems.contains(item)))
    }

    /** The selected issues leave the library, their files with them; the list then reloads. */
    private fun deleteSelected() {
        val catalog = AppComponent2.get().myLibraryCatalog
        for (item in viewModel.selectedItems.toList()) {
            item.releaseResources()
            catalog.removeItem(item)
        }
    }

    private inner class ItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<MyLibraryItem> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_library_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.title).text = item.title
            view.findViewById<TextView>(R.id.date).text =
                item.getIssueDateString(view.context.getString(R.string.date_format_1), Locale.getDefault())
            // The issue's own thumbnail file, looked up without making its folder again.
            Glide.with(view).load(java.io.File(item.getIssueDir(false), "thumbnail")).into(view.findViewById<ImageView>(R.id.thumbnail))
            val selected = viewModel.selectedItems.contains(item)
            view.setBackgroundResource(if (selected) R.color.my_library_selected else 0)
            view.setOnClickListener { if (viewModel.selectedItems.isEmpty()) open(item) else toggle(item) }
            view.setOnLongClickListener { toggle(item); true }
            // The listen button opens the issue's radio; it is enabled where the issue has one.
            val service = AppComponent2.get().serviceManager.getService(item.serviceName)
            view.findViewById<View>(R.id.item_listen).apply {
                isEnabled = service != null && !service.isBlocked && item.isRadioSupported()
                setOnClickListener(ListenClickListener(activity as ActivityRecord, item, item.serviceName))
            }
        }
    }
}
