/*
 * Robolectric tests that drive the watch's CallingActivity and check the effects of a call. They
 * check the messages the watch sends, the call intent the phone side starts, the AudioManager
 * speaker state and when the screen finishes. phoneCallEnds replays the system broadcasts of an
 * outgoing call that goes off-hook and then idle. Several tests also check that the watch sends
 * EndCall only once, whichever way the call ends.
 */
package bribevan.android.weardialer.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.CircularButton;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import bribevan.android.weardialer.app.activity.CallingActivity;
import bribevan.android.weardialer.app.activity.ContactActivity;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calling screen on the watch and the phone half that places and ends the call. */
public class CallTest extends WatchTestBase {

    /** Taps Alice (one number) in the watch's contacts. */
    ActivityController<CallingActivity> callAlice() {
        home();
        // The calling screen opens straight from the contact list because row 0 is Alice.
        row(start(ContactActivity.class), 0).performClick();
        return opened(CallingActivity.class);
    }

    boolean speakerphone() {
        // The phone's call intent is read from this same app context, so this reads the speaker
        // state left by the SpeakerOn and SpeakerOff messages.
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    /** What the phone's system broadcasts for an outgoing call that ends. */
    void phoneCallEnds() {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+420 601 111 111"));
        // Sent in the order the platform reports an outgoing call: first the number, then OFFHOOK,
        // then IDLE once the call is over.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        settle();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        settle();
    }

    @Test
    public void callIsDialledOnThePhoneWithSpeakerAndHangUp() {
        ActivityController<CallingActivity> calling = callAlice();
        // MakeCall carries the number as text after the path. The phone side then starts
        // ACTION_CALL with a tel: Uri of that same number, with its spaces kept.
        assertEquals(Arrays.asList("/WearDialer/MakeCall +420 601 111 111"), sent("MakeCall"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+420 601 111 111", dial.getDataString());
        // The speaker starts off and each tap toggles it and sends one message. Two taps leave it
        // off, with SpeakerOn and then SpeakerOff sent.
        assertFalse(speakerphone());
        View speaker = calling.get().findViewById(R.id.speakerCallBtn);
        speaker.performClick();
        settle();
        assertTrue(speakerphone());
        speaker.performClick();
        settle();
        assertFalse(speakerphone());
        assertEquals(Arrays.asList("/WearDialer/SpeakerOn", "/WearDialer/SpeakerOff"), sent("Speaker"));
        calling.get().findViewById(R.id.hangCallBtn).performClick();
        settle();
        // The hang-up tap finishes the screen. EndCall is checked only after the lifecycle reaches
        // destroy, and it must appear exactly once.
        assertTrue(calling.get().isFinishing());
        calling.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList("/WearDialer/EndCall"), sent("EndCall"));
    }

    @Test
    public void aCallEndedOnThePhoneClosesTheCallingScreen() {
        ActivityController<CallingActivity> calling = callAlice();
        phoneCallEnds();
        // When the phone reports the end, the message is sent with a null payload and the watch
        // screen finishes without any tap.
        assertEquals(Arrays.asList("/WearDialer/PhoneEndCall null"), sent("PhoneEndCall"));
        assertTrue(calling.get().isFinishing());
        // each phone-state broadcast replaces the receiver's call-state listener: one is left to hear a call
        ShadowLog.clear();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, ShadowLog.getLogsForTag("HD_WDPhoneCallReceiver").size());
    }

    @Test
    public void aCallEndedTwiceSendsEndCallOnce() {
        ActivityController<CallingActivity> calling = callAlice();
        calling.pause().stop(); // the user leaves the screen: the call ends
        settle();
        assertEquals(Arrays.asList("/WearDialer/EndCall"), sent("EndCall"));
        phoneCallEnds(); // then the phone reports the end
        calling.get().findViewById(R.id.hangCallBtn).performClick();
        settle();
        calling.destroy();
        // Still one EndCall: the phone's end report, the later hang-up tap and destroy add no
        // second message.
        assertEquals(Arrays.asList("/WearDialer/EndCall"), sent("EndCall"));
    }

    @Test
    public void withoutAPhoneTheFailureConfirmationShows() {
        Wearable.setPeerConnected(false);
        // With no peer connected, the watch shows a failure confirmation and finishes instead of
        // asking the phone to call.
        ActivityController<CallingActivity> calling = dial("123");
        Intent failure = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), failure.getComponent().getClassName());
        assertEquals("Phone not connected", failure.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION, failure.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        assertTrue(calling.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity()); // the phone dialled nothing
        assertEquals(Collections.emptyList(), sent("MakeCall"));
    }

    @Test
    public void ambientModeBlacksOutAndComesBack() {
        CallingActivity calling = callAlice().get();
        View secondary = calling.findViewById(R.id.phoneNumberSecondaryTv);
        // Ambient mode paints the window black and hides the secondary number line. Exiting
        // restores bg_color and the line, and the final text check shows every line back in order.
        calling.enterAmbient();
        assertEquals(Color.BLACK, ((ColorDrawable) calling.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.INVISIBLE, secondary.getVisibility());
        calling.exitAmbient();
        assertEquals(ContextCompat.getColor(app, R.color.bg_color),
                ((ColorDrawable) calling.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.VISIBLE, secondary.getVisibility());
        assertEquals("Calling…\nAlice Archer\n+420 601 111 111\nSpeaker\nEnd\n", Host.texts(calling));
    }
}
