/*
 * Click handler that creates a popup from the button's context, gives it a menu adapter built from
 * the fragment's menu items and the fragment's popup listener, and shows it. The popup is stored
 * in the fragment's popup field.
 */
package publications.hub

import android.view.View
import android.widget.ImageButton
import views.Toaster
import views.menu.MenuAdapter

class FilterButtonClickListener(
    private val fragment: LoadingFragment,
    private val button: ImageButton
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.popup = Toaster.create(button.context).apply {
            setMenuAdapter(MenuAdapter(button.context, fragment.menuItems))
            listener = fragment.popupListener
            setGravity(16)
            show()
        }
    }
}
