package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: the token of an API that GoogleApiClient.Builder.addApi
 * takes (here only Wearable.API exists).
 */
public final class Api {
}
