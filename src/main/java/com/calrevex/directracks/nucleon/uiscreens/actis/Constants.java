/*
 * Mutable static state shared by the activities, chiefly the traffic and map-type toggles the map
 * screen reads and flips.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

public class Constants {

    static int traffic_flag=0;
    static double latitude=0,longitude=0;
    static String type="type";
    static int map_flag=1;

    static String phSrc="";
    static String placesUrl="https://maps.googleapis.com/maps/api/place/nearbysearch/json";
}
