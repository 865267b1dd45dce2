/*
 * Pairs a value, which may be null, with a geometry that must not be null; equals and hashCode
 * both use exactly these two fields, so equal entries hash alike.
 */
package app.spatial;

import app.geometry.Geometry;
import app.geometry.Summary;
import app.net.socket.Casts;
import app.parsing.LocationsResult;

import java.util.Objects;
import java.util.Optional;

public final class GeometryEntry<T, S extends Geometry> implements LocationsResult<T, S> {
	public final T value;
	public final S geometry;

	public GeometryEntry(T value, Summary geometry) {
		this.value = value;
		// requireNonNull throws NullPointerException on a null geometry; the cast to S is
		// unchecked, so the type is not verified here.
		this.geometry = (S) Objects.requireNonNull(geometry);
	}

	@Override
	public T value() {
		return value;
	}

	@Override
	public S getGeometry() {
		return geometry;
	}

	@Override
	public boolean equals(Object o) {
		Optional _o = Casts.tryCast(GeometryEntry.class, o);
		return _o.isPresent() && Objects.equals(value, ((GeometryEntry) _o.get()).value) && Objects.equals(geometry, ((GeometryEntry) _o.get()).geometry);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, geometry);
	}

	@Override
	public String toString() {
		return "Entry [value=" + value + ", geometry=" + geometry + "]";
	}

}
