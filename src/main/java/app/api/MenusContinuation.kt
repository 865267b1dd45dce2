/*
 * Replays the menus response cached in shared preferences under "menusResponseJson": it parses the
 * stored JSON and emits the result once to the given collector.
 */
package app.api

import android.content.SharedPreferences
import app.api.MenusApiResponse.Parser as MenusApiResponseParser
import app.json.parseJson as parse
import kotlinx.coroutines.flow.FlowCollector

class MenusContinuation
    (
    private val v: ApiSequencer2,
)
{
    suspend operator fun invoke
        (
        destination: FlowCollector<MenusApiResponse>,
    )
    {
        val preferences: SharedPreferences = v.getPreferences().prefsProvider()
        val storedResponse = preferences.getString("menusResponseJson", null)

        // When nothing is cached, the collector receives no value at all.
        if (storedResponse != null)
        {
            val siteResponse = parse(storedResponse)
            val navigationStructure = MenusApiResponseParser.parse(
                siteResponse
            )

            destination.emit(navigationStructure)
        }
    }
}
