/*
 * Gets and sets a delegated property's value for its owner.
 */
package observable;

import kotlin.reflect.KProperty;

public interface ReadWriteProperty<T, V> {	
	
	public V getValue(T thisRef, KProperty<?> property);
	
	public void setValue(T thisRef, KProperty<?> property, V value);
}
