/*
 * Leaf group holding LocationsResult entries directly: visit first tests the filter against the
 * summary from LayerUtils.unionBounds, then tests each entry's own geometry and passes matches to
 * the sink in list order.
 */
package app.spatial;

import app.geometry.Geometry;
import app.geometry.Summary;
import app.nativecontent.viewmodels.LayerUtils;
import app.parsing.IndexedEntries;
import app.parsing.LocationsResult;
import app.util.Predicate;
import app.util.Sink;

import java.util.List;

public final class EntryList<T, S extends Geometry> implements IndexedEntries<T, S> {
	public final List<LocationsResult<T, S>> entries;

	public final Summary summary;

	/**
	 * Unlike CompositeEntries, no non-empty check is made, and the list is stored by reference.
	 */
	public EntryList(List<LocationsResult<T, S>> entries) {
		this.entries = entries;
		this.summary = LayerUtils.unionBounds(entries);
	}

	@Override
	public void visit(Predicate<? super Geometry, Boolean> filter, Sink<? super LocationsResult<T, S>> sink) {
		if (filter.apply(summary.geometry())) {
			for (int i = 0; i < entries.size(); i++) {
				LocationsResult<T, S> e = getEntry(i);
				// stop as soon as the sink wants no more results
				if (sink.state.stopped) {
					break;
				}
				// Each entry needs its own geometry to pass; passing the summary only allows the
				// scan.
				if (filter.apply(e.getGeometry())) {
					sink.accept(e);
				}
			}
		}
	}

	@Override
	public int count() {
		return entries.size();
	}

	@Override
	public Geometry getSummary() {
		return summary;
	}


	@Override
	public LocationsResult<T, S> getEntry(int index) {
		return entries.get(index);
	}

}
