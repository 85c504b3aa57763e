/*
 * Shows a title-less dialog that lists nearby places handed in by the caller, or a "no place" text
 * when that list is empty. The constructor only stores the activity, the list and the current
 * coordinates. onCreate inflates the layout and makes the cancel button dismiss the dialog. It
 * then passes the list, the activity and the coordinates to RecyclerViewAdapterforPlaces in mode
 * 999.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;

import java.util.List;

public class NearPlaceDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    public Dialog dialog;
    TextView noPlaceText;
    public Button yes,cancelButton;

    private RecyclerView recyclerView;
    List<PlaceData> placeFound;

    double lat = 0.0, lng = 0.0;
    String title;
    public NearPlaceDialog(Activity activity, List<PlaceData> placeFound, double lat, double lng) {
        super(activity);
        this.activity = activity;
        this.placeFound=placeFound;
        this.lat=lat;
        this.lng=lng;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because window features
        // can't change once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.near_places_dialog);
        noPlaceText=findViewById(R.id.noplace);
        noPlaceText.setVisibility(View.VISIBLE);
        cancelButton=findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty list leaves the no-place text visible and never looks up or fills the
        // RecyclerView.
        if(this.placeFound.size()==0){

        }
        else{
            noPlaceText.setVisibility(View.INVISIBLE);
            recyclerView = findViewById(R.id.rv1);
            LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());
            recyclerView.setLayoutManager(llm);
                // Mode 999 shows each row's route button, and tapping it starts route finding from
                // lat/lng to that row's coordinates.
                RecyclerViewAdapterforPlaces adapter = new RecyclerViewAdapterforPlaces(placeFound,activity,999,lat,lng);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
