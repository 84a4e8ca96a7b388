package bribevan.android.weardialer.app;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import host.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the phone screen: starts it as the launcher does and reads what the user sees. */
public final class Phone {
    private Phone() {
    }

    /** Opens ConfigActivity and lets the link, billing and services settle. */
    public static ActivityController<ConfigActivity> open() {
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        Host.pump();
        return controller;
    }

    /** The texts of every dialog shown so far and still showing, one dialog per entry. */
    public static List<String> dialogs() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.add(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** The showing dialog whose texts contain the given text, or null. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** Taps a button of a shown dialog as the user would. */
    public static void click(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** "action=label" of each analytics event of the category sent so far. */
    public static List<String> events(String category) {
        List<String> out = new ArrayList<>();
        synchronized (Tracker.SENT_HITS) {
            for (Map<String, String> hit : Tracker.SENT_HITS) {
                if (category.equals(hit.get("&ec"))) out.add(hit.get("&ea") + "=" + hit.get("&el"));
            }
        }
        return out;
    }

    /** Runs the main looper (without moving its clock) and the link until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Wearable.awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
