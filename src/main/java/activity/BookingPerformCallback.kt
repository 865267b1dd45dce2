package activity

import androidx.appcompat.app.AppCompatActivity

/** The base of the map module's main screen (MapsPeopleActivity): AppCompat's activity. */
typealias BookingPerformCallback = AppCompatActivity
