package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the reason a GoogleApiClient could not
 * connect). The in-process data layer stand-in always connects, so none is ever made; the project
 * only names the type in its OnConnectionFailedListener callbacks.
 */
public class ConnectionResult {
}
