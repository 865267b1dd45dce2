package place

/** A named place from the site data: its id, title and, when known, where it is. */
data class Place(val id: String, val title: String?, val location: Location?) {
    /** Latitude and longitude in degrees; the altitude may be unknown. */
    data class Location(val lat: Double, val lon: Double, val altitude: Float?)
}
