// Stand-in for Google Maps' map (no renderer or Play services on this host): it keeps its
// markers, camera, type and traffic flag, and its location layer forwards the platform
// LocationManager's fixes.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the map's state in fields and shows each marker as a clickable label in the given view
 * group; its location layer relays GPS fixes to the change listener.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final ViewGroup area;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationListener locationLayer;

    GoogleMap(ViewGroup area) {
        this.area = area;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(area.getContext());
        label.setText(options.getTitle());
        area.addView(label);
        final Marker marker = new Marker(options.getPosition(), label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The returned flag is ignored here, unlike Google Maps, where false lets the
                    // map show the info window and move the camera.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once in this stub, while Google Maps moves it over time.
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) area.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled && locationLayer == null) {
            locationLayer = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationLayer, Looper.getMainLooper());
        } else if (!enabled && locationLayer != null) {
            manager.removeUpdates(locationLayer);
            locationLayer = null;
        }
    }
}
