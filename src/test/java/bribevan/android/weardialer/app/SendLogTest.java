/*
 * Tests the send-log button on the phone screen. In the normal path, the watch's log comes back
 * over the link and the phone uploads one body holding its device header, the watch's log and its
 * own. The upload goes under a tag that shows in the toast and on screen. Without a network or a
 * connected watch, a matching toast shows and nothing is uploaded. When the server keeps failing,
 * the upload is tried three times under one tag.
 */
package bribevan.android.weardialer.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bribevan.android.weardialer.app.activity.ConfigActivity;
import host.Host;
import host.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send log: the watch's log comes back over the link, the phone adds its own and uploads both to the log host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {
    /**
     * Toast prefix; the text after it is the new log tag.
     */
    private static final String SENT = "Log send successfully LOG TAG is ";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void sendLogUploadsTheWatchsAndThePhonesLogUnderANewTag() throws Exception {
        ConfigActivity activity = Phone.open().get();
        // A unique line written to the log, so both the watch part and the phone part can be found
        // in the upload.
        String mark = "HD_WD mark " + System.nanoTime();
        Log.d("HD_WD", mark);
        activity.findViewById(R.id.sendLogBtn).performClick();
        Phone.waitFor("the log is sent", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(SENT));
        String tag = ShadowToast.getTextOfLatestToast().substring(SENT.length());
        assertFalse(tag.isEmpty());
        assertEquals(1, Servers.uploads.size());
        String upload = Servers.uploads.get(0);
        // The request path carries the tag, and the body opens with the phone device section.
        assertTrue(upload, upload.startsWith("/bulk/YOUR_LOGGLY_TOKEN/tag/" + tag + "/\n------------------ PHONE DEVICE"));
        // The first dashed line after the Android: header splits the watch part from the phone
        // part, and the mark is looked up once in each.
        int separator = upload.indexOf("--------------", upload.indexOf("Android: "));
        String fromWatch = upload.substring(upload.indexOf(mark), separator);
        String fromPhone = upload.substring(upload.indexOf(mark, separator));
        assertTrue(fromWatch, fromWatch.contains("WearListenerService.onMessageReceived: /WearDialer/GetLogFromWatchRequest"));
        // The phone's receive message must appear only in the phone part.
        assertFalse(fromWatch.contains("data from watch received"));
        assertTrue(fromPhone, fromPhone.contains("mOnLogFromWatchReceivedReceiver data from watch received"));
        Phone.waitFor("the screen shows the tag", () -> Host.texts(activity).contains("Last log tag:\n" + tag + "\n"));
    }

    @Test
    public void withoutNetworkOrWithoutAWatchTheMatchingFailureShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, sending fails at once with the internet message.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<ConfigActivity> controller = Phone.open();
        controller.get().findViewById(R.id.sendLogBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send log failed - check internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Network restored but the watch disconnected; pause and resume let the screen pick up the
        // new link state.
        Wearable.setPeerConnected(false);
        controller.pause().resume();
        Host.pump();
        controller.get().findViewById(R.id.sendLogBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send log failed - wearable device is not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(Servers.uploads.isEmpty());
    }

    @Test
    public void aFailedUploadIsTriedThreeTimesThenReported() throws Exception {
        // Every upload is answered with 503.
        Servers.logStatus = 503;
        ConfigActivity activity = Phone.open().get();
        activity.findViewById(R.id.sendLogBtn).performClick();
        Phone.waitFor("the failure is shown", () -> "Send log failed".equals(ShadowToast.getTextOfLatestToast()));
        // Three attempts, each sent to the same path and so under the same tag.
        assertEquals(3, Servers.uploads.size());
        String path = Servers.uploads.get(0).split("\n")[0];
        assertTrue(path, path.matches("/bulk/YOUR_LOGGLY_TOKEN/tag/\\w+/"));
        for (String upload : Servers.uploads) assertTrue(upload.startsWith(path + "\n"));
        // The tag row stays invisible because no upload succeeded.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.logTagLayout).getVisibility());
    }
}
