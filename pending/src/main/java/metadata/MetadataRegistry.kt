/*
 * Gathers the protobuf extension descriptors for reading annotations and compile-time constant
 * values off metadata messages, alongside the extension registry they are used with. Callers read
 * the descriptor for an element kind from the matching property; the class does no lookups itself.
 */
package metadata

import proto.Annotation
import proto.Class
import proto.Constructor
import proto.EnumEntry
import proto.Function
import proto.Property
import proto.Type
import proto.TypeParameter
import proto.ValueParameter
import protobuf.ExtensionRegistry
import protobuf.GeneratedMessage

/**
 * Getter and setter annotations have their own extensions on the same Property message as
 * propertyAnnotation, so the three lists are read separately. compileTimeValue is the one
 * extension holding a single argument value, not a list.
 */
open class MetadataRegistry(
        val extensionRegistry: ExtensionRegistry,
        // Accepted but not stored
        packageFqName: GeneratedMessage.GeneratedExtension<*, *>,
        val constructorAnnotation: GeneratedMessage.GeneratedExtension<Constructor, List<Annotation>>,
        val classAnnotation: GeneratedMessage.GeneratedExtension<Class, List<Annotation>>,
        val functionAnnotation: GeneratedMessage.GeneratedExtension<Function, List<Annotation>>,
        val propertyAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>,
        val propertyGetterAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>,
        val propertySetterAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>,
        val enumEntryAnnotation: GeneratedMessage.GeneratedExtension<EnumEntry, List<Annotation>>,
        val compileTimeValue: GeneratedMessage.GeneratedExtension<Property, Annotation.Argument.Value>,
        val parameterAnnotation: GeneratedMessage.GeneratedExtension<ValueParameter, List<Annotation>>,
        val typeAnnotation: GeneratedMessage.GeneratedExtension<Type, List<Annotation>>,
        val typeParameterAnnotation: GeneratedMessage.GeneratedExtension<TypeParameter, List<Annotation>>
) {
    /**
     * No constructor parameter sets these four, and they are neither open nor var, so every
     * instance, subclasses included, returns null for them.
     */
    val packageAnnotation: GeneratedMessage.GeneratedExtension<Function, List<Annotation>>? = null
    val fileAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>? = null
    val moduleAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>? = null
    val typeAliasAnnotation: GeneratedMessage.GeneratedExtension<Property, List<Annotation>>? = null
}
