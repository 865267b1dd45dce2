/*
 * Groups a non-empty list of SubEntries parts under one summary geometry from
 * LayerUtils.unionBounds; visit skips every part when the filter rejects that summary.
 */
package app.spatial;

import app.geometry.Geometry;
import app.geometry.Summary;
import app.nativecontent.viewmodels.LayerUtils;
import app.parsing.EntryGroup;
import app.parsing.LocationsResult;
import app.parsing.SubEntries;
import app.util.MiscUtil;
import app.util.Predicate;
import app.util.Sink;

import java.util.List;

public final class CompositeEntries<T, S extends Geometry> implements EntryGroup<T, S> {

	public final List<? extends SubEntries<T, S>> parts;
	public final Summary summary;

	public CompositeEntries(List<? extends SubEntries<T, S>> entries) {
		MiscUtil.checkArgument(!entries.isEmpty());
		// Kept by reference: later list changes reach visit and getPart but not the summary
		// computed below.
		this.parts = entries;
		this.summary = LayerUtils.unionBounds(entries);
	}

	@Override
	public void visit(Predicate<? super Geometry, Boolean> filter, Sink<? super LocationsResult<T, S>> sink) {
		if (filter.apply(summary.geometry())) {
			// The stopped flag is checked before each part, so a part that stops the sink skips
			// the rest.
			for (int i = 0, m = parts.size(); i < m && !sink.state.stopped; i++) {
				getPart(i).visit(filter, sink);
			}
		}
	}

	@Override
	public int count() {
		return parts.size();
	}

	@Override
	public Geometry getSummary() {
		return summary;
	}

	@Override
	public SubEntries<T, S> getPart(int index) {
		return parts.get(index);
	}

}
