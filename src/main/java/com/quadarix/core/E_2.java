/*
 * Orders MPFloor objects by their own compareTo; any other type throws ClassCastException.
 */
package com.quadarix.core;

import java.util.Comparator;

public final class E_2 implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		return ((MPFloor) o1).compareTo(((MPFloor) o2));
	}
}
