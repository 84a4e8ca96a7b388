package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Result: the answer of an API call, with its status. */
public interface Result {
    Status getStatus();
}
