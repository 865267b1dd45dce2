/*
 * Adds helpers that check a leg's position in its route, read a named field from a location and
 * test its base type, and declares an abstract hook for serializer binding and creation.
 */
package app.map

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModuleCollector

import com.quadarix.core.MPDataField
import com.quadarix.core.MPLocation
import com.quadarix.core.MPLocationBaseType
import com.quadarix.core.MPRoute
import com.quadarix.core.MPRouteLeg

/**
 * A leg not found in route.legs gets index -1, so isFirstLeg returns false for it.
 */
fun MPRouteLeg.isFirstLeg(route: MPRoute): Boolean = route.legs.indexOf(this) == 0

/**
 * With an empty legs list, indexOf and lastIndex are both -1, so this returns true.
 */
fun MPRouteLeg.isLastLeg(route: MPRoute): Boolean = route.legs.indexOf(this) == route.legs.lastIndex

fun MPLocation.getField(name: String?): MPDataField? {
    return if (name == null) null else {
        (getProperty("fields") as? Map<*, *>)?.get(name) as MPDataField?
    }
}

fun MPLocation.isBuilding(): Boolean = baseType == MPLocationBaseType.BUILDING
fun MPLocation.isVenue(): Boolean = baseType == MPLocationBaseType.VENUE

abstract class MPExtensions {

    abstract fun bind(bindTarget: SerializersModuleCollector)

    abstract fun createCall(arity: KClass<*>, args: List<Any?>): KSerializer<*>

    abstract fun createCallWith(arity: KClass<*>, value: Any?): KSerializer<*>
}
