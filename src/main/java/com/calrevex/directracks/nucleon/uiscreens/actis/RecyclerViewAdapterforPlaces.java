/*
 * Shows place rows (name, type, icon, coordinates) and behaves in one of two modes chosen by flag.
 * In mode 0, set by the two-argument constructor, tapping a card stores the row's type in
 * Constants.type and asks the hosting NearActivity to update its views and load places, so the
 * context must be a NearActivity. In mode 999, a visible route button opens RouteFindingActivity
 * from the stored current position to the row's coordinates. Listeners are attached once per
 * holder and read the holder's text views at click time, so they follow whichever row is bound.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevex.directracks.nucleon.R;

import java.util.List;

public class RecyclerViewAdapterforPlaces extends RecyclerView.Adapter<RecyclerViewAdapterforPlaces.PlaceTypeViewHolder>
{
    /**
     * A non-static inner class, so its listeners can read the adapter's flag, context, clat and
     * clong.
     */
    public class PlaceTypeViewHolder extends RecyclerView.ViewHolder
    {
        CardView cv;
        TextView placeTypeName;
        TextView placeType;
        TextView placeLat;
        TextView placeLong;
        ImageView icon,play;
        PlaceTypeViewHolder(View itemView){
            super(itemView);
            cv=itemView.findViewById(R.id.cv);
            placeTypeName=itemView.findViewById(R.id.place_name);
            play=itemView.findViewById(R.id.go);
            placeType=itemView.findViewById(R.id.place_type);
            placeLat=itemView.findViewById(R.id.place_lat);
            placeLong=itemView.findViewById(R.id.place_long);
            icon = itemView.findViewById(R.id.place_photo);
            // A flag other than 0 or 999 leaves the route button with the visibility set by the
            // layout.
            if(flag==0)
                play.setVisibility(View.INVISIBLE);
            else if(flag==999)
                play.setVisibility(View.VISIBLE);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(flag==0) {
                        // The tapped row's type text becomes the shared type that NearActivity's
                        // loadPlaces is called after.
                        Constants.type = placeType.getText().toString();
                        ((NearActivity) context).viewVisibility();
                        ((NearActivity) context).loadPlaces();
                    }
                    else if(flag==999)
                    {

                    }
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {   if(flag==0){

                    }
                else if(flag==999){
                    // Coordinates are parsed back from the text set in onBindViewHolder; for
                    // example, a latitude bound as "12.5" parses back to 12.5.
                    double lat = Double.parseDouble(placeLat.getText().toString());
                    double lng = Double.parseDouble(placeLong.getText().toString());

                    Intent route = new Intent(context,RouteFindingActivity.class);
                    Bundle latLng = new Bundle();
                    // The bundle carries the origin as clat/clong and the destination as lat/lng,
                    // and travels under the extra key "bundle".
                    latLng.putDouble("clat",clat);
                    latLng.putDouble("clong",clong);
                    latLng.putDouble("lat",lat);
                    latLng.putDouble("lng",lng);
                    route.putExtra("bundle",latLng);

                    context.startActivity(route);
                    Toast.makeText(context,placeTypeName.getText().toString()+" lat/lng: "+lat+","+lng,Toast.LENGTH_SHORT).show();
                }

                }
            });
        }


    }
    List<PlaceData> place_types;
    Context context;
    ViewGroup parent;
    private int flag;
    double clat, clong;

    @Override
    public PlaceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_palce_type, parent, false);
        PlaceTypeViewHolder pvh=new PlaceTypeViewHolder(v);
        this.parent = parent;
        return pvh;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onBindViewHolder(PlaceTypeViewHolder holder, int position)
    {

        holder.placeTypeName.setText(place_types.get(position).name);
        holder.placeType.setText(place_types.get(position).type);
        holder.icon.setImageResource(place_types.get(position).iconID);
        // Appending "" turns the double into its decimal text, which the route button later parses
        // back.
        holder.placeLat.setText(place_types.get(position).latitude+"");
        holder.placeLong.setText(place_types.get(position).longitude+"");


    }


    @Override
    public int getItemCount() {
        return place_types.size();
    }


    /**
     * The mode constructor also records the current position that the route button uses as its
     * origin.
     */
    RecyclerViewAdapterforPlaces(List<PlaceData> pt, Context c, int f, double lat, double lng){
        place_types =pt;
        context =c;
        flag=f;
        clat=lat;
        clong=lng;
    }

    /**
     * Sets mode 0 and leaves clat and clong at 0.0, which mode 0 never reads.
     */
    RecyclerViewAdapterforPlaces(List<PlaceData> pt, Context c){
        place_types =pt;
        context =c;
        flag=0;
    }


}
