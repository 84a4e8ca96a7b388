package com.android.billingclient.api;

/** Test hook: the user owns the given SKU (or, with null, owns nothing). */
public final class WatchPremium {
    private WatchPremium() {
    }

    public static void own(String sku) {
        BillingClient.OWNED_SKUS_FOR_TESTS.clear();
        if (sku != null) BillingClient.OWNED_SKUS_FOR_TESTS.add(sku);
    }
}
