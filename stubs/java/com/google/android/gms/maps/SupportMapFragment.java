// Stand-in for Google Maps' map fragment (no renderer or Play services on this host): its view is
// a plain coloured area in which each marker shows as its title; getMapAsync answers later on the
// main looper, as the real one does, and the location layer stops with the view.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout area = new LinearLayout(inflater.getContext());
        area.setOrientation(LinearLayout.VERTICAL);
        area.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        map = new GoogleMap(area);
        return area;
    }

    @Override
    public void onDestroyView() {
        map.setMyLocationEnabled(false);
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
