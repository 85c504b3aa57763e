/*
 * Shows a location's name and coordinates, taken from the "bund" bundle of the starting intent,
 * and shares them as plain text through the system chooser. Latitude and longitude are read as
 * strings under "lat" and "long". The share text is built from what the views show when the button
 * is tapped.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;

public class ShareLocationActivity extends AppCompatActivity {
    TextView name, lat, longi;
    ImageView shareButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_loc);

        // If the intent has no "bund" extra, bundle is null and the getString calls below throw.
        Bundle bundle = getIntent().getBundleExtra("bund");

        name = findViewById(R.id.locName1);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionaber));
        name.setText(bundle.getString("name"));
        // A missing name key shows a fixed fallback instead of empty text.
        if (bundle.getString("name") == null) {
            name.setText("Area Name Not Found");
        }

        lat = findViewById(R.id.lat1);
        lat.setText(bundle.getString("lat"));

        longi = findViewById(R.id.longi1);
        longi.setText(bundle.getString("long"));

        shareButton = findViewById(R.id.share_loc);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    Intent i =new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nMy Location :\n\n";
                    // Puts the coordinates in a maps link as the saddr query; for example, "12.5"
                    // and "77.1" give saddr=12.5,77.1.
                    sAux = sAux+"http://maps.google.com/maps?saddr="+lat.getText().toString()+","+longi.getText().toString();
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    // The chooser lets the user pick the sending app, and a failure while starting
                    // it leaves the screen unchanged with no message.
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch(Exception e) { }
            }
        });
    }
}
