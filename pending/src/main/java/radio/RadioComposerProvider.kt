/*
 * Its a method passes OpenedArticlesLoader to the l method of its argument and returns the result.
 * As a Firebase ComponentFactory, create builds a DefaultUserAgentPublisher from the container's
 * LibraryVersion set and the global version registrar.
 */
package radio

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.DefaultUserAgentPublisher
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar
import com.google.firebase.platforminfo.LibraryVersion
import model.IssueLayout
import up.u
import up.y_2
import up.z_2

class RadioComposerProvider : z_2<IssueLayout, IssueLayout>, ComponentFactory<Any> {

    /**
     * The two shared instances are separate objects, but the class keeps no state, so they behave
     * alike.
     */
    companion object {
        @JvmField
        val composer = RadioComposerProvider()

        @JvmField
        val defaultComposer = RadioComposerProvider()
    }

    override fun a(radioItemSingle: u<IssueLayout>): y_2<IssueLayout> {
        return radioItemSingle.l(OpenedArticlesLoader)
    }

    override fun create(scope: ComponentContainer): Any {
        return DefaultUserAgentPublisher(scope.setOf(LibraryVersion::class.java), GlobalLibraryVersionRegistrar.getInstance())
    }
}
