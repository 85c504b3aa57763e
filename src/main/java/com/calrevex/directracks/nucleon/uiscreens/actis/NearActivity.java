/*
 * Lists four place types. When loadPlaces is called, it searches around the position held in
 * Constants for places of the type in Constants.type. onResume refreshes that position from the
 * GPS provider's last known fix once location permission is granted. The search runs on a
 * background thread: it fetches JSON from Constants.placesUrl and turns each result into a
 * PlaceData with the matching type's icon. Back on the UI thread it shows the list again and opens
 * NearPlaceDialog with what was found, which may be empty. loadPlaces undoes the visibility
 * changes that viewVisibility makes.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrevex.directracks.nucleon.R;
import com.calrevex.directracks.nucleon.uiscreens.needies.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lists place types; tapping one finds places of that type around the current location through
 * the places web service at Constants.placesUrl and shows them in NearPlaceDialog.
 */
public class NearActivity extends AppCompatActivity {
    /**
     * Sent as the radius query parameter, so the search covers places within 2 km of the position.
     */
    private static final int RADIUS_METRES = 2000;
    RecyclerView rv;
    View progress;
    /**
     * Also the lookup table loadPlaces uses to find the icon for a searched type.
     */
    List<PlaceData> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);
        progress = findViewById(R.id.progress);
        rv = findViewById(R.id.rv3);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // These rows are types, not places, so their coordinates are 0, 0. The second argument is
        // the key that loadPlaces compares with Constants.type.
        types = new ArrayList<>();
        types.add(new PlaceData("ATM", "atm", R.drawable.ic_atm, 0, 0));
        types.add(new PlaceData("Hospital", "hospital", R.drawable.ic_hospital, 0, 0));
        types.add(new PlaceData("Restaurant", "restaurant", R.drawable.ic_restaurant, 0, 0));
        types.add(new PlaceData("Police", "police", R.drawable.ic_police, 0, 0));
        rv.setAdapter(new RecyclerViewAdapterforPlaces(types, this));

        // Asks only when the permission is missing. The position is read in onResume, not here, so
        // it is picked up once the answer arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, 1, Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again once the permission dialog closes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // This can be null when GPS has no fix yet; then Constants keep the position they
            // already had.
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                Constants.latitude = last.getLatitude();
                Constants.longitude = last.getLongitude();
            }
        }
    }

    /**
     * Hides the type list behind the progress view; loadPlaces's UI-thread step sets both views
     * back.
     */
    public void viewVisibility() {
        rv.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    public void loadPlaces() {
        // Copied into final locals before the thread starts, so the request and the dialog use the
        // values from the time of the call, even if Constants change later.
        final String type = Constants.type;
        final double lat = Constants.latitude, lng = Constants.longitude;
        int icon = 0;
        // There is no break, so the last matching type wins. If no type matches, icon stays 0. For
        // example, "hospital" gives R.drawable.ic_hospital.
        for (PlaceData t : types) {
            if (t.type.equals(type)) {
                icon = t.iconID;
            }
        }
        final int iconID = icon;
        // Network reads run off the main thread, since Android throws NetworkOnMainThreadException
        // for network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PlaceData> found = new ArrayList<>();
                try {
                    // For the position 12.9716, 77.5946 and the type "atm", this appends
                    // ?location=12.9716,77.5946&radius=2000&type=atm to placesUrl. Only the type
                    // is URL-encoded.
                    URL url = new URL(Constants.placesUrl + "?location=" + lat + "," + lng
                            + "&radius=" + RADIUS_METRES + "&type=" + URLEncoder.encode(type, "UTF-8"));
                    String body;
                    try (InputStream in = url.openStream()) {
                        // The \A delimiter makes next() return the whole stream as a single token.
                        // An empty body throws NoSuchElementException, which is caught below.
                        body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    // Expects an object whose "results" array holds entries with "name" and
                    // "geometry" then "location" then "lat" and "lng". A missing key throws a
                    // JSONException and ends the loop.
                    JSONArray results = new JSONObject(body).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject place = results.getJSONObject(i);
                        JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                        found.add(new PlaceData(place.getString("name"), type, iconID,
                                location.getDouble("lat"), location.getDouble("lng")));
                    }
                } catch (Exception e) {
                    // Any failure is only printed. found keeps the places added before the
                    // failure, and the dialog still opens, possibly with none.
                    e.printStackTrace();
                }
                // View changes and dialogs must happen on the UI thread, so the result is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                        // Passes the position the search used, not whatever Constants hold by now.
                        new NearPlaceDialog(NearActivity.this, found, lat, lng).show();
                    }
                });
            }
        }).start();
    }
}
