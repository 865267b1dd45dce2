/*
 * Turns a directions HTTP response into a single callback on an OnRouteResultListener, carrying
 * either the first route with each step's geometry replaced by its polyline or an MIError.
 * RouteTask calls handleResponse on its worker thread, so the listener runs there too.
 */
package directions

import com.google.gson.JsonSyntaxException
import com.quadarix.core.MPJsonParser
import com.quadarix.core.MPRouteResult
import com.quadarix.core.OnRouteResultListener
import com.quadarix.core.errors.MIError

/**
 * Used for callback on Google Directions query
 */
class RouteResultCallback(val target: Any) {

    /**
     * The service argument is not kept. Only the listener becomes target, which handleResponse
     * casts back.
     */
    constructor(
        googleDirectionsService: GoogleDirectionsService,
        onRouteResultListener: OnRouteResultListener
    ) : this(onRouteResultListener)

    /**
     * The target is cast to the listener here. (The class also held two other merged lambdas, a
     * gson constructor and a cancel listener over library internals; they are left out.)
     */
    fun handleResponse(body: String?, code: Int) {
        val onRouteResultListener: OnRouteResultListener = target as OnRouteResultListener
        // A non-200 code, a null body or an empty body each give error 3001 with the code, such as
        // the 400 that RouteTask passes for a failed call.
        if (code == 200 && body != null && body.isNotEmpty()) {
            var parsedResponse: MPRouteResult?
            try {
                parsedResponse = MPJsonParser.parse(body, MPRouteResult::class.java)
            } catch (e: JsonSyntaxException) {
                // Malformed JSON gives 3009. If the exception has no message, let returns null and
                // the error is null too.
                onRouteResultListener.onRouteResult(
                    null,
                    e.message?.let { MIError(3009, it) }
                )
                return
            }
    
            // Any status other than OK, for example ZERO_RESULTS, is reported as 3001 with text
            // such as "ZERO_RESULTS : null".
            if ("OK" == parsedResponse?.status) {
                val routes = parsedResponse?.routes
                if (routes == null || routes.isEmpty()) {
                    onRouteResultListener.onRouteResult(null, (MIError(3006)))
                    return
                }
    
                // Only the first route is delivered, and its steps are changed in place before the
                // listener receives it.
                val result = routes[0]
                result.legs.forEach { leg ->
                    leg.steps.forEach { step ->
                        step.replaceGeometryWithPolyline()
                    }
                }
                onRouteResultListener.onRouteResult(result, null)
                return
            }
            onRouteResultListener.onRouteResult(
                null,
                (MIError(3001, "${parsedResponse?.status} : ${parsedResponse?.errorMessage}"))
            )
        } else {
            onRouteResultListener.onRouteResult(
                null,
                (
                    MIError(3001, code)
                )
            )
        }
    }
}
