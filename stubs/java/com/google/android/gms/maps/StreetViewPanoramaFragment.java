// Stand-in for Google Maps' street view fragment (no Play services on this host): the app only
// declares a field of this type.
package com.google.android.gms.maps;

public class StreetViewPanoramaFragment extends android.app.Fragment {
}
