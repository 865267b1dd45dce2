package app.labels

class SearchNode(val list: ArrayList<Any>) : kotlin.jvm.functions.Function1<N1.b_2, kotlin.Unit> {
    override fun invoke(mpLocationGeometryEntry: N1.b_2) {
        // Each visited entry adds its value to the shared result list.
        val value = mpLocationGeometryEntry.value()
        list.add(value)
    }
}
