/*
 * Adds no members to EntrySet; callers share the one raw-typed instance, Holder.EMPTY, across any
 * type arguments.
 */
package app.spatial;

import app.geometry.Geometry;
import app.parsing.EntrySet;

public final class EmptyEntries<T, S extends Geometry> implements EntrySet<T, S> {

	// Lazily initialised shared instance.
	public static final class Holder {
		public static final EmptyEntries EMPTY = new EmptyEntries<>();
	}

}
