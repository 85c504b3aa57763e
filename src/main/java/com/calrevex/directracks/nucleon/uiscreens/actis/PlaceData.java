package com.calrevex.directracks.nucleon.uiscreens.actis;

/**
 * A place type, or a found place, as RecyclerViewAdapterforPlaces shows it.
 */
public class PlaceData {
    String name, type;
    int iconID;
    double latitude, longitude;

    PlaceData(String name, String type, int iconID, double latitude, double longitude) {
        this.name = name;
        this.type = type;
        this.iconID = iconID;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
