// Stand-in for Google Maps (no Play services on this host): the map's controls, kept as flags.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean compass, zoomControls;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
