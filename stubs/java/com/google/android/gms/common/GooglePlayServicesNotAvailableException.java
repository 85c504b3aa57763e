// Stand-in for Play services (not on this host): thrown where the real picker finds no Play services.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
