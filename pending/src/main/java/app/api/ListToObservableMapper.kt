package app.api

object ListToObservableMapper : Function1<List<Any>, Any> {
    override fun invoke(t: List<Any>): Any {
        // The list is handed over as one value, with no per-element mapping here.
        return up.o_2.k(t)
    }
}
