package com.android.billingclient.api;

/** Test hook: marks the premium upgrade owned (or not) in the billing stand-in. */
public final class PaidForTests {
    private PaidForTests() {
    }

    public static void set(boolean paid) {
        BillingClient.OWNED_SKUS_FOR_TESTS.clear();
        if (paid) BillingClient.OWNED_SKUS_FOR_TESTS.add(bribevan.android.weardialer.shared.Const.SKU_PREMIUM_UPGRADE);
    }
}
