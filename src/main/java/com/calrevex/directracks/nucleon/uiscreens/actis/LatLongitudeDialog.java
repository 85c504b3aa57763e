/*
 * Shows one line of text in a dialog with no title bar, and its cancel button closes the dialog.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;

/**
 * Dialog showing the map centre's coordinates.
 */
public class LatLongitudeDialog extends Dialog {
    public Activity activity;
    /**
     * Kept until onCreate because the layout's views do not exist before then; it is set into
     * R.id.latlong as it was given.
     */
    String text;

    public LatLongitudeDialog(Activity activity, String text) {
        super(activity);
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lat_long_dialog);
        ((TextView) findViewById(R.id.latlong)).setText(text);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
