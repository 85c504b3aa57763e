/*
 * Asks a yes-or-no question in a dialog with no title bar. Yes starts RouteFindingActivity with
 * the given Bundle under the "bundle" extra and then closes the dialog; cancel only closes it.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calrevex.directracks.nucleon.R;

/**
 * Asks whether to find a route; latLng holds the start (clat, clong) and the destination (lat, lng).
 */
public class NavigateDialog extends Dialog {
    public Activity activity;
    /**
     * Passed on as it is; this dialog never reads its keys, and RouteFindingActivity reads clat,
     * clong, lat and lng from it.
     */
    Bundle latLng;

    public NavigateDialog(Activity activity, Bundle latLng) {
        super(activity);
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigate_dialog);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the stored activity, so the route screen is started from that
                // activity rather than from the dialog.
                Intent route = new Intent(activity, RouteFindingActivity.class);
                route.putExtra("bundle", latLng);
                activity.startActivity(route);
                // Dismissed only after the start is requested, so a tap on yes both launches the
                // route and closes the question.
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
