/*
 * The host's part of a run or test (what Android itself does around the app), for runs and tests
 * only: loads the stand-in contacts and call log, starts the local server stand-ins, grants the
 * manifest's permissions as a user would, creates the app's listener services (as Android does
 * when data arrives), hands each recorded startService intent to its live service, and lets the
 * main looper and the stand-in link run until all is delivered.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.app.util.ThemeManager;
import bribevan.android.weardialer.app.utils.ActionManager;
import bribevan.android.weardialer.app.utils.MediationManager;
import bribevan.android.weardialer.app.utils.SncContactManager;
import bribevan.android.weardialer.shared.util.ContactManager;
import bribevan.android.weardialer.shared.util.TLManager;
import bribevan.android.weardialer.app.service.WearListenerService;
import pl.tajchert.exceptionwear.ExceptionDataListenerService;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    private Host() {
    }

    /** The app's singletons, which a new process (each run or test) starts without. */
    private static final Class<?>[] SINGLETONS = {ContactManager.class, TLManager.class, ConfigManager.class,
            ThemeManager.class, SncWearContactManager.class, ActionManager.class, MediationManager.class,
            SncContactManager.class};

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> singleton : SINGLETONS) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the device clock (what DateUtils and the framework read) shows the host's real time
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Wearable.setPeerConnected(true);
        Field owned = BillingClient.class.getDeclaredField("OWNED_SKUS_FOR_TESTS");  // each run starts unpaid
        owned.setAccessible(true);
        ((java.util.List<?>) owned.get(null)).clear();
        Tracker.SENT_HITS.clear();
        Crashlytics.LOGGED_EXCEPTIONS.clear();
        Servers.uploads.clear();
        Servers.logStatus = 200;
        Servers.mediationRequests = 0;
        Servers.mediationFile = new File("stubs/data/mediation.json");
        PhoneProvider.install(new File("stubs/data/phone.json"));
        Servers.start();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        services.clear();
        services.put(CompanionListenerService.class, Robolectric.buildService(CompanionListenerService.class).create());
        services.put(WearListenerService.class, Robolectric.buildService(WearListenerService.class).create());
        services.put(ExceptionDataListenerService.class, Robolectric.buildService(ExceptionDataListenerService.class).create());
    }

    /** Runs the main looper, the link's deliveries and the started services until nothing is left. */
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 200; round++) {
            boolean busy = Wearable.awaitIdle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                ServiceController<? extends Service> service = services.get(classOf(intent));
                if (service != null) service.withIntent(intent).startCommand(0, round);
            }
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!busy && round > 5) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            return null;
        }
    }

    /** The texts of the visible screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
