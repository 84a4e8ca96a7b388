package bribevan.android.weardialer.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.shared.Const;

import java.util.List;

/**
 * Phone screen with a banner ad and the premium upgrade. Premium comes from billing alone: the
 * owned purchases are asked for once billing is set up and again after every purchase flow, and
 * the answer goes to onPremiumFeaturesStateChange. Ads show only while premium is off.
 */
public abstract class BaseAdActivity extends BaseConfigActivity implements PurchasesUpdatedListener {

    private static final String LOG_TAG = "HD_WD";

    private BillingClient mBillingClient;

    protected abstract AdView getAdView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(LOG_TAG, "BaseAdActivity.onBillingSetupFinished responseCode:" + billingResult.getResponseCode());
                checkPremiumPurchase();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG_TAG, "BaseAdActivity.onBillingServiceDisconnected");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    // ads ---------------------------------------------------------------------------------------------------

    /**
     * Loads the banner and shows it if ads are enabled. contentView is the screen's content; the
     * layout gives the banner its own room below it, so the content takes that room over by itself
     * while the banner is gone.
     */
    protected void initAds(View contentView) {
        getAdView().loadAd(new AdRequest.Builder().build());
        showAdView(true);
    }

    /**
     * Shows the ad only while ads are enabled (not premium); hiding always works.
     */
    protected void showAdView(boolean show) {
        boolean visible = show && Prefs.getBoolean(Const.KEY_ADS_ARE_ENABLED, Const.DEFAULT_ADS_ARE_ENABLED);
        getAdView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setAdsState(boolean adsEnabled) {
        Prefs.putBoolean(Const.KEY_ADS_ARE_ENABLED, adsEnabled);
        showAdView(adsEnabled);
    }

    // billing -----------------------------------------------------------------------------------------------

    protected void onPremiumContentUpgradeButtonClicked() {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(Const.SKU_PREMIUM_UPGRADE).build();
        BillingResult result = mBillingClient.launchBillingFlow(this, params);
        Log.d(LOG_TAG, "BaseAdActivity.launchBillingFlow responseCode:" + result.getResponseCode());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        Log.d(LOG_TAG, "BaseAdActivity.onPurchasesUpdated responseCode:" + responseCode);
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            showMessage("Purchase canceled");
        } else if (responseCode != BillingClient.BillingResponseCode.OK
                && responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            showMessage("Purchase failed");
        }
        checkPremiumPurchase();
    }

    /**
     * Asks billing for the owned purchases and reports whether the premium upgrade is among them.
     */
    private void checkPremiumPurchase() {
        boolean isPremium = false;
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : result.getPurchasesList()) {
                if (Const.SKU_PREMIUM_UPGRADE.equals(purchase.getSku())) {
                    isPremium = true;
                }
            }
        }
        Log.d(LOG_TAG, "BaseAdActivity.checkPremiumPurchase isPremium:" + isPremium);
        onPremiumFeaturesStateChange(isPremium);
    }
}
