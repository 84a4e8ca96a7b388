package com.android.billingclient.api;

import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.Phone;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.shared.Const;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Premium comes from billing alone. The purchase is marked owned here, in billing's package,
 * through the stand-in's test hook; nothing else can make the app premium.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Controls that must be disabled while unpaid and enabled once paid; each resource entry name
     * serves as the assertion message, so a failure names the control.
     */
    private static final int[] PREMIUM_CONTROLS = {R.id.pickContactButton, R.id.languageSpinner, R.id.speakerAlwaysOnSwitch,
            R.id.synchronizePhotoSwitch, R.id.languageEnableTranslationSwitch, R.id.theme1Icon, R.id.theme4Icon, R.id.recentHistorySpinner};
    /**
     * A copy-on-write list, so the listener can append while the test thread polls it in waitFor.
     */
    private final List<String> toWatch = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Must run before the listener is set: Host.start nulls ConfigManager's instance, so the
        // getInstance below attaches to the new singleton rather than to one that is about to be
        // discarded.
        Host.start();
        ConfigManager.getInstance().setOnConfigChangedListener((keys, payload) -> {
            if (keys.contains(Const.KEY_CONFIG_PREMIUM_UNLOCKED)) toWatch.add("premium=" + ConfigManager.getInstance().isPremiumUnlocked());
        });
    }

    @Test
    public void unlockAsksBillingWhichAnswersUnpaid() throws Exception {
        ConfigActivity activity = Phone.open().get();
        // Drops any premium notice raised while the activity opened, so only the answer to the
        // click is counted.
        toWatch.clear();
        activity.findViewById(R.id.unlockPremiumButton).performClick();
        Phone.waitFor("the answer reaches the watch", () -> !toWatch.isEmpty());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertEquals("[premium=false]", toWatch.toString());
        for (int id : PREMIUM_CONTROLS) assertFalse(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlockPremiumButton).getVisibility());
    }

    @Test
    public void ownedPurchaseEnablesPremiumHidesTheBannerAndTellsTheWatch() throws Exception {
        // Marked owned before the activity opens; setUp's Host.start cleared the list, so only
        // this test runs paid.
        BillingClient.OWNED_SKUS_FOR_TESTS.add(Const.SKU_PREMIUM_UPGRADE);
        ConfigActivity activity = Phone.open().get();
        Phone.waitFor("the answer reaches the watch", () -> !toWatch.isEmpty());
        assertEquals("[premium=true]", toWatch.toString());
        for (int id : PREMIUM_CONTROLS) assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.unlockPremiumButton).getVisibility());
        assertTrue(ConfigManager.getInstance().isPremiumUnlocked());
        // Choosing a second theme is a premium action; the recorded CONFIG_CHANGED event shows
        // that it went through.
        activity.findViewById(R.id.theme2Icon).performClick();
        assertTrue(Phone.events("CONFIG_CHANGED").contains("KEY_CONFIG_SELECTED_THEMES=theme_2"));

        // Waits until the stored mediation data reports three items, so that the reopen below runs
        // with that file in place before the check that no sale offer appears.
        Phone.waitFor("the mediation file is stored", () -> Prefs.getInt("MEDIATION_MANAGER_MEDIATION_ITEM_COUNT_TO_READ", 0) == 3);
        Phone.open();
        assertNull("no sale offer for a premium user", Phone.dialog("Premium on sale"));
    }
}
