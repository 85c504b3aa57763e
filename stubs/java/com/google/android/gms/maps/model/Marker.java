// Stand-in for Google Maps (no renderer or Play services on this host): a marker is shown as a
// label with its title on the map's placeholder.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final LatLng position;
    private final View label;

    public Marker(LatLng position, View label) {
        this.position = position;
        this.label = label;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        ((ViewGroup) label.getParent()).removeView(label);
    }
}
