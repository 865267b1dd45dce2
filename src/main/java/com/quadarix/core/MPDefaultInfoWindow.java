/*
 * Supplies the map's info window for a marker as one inflated view reused on every call. For each
 * marker it looks up the location by the marker's id and writes the location's name into the
 * title, which is limited to 60% of the screen width. Nothing is shown when no location matches.
 */
package com.quadarix.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.core.models.IInfoWindowAdapter;
import com.quadarix.core.models.MPIMarker;

/**
 * QuadaRix implementation of the default info window.
 *
 */
public class MPDefaultInfoWindow extends IInfoWindowAdapter {

    public static final String TAG = "MPDefaultInfoWindow";


    private final Context                       context;
    private final View                          infoWindowView;
    private final TextView                      titleView;

    /**
     * Info window has a title with a link
     */
    public static final int INFOWINDOW_TYPE_LINK = 0;

    /**
     * Info window has only a title- no link
     */
    public static final int INFOWINDOW_TYPE_NORMAL = 1;

    public MPDefaultInfoWindow(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        this.infoWindowView = LayoutInflater.from(context).inflate(ResourceIds.layout.misdk_control_poi_infowindow, parent, false);

        // Uses the system display's width rather than the width of the passed context's window.
        int referenceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Limit the title to 60% of the screen width
        titleView = (TextView) this.infoWindowView.findViewById(ResourceIds.id.info_title);
        // Integer division runs first: a 1080 px width gives 10 × 60 = 648 px, and 1079 px gives 9
        // × 60 = 540 px.
        titleView.setMaxWidth(referenceWidth / 100 * 60);
    }

    @Override
    public View getInfoWindow(MPIMarker quadaRixGoogleMarker) {
        View view = this.infoWindowView;

        // Marker ids are used as location ids; an unknown id yields no window.
        MPLocation mpLocation = QuadaRix.getLocationById(quadaRixGoogleMarker.getId());

        if (view == null || mpLocation == null)
            return null;

        titleView.setText(mpLocation.getName());

        return view;
    }

    @Override
    public View getInfoContents(MPIMarker marker) {
        // Null contents, because the whole window comes from getInfoWindow.
        return null;
    }
}
