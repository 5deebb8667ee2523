package app.reading

/** A reading screen whose flow is brought up to date with the state of its model. */
interface ReadingHost {
    interface FlowController {
        fun update(state: Any?)
    }

    interface Model {
        fun currentState(): Any?
    }

    val flowController: FlowController?

    fun requireModel(): Model
}
