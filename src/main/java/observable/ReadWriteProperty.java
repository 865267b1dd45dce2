package observable;

import E5.h_2;

public interface ReadWriteProperty<T, V> {	
	
	public V getValue(T thisRef, h_2<?> property);
	
	public void setValue(T thisRef, h_2<?> property, V value);
}
