/*
 * Base for info-window adapters: subclasses implement both view methods, and the no-argument
 * constructor leaves context null until a subclass sets the protected field.
 */
package com.quadarix.core.models;

import android.content.Context;
import android.view.View;

/**
 * Supplies the view shown for a marker's info window: the whole window, or only its contents
 * inside the default frame.
 */
public abstract class IInfoWindowAdapter {
    protected Context context;

    protected IInfoWindowAdapter() {
        this(null);
    }

    protected IInfoWindowAdapter(Context context) {
        this.context = context;
    }

    public abstract View getInfoWindow(MPIMarker marker);

    public abstract View getInfoContents(MPIMarker marker);
}
