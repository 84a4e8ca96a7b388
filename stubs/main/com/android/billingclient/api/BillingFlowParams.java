// Stand-in for Google Play Billing Library's BillingFlowParams (not served): the SKU to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private String mSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) {
            mParams.mSku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
