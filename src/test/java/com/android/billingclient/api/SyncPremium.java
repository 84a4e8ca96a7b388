package com.android.billingclient.api;

/** Test hook: marks the premium SKU owned (or not) in the billing stand-in. */
public final class SyncPremium {
    public static void owned(boolean owned) {
        BillingClient.OWNED_SKUS_FOR_TESTS.clear();
        if (owned) BillingClient.OWNED_SKUS_FOR_TESTS.add(bribevan.android.weardialer.shared.Const.SKU_PREMIUM_UPGRADE);
    }
}
