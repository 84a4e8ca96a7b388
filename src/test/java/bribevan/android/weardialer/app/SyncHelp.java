package bribevan.android.weardialer.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import host.Host;

import static org.robolectric.Shadows.shadowOf;

/** Drives the two halves as their users would: the phone's screen, the watch's screens. */
final class SyncHelp {
    private SyncHelp() {
    }

    static ConfigActivity phone() {
        return Phone.open().get();
    }

    /** Opens a watch screen: the screen runs in the watch UI mode, the phone's parts stay as they are. */
    static <T extends Activity> T watch(Class<T> screen) {
        Configuration watchMode = new Configuration();
        watchMode.uiMode = Configuration.UI_MODE_TYPE_WATCH;
        T activity;
        try {
            activity = screen.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        activity.applyOverrideConfiguration(watchMode);
        ActivityController.of(activity).setup();
        Host.pump();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets both halves work until the condition holds; false if it never does. */
    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            Host.pump();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Until the screen shows the text (a snackbar's, say). */
    static boolean shows(Activity activity, String text) {
        return until(() -> Host.texts(activity).contains(text));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static View row(Activity watchList, int index) {
        return ((RecyclerView) watchList.findViewById(R.id.wearable_list)).getChildAt(index);
    }

    /** The user picks a contact for the favorites in the system's contact picker. */
    static void pick(ConfigActivity phone, long contactId) {
        Intent picker = new Intent(Intent.ACTION_PICK).setType(ContactsContract.Contacts.CONTENT_TYPE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.contacts";
        info.activityInfo.name = "ContactPicker";
        shadowOf(phone.getPackageManager()).addResolveInfoForIntent(picker, info);
        click(phone, R.id.pickContactButton);
        shadowOf(phone).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contactId)));
        Host.pump();
    }
}
