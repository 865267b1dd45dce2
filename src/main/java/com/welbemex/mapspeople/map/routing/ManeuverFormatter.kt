/*
 * Builds display text and an icon for each route step. formatFirstStep wraps the first instruction
 * in a departure sentence naming the start, and appendDistance adds distance text to that and
 * every later step. maneuverFromStep then pairs the text with a drawable chosen by
 * getManeuverDrawableId. A step without instruction text yields null, so no maneuver is made for
 * it.
 */
package com.welbemex.mapspeople.map.routing

import resources.ResourceProvider
import androidx.annotation.DrawableRes
import com.quadarix.core.MPRouteProperty
import com.quadarix.core.MPRouteStep
import com.welbemex.mapspeople.ManeuverDrawables
import com.welbemex.mapspeople.RouteStrings

/**
 * Turns QuadaRix route steps into display text plus an optional maneuver icon, using localized
 * strings from the resource provider.
 */
class ManeuverFormatter(val resourceProvider: ResourceProvider) {
    /**
     * Returns null when htmlInstructions is null. Otherwise the departure sentence is built first
     * and the distance is added after it, so for a start named "Lobby" the distance follows the
     * whole sentence.
     */
    fun formatFirstStep(step: MPRouteStep, startName: String): Maneuver? {
        val description = step.htmlInstructions
            ?.let { instruction ->
                resourceProvider.getString(
                    RouteStrings.route_step_direction_with_departure_name,
                    instruction,
                    startName
                )
            }
            ?.let {
                appendDistance(it, step.distanceProperty)
            }
        return description?.let {
            // This return exits formatFirstStep directly and gives the same Maneuver the outer
            // return would.
            return maneuverFromStep(it, step)
        }
    }

    /**
     * A null instruction gives null. The distance format applies only when distanceProperty and
     * its text are non-null and its value is not negative. For example, text "12 m" with value 12
     * gives the formatted string, while value -1 or null text returns the instruction unchanged.
     */
    fun appendDistance(instruction: String?, distanceProperty: MPRouteProperty?): String? {
        return instruction?.let {
            if (distanceProperty != null) {
                distanceProperty.text?.let {
                    if (distanceProperty.value >= 0) {
                        resourceProvider.getString(
                            RouteStrings.route_step_direction_with_distance_format,
                            instruction,
                            it
                        )
                    } else {
                        instruction
                    }
                } ?: instruction
            } else {
                instruction
            }
        }
    }

    data class Maneuver(val description: String, @DrawableRes val drawableId: Int?)

    companion object {
        /**
         * Highway code 5 or 8 replaces the step's maneuver string with the stairs or elevator key,
         * so those steps get that icon whatever their maneuver says.
         */
        fun maneuverFromStep(description: String, step: MPRouteStep): Maneuver {
            val maneuverDrawable = getManeuverDrawableId(
                when (step.highwayCode) {
                    5 -> "straight-v-stairs"
                    8 -> "straight-v-elevator"
                    else -> step.maneuver
                }
            )
            return Maneuver(description, maneuverDrawable)
        }

        /**
         * "depart" reuses the straight icon and "arrive" uses the stop icon. The keep, fork, ramp
         * and ferry keys, any unknown key, and null all give null, which means no icon.
         */
        @DrawableRes fun getManeuverDrawableId(maneuver: String?): Int? {
            return when (maneuver) {
                "turn-sharp-left" -> ManeuverDrawables.maneuver_turn_sharp_left
                "uturn-left" -> ManeuverDrawables.maneuver_uturn_left
                "turn-left" -> ManeuverDrawables.maneuver_turn_left
                "turn-slight-left" -> ManeuverDrawables.maneuver_turn_slight_left
                "straight" -> ManeuverDrawables.maneuver_straight
                "turn-slight-right" -> ManeuverDrawables.maneuver_turn_slight_right
                "merge" -> ManeuverDrawables.maneuver_merge
                "uturn-right" -> ManeuverDrawables.maneuver_uturn_right
                "turn-right" -> ManeuverDrawables.maneuver_turn_right
                "turn-sharp-right" -> ManeuverDrawables.maneuver_turn_sharp_right
                "roundabout-left" -> ManeuverDrawables.maneuver_roundabout_left
                "roundabout-right" -> ManeuverDrawables.maneuver_roundabout_right
                "depart" -> ManeuverDrawables.maneuver_straight
                "arrive" -> ManeuverDrawables.maneuver_stop
                "straight-v-stairs" -> ManeuverDrawables.maneuver_stairs
                "straight-v-elevator" -> ManeuverDrawables.maneuver_elevator
                "keep-left" -> null
                "keep-right" -> null
                "fork-left" -> null
                "fork-right" -> null
                "ramp-left" -> null
                "ramp-right" -> null
                "ferry" -> null
                "ferry-train" -> null
                else -> null
            }
        }
    }
}
