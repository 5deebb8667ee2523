package popup

import android.content.Context
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import menu.MenuAdapter
import menu.MenuItem

/**
 * A drop-down options menu anchored to a view. Picking an item closes the menu and runs the
 * item's action.
 */
class MenuPopup private constructor(context: Context) : ListPopupWindow(context) {

    /** Told which row was picked. */
    interface ItemListener {
        fun onItemSelected(position: Int)
    }

    var itemListener: ItemListener? = null

    init {
        isModal = true
        setOnItemClickListener(AdapterView.OnItemClickListener { parent, _, position, _ ->
            val item = parent.adapter.getItem(position)
            dismiss()
            itemListener?.onItemSelected(position)
            if (item is MenuItem && item.isEnabled) {
                item.action?.perform()
            }
        })
    }

    companion object {
        @JvmStatic
        fun create(context: Context): MenuPopup = MenuPopup(context).apply {
            width = (260 * context.resources.displayMetrics.density).toInt()
        }
    }
}
