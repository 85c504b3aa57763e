package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the route from (clat, clong) to (lat, lng) of the "bundle" extra to a maps app.
 */
public class RouteFindingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String route = "http://maps.google.com/maps?saddr=" + bundle.getDouble("clat") + "," + bundle.getDouble("clong")
                + "&daddr=" + bundle.getDouble("lat") + "," + bundle.getDouble("lng");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
        finish();
    }
}
