// Stand-in for Play services (not on this host): thrown where the real picker needs them repaired.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
