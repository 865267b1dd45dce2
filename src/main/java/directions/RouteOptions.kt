/*
 * Holds the value sets of a directions query as nested types; RouteOptions itself carries no
 * state.
 */
package directions

/**
 * The options of a Google Directions query that GoogleDirectionsService reads: travel mode,
 * traffic model, avoid and transit-mode values, and the distance unit system.
 */
class RouteOptions {

    enum class TravelMode { WALKING, DRIVING, BICYCLING, TRANSIT }

    enum class TrafficModel { BEST_GUESS, OPTIMISTIC, PESSIMISTIC }

    enum class AvoidType { TOLLS, HIGHWAYS, FERRIES, INDOOR }

    enum class TransitMode { BUS, SUBWAY, TRAIN, TRAM, RAIL }

    /** A distance unit as the query sends it (`units=`). */
    class DirectionsServiceQuantities(val unitSystem: UnitSystem) {

        enum class UnitSystem { METRIC, IMPERIAL }

        companion object {
            @JvmField
            val DISTANCE_UNIT_METRIC = DirectionsServiceQuantities(UnitSystem.METRIC)
        }
    }
}
