/*
 * Stores a link element's type and target attributes in the shared refs that LinkEndListener reads
 * at the element's end; a missing attribute sets its ref to null.
 */
package app.article.model

import android.sax.StartElementListener
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class LinkStartListener(val currentType: Ref.ObjectRef<String>,
                        val currentTarget: Ref.ObjectRef<String>) : StartElementListener {
    override fun start(attributes: Attributes) {
        currentType.element = attributes.getValue("type")
        currentTarget.element = attributes.getValue("target")
    }
}
