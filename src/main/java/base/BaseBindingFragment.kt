package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is a view binding: subclasses name the binding's inflate function and set
 * up its views. [binding] is there from onCreateView until onDestroyView.
 */
abstract class BaseBindingFragment<B : ViewBinding> : Fragment() {

    private var currentBinding: B? = null

    val binding: B
        get() = currentBinding ?: throw IllegalStateException("The binding is used outside the view's lifetime")

    /** The binding's inflate(inflater, parent, attachToParent). */
    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> B

    /** Sets up the views once they exist. */
    abstract fun B.setupViews()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = getBindingInflater().invoke(inflater, container, false)
        currentBinding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentBinding = null
    }
}
