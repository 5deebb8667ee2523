package component

/**
 * What the article flow screens get from the app: the factory of their view models.
 */
interface FlowComponent {

    /** The component in use; the app may replace it (tests do). */
    object Holder {
        @JvmStatic
        var component: FlowComponent = FlowComponentImpl()
    }
}
