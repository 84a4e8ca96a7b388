// Stand-in for Google Play Billing Library's com.android.billingclient.api.BillingClient (not served).
// There is no Play Store here, so it always answers unpaid: no purchase is owned, and a purchase flow
// ends without one (ITEM_UNAVAILABLE). Answers come asynchronously on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String TAG = "Billing-stub";

    /**
     * SKUs that count as owned. Main code never writes it; only tests (package
     * com.android.billingclient.api) may add to it.
     */
    static final List<String> OWNED_SKUS_FOR_TESTS = new ArrayList<>();

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;
    private boolean mClosed;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mClosed) {
                    mReady = true;
                    Log.d(TAG, "billing set up");
                    listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
                }
            }
        });
    }

    public void endConnection() {
        mClosed = true;
        mReady = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, purchases);
        }
        for (String sku : OWNED_SKUS_FOR_TESTS) {
            purchases.add(new Purchase(sku));
        }
        Log.d(TAG, "queryPurchases " + skuType + " owned: " + OWNED_SKUS_FOR_TESTS);
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    /**
     * Starts the flow; its end reaches the PurchasesUpdatedListener later, always without a purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final int answer = OWNED_SKUS_FOR_TESTS.contains(params.getSku())
                ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.ITEM_UNAVAILABLE;
        Log.d(TAG, "launchBillingFlow " + params.getSku() + " ends with " + answer);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReady) {
                    mListener.onPurchasesUpdated(new BillingResult(answer), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
