/*
 * Adds the settings fragment into the activity's content view.
 */
package welbemex.tordelor.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import welbemex.tordelor.fragment.SettingsFragment

/** Hosts the settings screen ([SettingsFragment]). */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself; replacing it again
        // would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }
}
