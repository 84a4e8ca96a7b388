/*
 * Runs the watch's in-call screen. It decodes a ContactItem from the "DATA_EXTRA" JSON extra,
 * waits for the WatchViewStub to inflate its layout, then shows the name, number and photo and
 * plays the button and pulsing-text animations. The phone is asked to dial with "ACTION_MAKE_CALL"
 * only after initViews has set isLoaded and onResume has set isActivityVisible, and
 * isAnimationShown allows that request once per instance. The hang button, a
 * "PHONE_ACTION_END_CALL" broadcast and onStop all lead to endCall, where endCallCalled allows a
 * single "ACTION_END_CALL". Ambient mode swaps colors and scales the buttons away, and the speaker
 * button toggles a state seeded from config.
 */
package bribevan.android.weardialer.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.CircularButton;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.ui.RippleBackground;
import bribevan.android.weardialer.app.util.Utils;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.util.Util;

import java.io.File;

public class CallingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mContactNoImageIv;
    private CircularButton mHangCallBtn;
    private CircularButton mSpeakerCallBtn;
    /**
     * Set in initViews once the views have listeners and the contact is filled in; it is one of
     * the three gates checked by startAnimations.
     */
    private boolean isLoaded=false;
    /**
     * Set in onResume; startAnimations needs it so the animations and the call request start only
     * while the screen is in front.
     */
    private boolean isActivityVisible=false;
    /**
     * Makes the body of startAnimations run at most once, so repeated onResume calls neither
     * replay the intro nor dial again.
     */
    private boolean isAnimationShown=false;
    /**
     * Keeps runFailedConfirmationActivity from starting the failure screen more than once.
     */
    private boolean isMessageShown;
    private TextView mNameTv;
    private TextView mCallingTv;
    private TextView mPhoneNumberSecondaryTv;
    private ImageView mContactImageIv;
    private View mBottomBarView;
    private ContactItem mContactItem;
    /**
     * endCall can be reached from the hang button, the end-call broadcast and onStop; this flag
     * limits the phone to one "ACTION_END_CALL".
     */
    private boolean endCallCalled;
    /**
     * Seeded from ConfigManager in onInflated and flipped on each speaker tap; it picks the icon,
     * the tint and which speaker message is sent.
     */
    private boolean isSpeakerOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        setAmbientEnabled();
        // Only the failure branch acts: it replaces this screen with the failure confirmation.
        checkIfWearableConnected(new ConnectionCallback() {
            @Override
            public void success(String nodeName) {

            }

            @Override
            public void failed(String message) {
                // runOnUiThread keeps the activity start and finish on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean canRun = true;
                        if (Util.isEmulator()) {
                        }
                        if (canRun) {
                            runFailedConfirmationActivity();
                        }
                    }
                });
            }
        });

        // Field initializers run before onCreate, so mEndCallReceiver is already set here;
        // onDestroy unregisters it.
        if (mEndCallReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("PHONE_ACTION_END_CALL");
            registerReceiver(mEndCallReceiver, intentFilter);
        }
        checkPhoneConnected();

        // A decoding error is only logged and leaves mContactItem null; fillContact then fills
        // nothing and makeCall logs instead of dialing.
        if (getIntent() != null) {
            if (getIntent().hasExtra("DATA_EXTRA")) {
                try {
                    String json = getIntent().getStringExtra("DATA_EXTRA");
                    mContactItem = getGson().fromJson(json, ContactItem.class);
                } catch (Exception ex) {
                    Log.e("HD_WD", "CallingActivity>onCreate DeSerialization error: " + ex.getMessage());
                }
            }
        }

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The stub inflates its round or square layout later, so every view field stays null until
        // this callback; this is why handleAmbient checks each view for null.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mHangCallBtn = (CircularButton) stub.findViewById(R.id.hangCallBtn);
                mSpeakerCallBtn = (CircularButton) stub.findViewById(R.id.speakerCallBtn);
                mCallingTv = (TextView) stub.findViewById(R.id.callingTv);
                mNameTv = (TextView) stub.findViewById(R.id.nameTv);
                mPhoneNumberSecondaryTv = (TextView) stub.findViewById(R.id.phoneNumberSecondaryTv);
                mContactNoImageIv = (ImageView) stub.findViewById(R.id.contactNoImageIv);
                mContactImageIv = (ImageView) stub.findViewById(R.id.contactImageIv);
                mBottomBarView = stub.findViewById(R.id.bottomBarView);
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig2));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig3));
                for (int i=0;i<mRippleList.size();i++) {
                    RippleBackground rippleBackground = mRippleList.get(i);
                    // Without a theme, the ripples keep the color set in the layout.
                    if (mSelectedThemeItem != null) rippleBackground.setRippleColor(mSelectedThemeItem.getRipple());
                }
                // onInflated seeds the speaker state from config and sets the speaker icon without
                // notifying the phone.
                onInflated();
            }
        });
    }

    /**
     * In ambient mode the backgrounds go black, the buttons scale out, the pulsing text stops, the
     * photo is hidden and name anti-aliasing is turned off. In interactive mode the theme colors
     * are used, falling back to the resource colors. The white text color is kept in ambient.
     */
    private void handleAmbient(boolean isAmbient) {
        int textColor=Color.WHITE;
        if (!isAmbient) {
            if (mSelectedThemeItem != null) {
                textColor = mSelectedThemeItem.getTextPrimary();
            } else {
                textColor = ContextCompat.getColor(getApplicationContext(), R.color.text_primary_color);
            }
        }
        int bottomBarColor=Color.BLACK;
        if (!isAmbient) {
            if (mSelectedThemeItem != null) {
                bottomBarColor = mSelectedThemeItem.getBgDark();
            } else {
                bottomBarColor = ContextCompat.getColor(getApplicationContext(), R.color.call_bottom_color);
            }
        }
        int bgColor=Color.BLACK;
        if (!isAmbient) {
            if (mSelectedThemeItem != null) {
                bgColor = mSelectedThemeItem.getBg();
            } else {
                bgColor = ContextCompat.getColor(getApplicationContext(), R.color.bg_color);
            }
        }
        int noImageColor=Color.BLACK;
        if (isAmbient) {
            noImageColor = ContextCompat.getColor(getApplicationContext(), R.color.ambient_color_no_image_color);
        } else {
            if (mSelectedThemeItem != null) {
                noImageColor = mSelectedThemeItem.getTextPrimary();
            } else {
                noImageColor = ContextCompat.getColor(getApplicationContext(), R.color.text_primary_color);
            }
        }

        // The buttons are scaled rather than hidden; fillAfter holds them at scale 0 in ambient
        // and at full size again on exit.
        if (mHangCallBtn != null && mSpeakerCallBtn != null) {

            if (!isAmbient) {
                handleButtonInAnimation(mSpeakerCallBtn);
                handleButtonInAnimation(mHangCallBtn);
            } else {
                handleButtonOutAnimation(mSpeakerCallBtn);
                handleButtonOutAnimation(mHangCallBtn);
            }


        }

        if (mNameTv != null) {
            mNameTv.setTextColor(textColor);
            mNameTv.getPaint().setAntiAlias(!isAmbient);
        }
        if (mBottomBarView != null) mBottomBarView.setBackgroundColor(bottomBarColor);
        // The number line is shown only in interactive mode when a calling name exists, since
        // otherwise fillContact puts the number in the name line.
        if (mPhoneNumberSecondaryTv != null) {
            if (!isAmbient) {
                if (mContactItem != null) {
                    if (!TextUtils.isEmpty(mContactItem.getCallingName())) {
                        mPhoneNumberSecondaryTv.setVisibility(View.VISIBLE);
                    } else {
                        mPhoneNumberSecondaryTv.setVisibility(View.INVISIBLE);
                    }
                } else mPhoneNumberSecondaryTv.setVisibility(View.INVISIBLE);
            } else mPhoneNumberSecondaryTv.setVisibility(View.INVISIBLE);
        }
        boolean showPhoto=false;
        // As in fillContact, the photo shows only once it has loaded (images on, load succeeded).
        if (mContactItem != null && mContactItem.hasContactImage() && !TextUtils.isEmpty(mContactItem.getContactImageFileName())
                && mContactImageIv != null && mContactImageIv.getDrawable() != null) {
            if (!isAmbient) showPhoto=true;
        }
        if (mContactImageIv != null) mContactImageIv.setVisibility(showPhoto ? View.VISIBLE:View.GONE);
        if (mContactNoImageIv != null) {
            // Tints the placeholder icon in place: the ambient color in ambient mode and the theme
            // or resource text color otherwise.
            Drawable drawableNoImage=DrawableCompat.wrap(mContactNoImageIv.getDrawable());
            DrawableCompat.setTint(drawableNoImage, noImageColor);
        }

        getWindow().getDecorView().setBackgroundColor(bgColor);
        // Leaving ambient mode restarts the pulsing "calling" text that entering ambient mode
        // cleared.
        if (mCallingTv != null) {
            if (!isAmbient) {
                handleCallingAnimation();
            } else {
                stopCallingAnimation();
            }
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Log.d("HD_WD", "CallingActivity>onEnterAmbient()");
        handleAmbient(true);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Log.d("HD_WD", "CallingActivity>onExitAmbient()");
        handleAmbient(false);
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        Log.d("HD_WD", "CallingActivity>onUpdateAmbient()");
    }

    /**
     * Lets the phone-side service close this screen; it takes the same path as pressing the hang
     * button.
     */
    private BroadcastReceiver mEndCallReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("HD_WD", "EndCallReceiver data from service received");
            handleCallHang();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEndCallReceiver != null) unregisterReceiver(mEndCallReceiver);
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        // Passing false updates only the icon and tint, so opening the screen sends no speaker
        // message to the phone.
        isSpeakerOn = ConfigManager.getInstance().isSpeakerAlwaysOn();
        handleSpeakerOn(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // With this flag set, startAnimations can fire if onResume has already run.
        isLoaded = true;
        mSpeakerCallBtn.setOnClickListener(this);
        mHangCallBtn.setOnClickListener(this);
        fillContact();
        // startAnimations is called both here and in onResume. For example, onResume runs first
        // with isLoaded false and does nothing; later the layout inflates, initViews runs, and
        // this call starts the animations and the call.
        startAnimations();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (mSelectedThemeItem != null) {
            // THEME_ORANGE colors the speaker button with textSecondary instead of the avatar color.
            if (mSelectedThemeItem.getId() == Const.THEME_ORANGE) {
                // THEME_ORANGE colors the speaker button with textSecondary; every other theme
                // uses the avatar color.
                mSpeakerCallBtn.setColor(mSelectedThemeItem.getTextSecondary());
            } else {
                mSpeakerCallBtn.setColor(mSelectedThemeItem.getAvatar());
            }
            mBottomBarView.setBackgroundColor(mSelectedThemeItem.getBgDark());
            mPhoneNumberSecondaryTv.setTextColor(mSelectedThemeItem.getTextSecondary());
            mNameTv.setTextColor(mSelectedThemeItem.getTextPrimary());
            mCallingTv.setTextColor(mSelectedThemeItem.getAccent());

            Drawable drawableNoImage= DrawableCompat.wrap(mContactNoImageIv.getDrawable());
            DrawableCompat.setTint(drawableNoImage, mSelectedThemeItem.getTextPrimary());
            // Re-applies the text color to the speaker icon while the speaker is off.
            handleTintColorSpeaker();
        }
    }

    /**
     * With a calling name, the name goes on the main line and the formatted number below it;
     * without one, the formatted number takes the main line. The placeholder is shown first and
     * the photo appears only when Picasso's onSuccess fires. On error the placeholder stays.
     */
    private void fillContact() {
        if (mContactItem != null) {
            mPhoneNumberSecondaryTv.setVisibility(View.GONE);
            mContactImageIv.setVisibility(View.GONE);
            mContactNoImageIv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mContactItem.getCallingName())) {
                mPhoneNumberSecondaryTv.setVisibility(View.VISIBLE);
                mNameTv.setText(mContactItem.getCallingName());
                mPhoneNumberSecondaryTv.setText(Utils.getFormattedPhoneNumber(mContactItem.getDialedNumber()));
            } else {
                mNameTv.setText(Utils.getFormattedPhoneNumber(mContactItem.getDialedNumber()));
            }
            String fileName=mContactItem.getContactImageFileName();
            if (mContactItem.hasContactImage() && !TextUtils.isEmpty(fileName) && ConfigManager.getInstance().isImagesOn()) {
                mContactNoImageIv.setVisibility(View.VISIBLE);

                // 400x400 is the starting size; the display metrics replace it with a square of
                // the screen width, so a 320 px wide screen loads a 320x320 image.
                int sizeW=400;
                int sizeH=400;
                DisplayMetrics metrics=new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (metrics != null) {
                    // square image sized to the screen width
                    sizeW = metrics.widthPixels;
                    sizeH = metrics.widthPixels;
                }
                Picasso.with(getApplicationContext())
                        .load(new File(fileName))
                        .resize(sizeW, sizeH)
                        .into(mContactImageIv, new Callback() {
                            @Override
                            public void onSuccess() {
                                mContactImageIv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {}
                        });

            } else {
                mContactNoImageIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        startAnimations();
    }

    private void startAnimations() {
        // All three conditions are needed: views bound, activity resumed and nothing shown yet.
        if (isLoaded && isActivityVisible && !isAnimationShown) {

            handleButtonInAnimation(mSpeakerCallBtn);
            handleButtonInAnimation(mHangCallBtn);
            handleCallingAnimation();
            isAnimationShown = true;

            // makeCall is called only from here, so the dial request is tied to the one-time
            // intro.
            makeCall();

        }
    }

    private void makeCall() {
        Log.d("HD_WD", "CallingActivity>makeCall()");
        if (mContactItem != null) {
            Log.d("HD_WD", "CallingActivity>makeCall() sendMessage");
            // The dialed number is sent as the payload; a null contact sends nothing.
            sendMessage("ACTION_MAKE_CALL", mContactItem.getDialedNumber());
        } else Log.d("HD_WD", "CallingActivity>makeCall() mContactItem is empty");
    }

    private void endCall() {
        Log.d("HD_WD", "CallingActivity>endCall() endCallCalled:" + endCallCalled);
        if (!endCallCalled) {
            // The flag is set after sending, so later triggers such as onStop after a hang-up only
            // log.
            sendMessage("ACTION_END_CALL");
            endCallCalled = true;
        }
    }

    private void runFailedConfirmationActivity() {
        if (!isMessageShown) {
            isMessageShown = true;
            // Shows the failure animation with the calling_failure text, then closes this screen.
            Intent intent = new Intent(CallingActivity.this, ConfirmationActivity.class);
            intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
            intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.calling_failure));
            startActivity(intent);
            finish();
        }
    }

    private void handleButtonInAnimation(CircularButton btn) {
        // Grows the button from 0 to full size around its center over 400 ms, after a 400 ms
        // delay, with an overshoot; fillAfter keeps the final size.
        ScaleAnimation scaleAnimation=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setStartOffset(400);
        btn.startAnimation(scaleAnimation);
    }

    private void handleButtonOutAnimation(CircularButton btn) {
        // The reverse of the grow animation, with no delay and an anticipate curve; fillAfter
        // leaves the button drawn at scale 0.
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        scaleAnimation.setFillAfter(true);
        btn.startAnimation(scaleAnimation);
    }

    private void handleCallingAnimation(){
        // Fades from 1.0 to 0.3 alpha in 1 s and back again, repeating without end, so one full
        // pulse takes 2 s.
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        mCallingTv.setAnimation(alphaAnimation);
    }

    private void stopCallingAnimation() {
        // Stops the pulse started by handleCallingAnimation.
        mCallingTv.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hangCallBtn:
                handleCallHang();
                break;
            case R.id.speakerCallBtn:
                handleSpeakerOn(true);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("HD_WD", "CallingActivity>onStop()");
        // Leaving the screen for any reason ends the call, unless endCallCalled shows it was
        // already ended.
        endCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HD_WD", "CallingActivity>onPause()");
    }

    private void handleCallHang() {
        // The buttons shrink for 400 ms and finish follows after 500 ms, so the animation
        // completes; the end-call message is sent at once, not after the delay.
        handleButtonOutAnimation(mSpeakerCallBtn);
        handleButtonOutAnimation(mHangCallBtn);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
        endCall();
    }

    private void handleSpeakerOn(boolean withConfigUpdate) {
        // true means a user tap: the state is flipped and the matching speaker message goes to the
        // phone. false only redraws the icon.
        if (withConfigUpdate) isSpeakerOn = !isSpeakerOn;
        int id=isSpeakerOn ? R.drawable.ic_speaker_w:R.drawable.ic_speaker;
        if (id > 0) {
            mSpeakerCallBtn.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), id));
            handleTintColorSpeaker();
        }

        if (withConfigUpdate) {
            if (isSpeakerOn) sendMessage("ACTION_SPEAKER_ON");
            else sendMessage("ACTION_SPEAKER_OFF");
        }
    }

    private void handleTintColorSpeaker() {
        // Only the off icon (ic_speaker) is tinted with the theme text color; the on icon
        // (ic_speaker_w) keeps its own colors.
        if (!isSpeakerOn && mSelectedThemeItem != null) {
            Drawable drawableSpeaker = DrawableCompat.wrap(mSpeakerCallBtn.getImageDrawable());
            DrawableCompat.setTint(drawableSpeaker, mSelectedThemeItem.getTextPrimary());
        }
    }
}
