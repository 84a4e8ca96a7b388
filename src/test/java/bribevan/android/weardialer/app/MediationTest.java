/*
 * Checks the cross-promotion flow that is fed by the mediation file the test server returns. The
 * first start downloads the file, stores its item count in Prefs and lists the other watch faces,
 * while faces that are installed, or whose linked app is installed, are left out. Other tests
 * count which dialogs appear over several simulated app starts. They also check that show counters
 * survive a refresh under the same campaign hash and reset under a new one, and that
 * SlidingExpirationManager fires once after repeated restarts. Downloads signal the test through a
 * Semaphore that the MediationManager callback releases.
 */
package bribevan.android.weardialer.app;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pixplicity.easyprefs.library.Prefs;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import bribevan.android.weardialer.app.model.Watchface;
import bribevan.android.weardialer.app.utils.MediationManager;
import bribevan.android.weardialer.app.utils.SlidingExpirationManager;
import host.Host;
import host.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cross-promotion from the mediation file (stubs/data/mediation.json) that the mediation host stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * Prefs key holding how many items the stored file has; the -1 default used in the checks
     * means no file has been stored yet.
     */
    private static final String ITEM_COUNT = "MEDIATION_MANAGER_MEDIATION_ITEM_COUNT_TO_READ";
    private Application app;
    /**
     * Starts with no permits; each finished download handed to a MediationManager releases one, so
     * tryAcquire blocks until a fetch completes.
     */
    private final Semaphore downloads = new Semaphore(0);

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartDownloadsAndStoresTheFileAndListsTheOtherWatchFaces() throws Exception {
        // -1 shows that no earlier run left a stored count.
        assertEquals(-1, Prefs.getInt(ITEM_COUNT, -1));
        ConfigActivity activity = Phone.open().get();
        View section = activity.findViewById(R.id.moreWatchFaceLayout);
        // waitFor pumps the looper and the link until the download has finished and the section is
        // visible.
        Phone.waitFor("the list shows", () -> section.getVisibility() == View.VISIBLE);
        assertTrue(Servers.mediationRequests >= 1);
        // The stored count is the file's three items, while the list below shows only two of them.
        assertEquals(3, Prefs.getInt(ITEM_COUNT, -1));
        ViewGroup list = activity.findViewById(R.id.moreWatchFaceDetailContainer);
        assertEquals("Flip Clock\nA flip clock for your wrist\nDownload\nWeather Face\nForecast at a glance\nDownload\n", Phone.texts(list));
        // Tapping Download opens the store page for that face's package; 300 ms of looper time
        // lets any delayed start run before the intent is read.
        list.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("https://play.google.com/store/apps/details?id=bribevan.android.flipclock",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void facesThatAreInstalledOrWhoseLinkedAppIsInstalledAreLeftOut() throws Exception {
        // Installing only the weather face's linked companion app is enough to drop that face,
        // leaving Flip Clock both listed and promoted.
        install("bribevan.android.weatherface.companion");
        MediationManager manager = downloaded();
        assertEquals(Arrays.asList("Flip Clock"), names(manager.getDataForCurrentPackage()));
        assertEquals("Flip Clock", manager.getPromotedWatchFace().getName());
        // With the flip clock itself installed, nothing is left to list or promote, yet the
        // on-sale entry still names Wear Dialer.
        install("bribevan.android.flipclock");
        assertEquals(Arrays.asList(), names(manager.getDataForCurrentPackage()));
        assertNull(manager.getPromotedWatchFace());
        assertEquals("Wear Dialer", manager.getOnSaleWatchFace().getName());
    }

    @Test
    public void promoShowsOnEveryNthStartUpToTheFilesCountAndTheSaleOnceWhileNotPremium() throws Exception {
        // Over six starts, what's new shows on the first and the promotion on starts 2 and 4; the
        // sale dialog shows at a start the test does not pin down.
        List<String> shown = titlesOverStarts(6);
        // removeIf returns true only if at least one sale dialog was shown, and it removes it, so
        // the remaining titles can be checked in order.
        assertTrue(shown.toString(), shown.removeIf(title -> title.endsWith(":Premium on sale")));
        assertEquals(Arrays.asList("1:What's new", "2:Try Flip Clock", "4:Try Flip Clock"), shown);
    }

    @Test
    @Config(qualifiers = "de")
    public void translationDialogShowsOnTheFilesStartsWhenTheLanguageIsFlagged() throws Exception {
        List<String> shown = titlesOverStarts(6);
        shown.removeIf(title -> !title.endsWith("Help us translate"));
        assertEquals(Arrays.asList("3:Help us translate"), shown);
    }

    @Test
    public void showCountsOutliveARefreshOfTheSameCampaignAndResetForANewOne() throws Exception {
        MediationManager manager = downloaded();
        // Two promo shows, one sale show and one translation show are recorded; the exceed checks
        // after the refresh show that they reach each limit.
        manager.incrementShowedPromoCounter(false);
        manager.incrementShowedPromoCounter(false);
        manager.incrementShowedOnSaleCounter(false);
        manager.incrementShowedTranslationDialogCounter(false);
        // The manager is resumed for the two refreshes below and paused again at the end of the
        // test.
        manager.onResume();
        // SPRING-1 differs from the file's spring-1 only in case, yet it still counts as the same
        // campaign, so the counters survive.
        refresh(manager, "SPRING-1");
        assertTrue(manager.isCountOfPromoShowExceed() && manager.isCountOfOnSaleShowExceed() && manager.isCountOfTranslationDialogExceed());
        // A different hash is a new campaign, and every exceed flag falls back to false.
        refresh(manager, "summer-2");
        assertFalse(manager.isCountOfPromoShowExceed() || manager.isCountOfOnSaleShowExceed() || manager.isCountOfTranslationDialogExceed());
        manager.onPause();
    }

    @Test
    public void restartingTheExpiryCheckKeepsOnePollAndOneExpiry() {
        // A one-second sliding window stored under a test key and value.
        SlidingExpirationManager expiry = new SlidingExpirationManager(app, "TEST_KEY", "TEST_VALUE", 1, SlidingExpirationManager.SECOND);
        List<SlidingExpirationManager> expired = new ArrayList<>();
        expiry.setOnExpiredListener(expired::add);
        try {
            // Three restarts in a row must still leave one pending check, or each one would report
            // its own expiry.
            for (int i = 0; i < 3; i++) expiry.slideExpirationAndRestartExpirationCheck();
            // Joda time moves five seconds ahead while the looper runs three; finally restores
            // system time so later tests see real time.
            DateTimeUtils.setCurrentMillisOffset(5000); // the window has run out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertEquals(1, expired.size());
    }

    /** Starts the app n times (one app start each), and gives "start:title" of each dialog a start shows. */
    private List<String> titlesOverStarts(int starts) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int start = 1; start <= starts; start++) {
            // From the second pass on, the app start counter is raised before the screen opens, so
            // each pass counts as a new app start.
            if (start > 1) App.getInstance().incrementAppStartCounter();
            // Dialogs recorded before this start are skipped, so only the ones this start shows
            // are collected.
            int before = ShadowDialog.getShownDialogs().size();
            ActivityController<ConfigActivity> controller = Phone.open();
            if (start == 1) {
                // On the first start the file must be stored before its dialogs can be judged.
                Phone.waitFor("the file is stored", () -> Prefs.getInt(ITEM_COUNT, -1) == 3);
                Host.pump(); // a second fetch, from the resumed manager's expiry check, may still be on its way
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog d : dialogs.subList(before, dialogs.size())) {
                // Keeps only the first text line of each dialog, its title, prefixed with the
                // start number, for example 2:Try Flip Clock.
                shown.add(start + ":" + Phone.texts(d.getWindow().getDecorView()).split("\n")[0]);
            }
            // Tearing the screen down keeps a single ConfigActivity alive across the starts.
            controller.pause().stop().destroy();
        }
        return shown;
    }

    private MediationManager downloaded() throws Exception {
        MediationManager manager = new MediationManager(app, downloads::release);
        // The constructor's download releases the permit; ten seconds bound the wait.
        assertTrue(downloads.tryAcquire(10, TimeUnit.SECONDS));
        return manager;
    }

    /** Serves the file under another campaign hash and lets the manager's refresh fetch it. */
    private void refresh(MediationManager manager, String hash) throws Exception {
        // Writes a copy of the stub file into target/ with spring-1 replaced by the given hash,
        // and points the server at that copy.
        File file = new File("target/mediation-" + hash + ".json");
        String json = new String(Files.readAllBytes(new File("stubs/data/mediation.json").toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), json.replace("spring-1", hash).getBytes(StandardCharsets.UTF_8));
        Servers.mediationFile = file;
        manager.clear();
        // Waits for the fetch that follows clear() to release its permit.
        assertTrue(downloads.tryAcquire(10, TimeUnit.SECONDS));
    }

    private void install(String packageName) {
        // A PackageInfo with matching package names is enough for the package manager shadow to
        // report the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<String> names(List<Watchface> faces) {
        List<String> names = new ArrayList<>();
        for (Watchface face : faces) names.add(face.getName());
        return names;
    }
}
