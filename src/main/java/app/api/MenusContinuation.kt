package app.api

import android.content.SharedPreferences
import kotlinx.coroutines.flow.FlowCollector

class MenusContinuation
    (
    private val v: ApiSequencer,
)
{
    suspend operator fun invoke
        (
        destination: FlowCollector<MenusApiResponse>,
    )
    {
        val preferences: SharedPreferences = v.getPreferences().factory()
        // Only a cached reply is emitted; with nothing stored, the collector receives nothing.
        val storedResponse = preferences.getString("menusResponseJson", null)

        if (storedResponse != null)
        {
            // The stored text is parsed whole and handed to the parser as the site response.
            val siteResponse = parse(storedResponse)
            val navigationStructure = MenusApiResponseParser.parse(
                siteResponse = siteResponse
            )

            destination.emit(navigationStructure)
        }
    }
}
