/*
 * Property delegate that stores a value and lets subclasses veto a write in beforeChange or react
 * to it in afterChange.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {

    private var value: V = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val old = this.value

        // A false from beforeChange keeps the old value and skips afterChange.
        if (!beforeChange(property, old, value)) {
            return
        }

        this.value = value

        // Runs after the new value is stored, so reading the property inside afterChange already
        // yields the new value.
        afterChange(property, old, value)
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
    open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

}
