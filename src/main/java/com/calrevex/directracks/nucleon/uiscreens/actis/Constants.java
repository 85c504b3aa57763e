package com.calrevex.directracks.nucleon.uiscreens.actis;

public class Constants {

    static int traffic_flag=0;
    static double latitude=0,longitude=0;
    static String type="type";
    static int map_flag=0;

    static String phSrc="";
}
