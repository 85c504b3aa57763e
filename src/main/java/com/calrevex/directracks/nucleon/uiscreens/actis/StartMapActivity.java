/*
 * Wires three buttons of the home layout so that each starts its own screen: the map, the trusted
 * contacts or the nearby places.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calrevex.directracks.nucleon.R;

/**
 * Home screen after registration: opens the map, the trusted contacts or the nearby places.
 */
public class StartMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_map);
        open(R.id.open_map, MapMainActivity.class);
        open(R.id.open_contacts, ContactsActivity.class);
        open(R.id.open_near, NearActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it. Each click starts a new launch of
     * that screen.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified with StartMapActivity.this because a plain this here would be the
                // listener, not a Context.
                startActivity(new Intent(StartMapActivity.this, screen));
            }
        });
    }
}
