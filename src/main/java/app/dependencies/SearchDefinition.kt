package app.dependencies

import app.camera.CameraUpdates
import com.welbemex.mapspeople.search.SearchViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definitions selected by [kind]: kind 0 is a single built from the Android context,
 * any other kind is the search view model built from its two parameters.
 */
internal class SearchDefinition(
    @JvmField val kind: Int
) : Function2<Scope, ParametersHolder, Any> {

    /**
     * Only kind 0 is matched exactly, so every other kind value builds the search view model.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        return when (kind) {
            0 -> CameraUpdates.createResourceHelper(p1.androidContext())
            else -> {
                // The caller must pass both parameters in this order; their types are inferred
                // from the constructor.
                SearchViewModel(
                    p2.component1(),
                    p2.component2(),
                )
            }
        }
    }
}
