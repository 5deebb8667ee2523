package app.di7

/**
 * Holds the static ComponentLocator instance.
 */
interface ComponentLocator {
    companion object {
        const val NONE = 0
    }

    /**
     * ComponentHolder allows storing a [ComponentLocator] statically.
     */
    object ComponentHolder {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var component: ComponentLocator
    }
}
