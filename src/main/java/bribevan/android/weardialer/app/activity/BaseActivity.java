/*
 * Shared base of the app's screens, which acts by the device it runs on. On a phone it sends
 * analytics for pages and clicks. On a watch it applies the phone's chosen theme and locale when
 * created, and listens for config and contact-sync callbacks only between onResume and onPause.
 * Requests to the phone go through a lazily built wearable helper: messages and connection
 * callbacks wait in lists until the next node check answers, then are sent or dropped together. A
 * config change restarts the screen, or hands the restart up through each opener that started it
 * for a result.
 */
package bribevan.android.weardialer.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircularButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.gson.Gson;

import bribevan.android.weardialer.app.App;
import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.model.ThemeItem;
import bribevan.android.weardialer.app.ui.RippleBackground;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.app.util.ThemeManager;
import bribevan.android.weardialer.app.util.Utils;
import bribevan.android.weardialer.app.utils.SimpleTracker;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.PhoneItem;
import bribevan.android.weardialer.shared.model.RecentItem;
import bribevan.android.weardialer.shared.util.WearableAPIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of every screen, phone and watch. Phone screens get the analytics and the app start
 * counter. Screens shown on a watch (watch UI mode) get the theme and locale the phone chose,
 * the config and sync callbacks while resumed, and messages to the phone.
 */
public abstract class BaseActivity extends WearableActivity
        implements ConfigManager.OnConfigChangedListener, SncWearContactManager.OnSncListener {

    private static final String LOG_TAG = "HD_WD";
    /**
     * One path serves two callers: ACTION_RESYNC sends the caller's data here, and
     * resyncConfigData sends PAYLOAD_WITHOUT_UI_CHANGES.
     */
    private static final String PATH_CONFIG_RESYNC = "/WearDialer/ConfigResync";

    /**
     * Answer of checkIfWearableConnected.
     */
    public interface ConnectionCallback {
        /**
         * nodeName is null when the node check reports a connection without a node.
         */
        void success(String nodeName);

        /**
         * Failures always pass the fixed text "Phone is not connected", whatever the cause.
         */
        void failed(String message);
    }

    /**
     * Subclasses fill this list. Its order sets the delay of each ripple in onClick, and null
     * entries are skipped there and in applyTheme.
     */
    protected List<RippleBackground> mRippleList = new ArrayList<>();
    protected ThemeItem mSelectedThemeItem;

    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread whatever
     * thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SimpleTracker mTracker;

    /**
     * Null until the first message or node check needs it; onDestroy releases it only if it was
     * created.
     */
    private WearableAPIHelper mPhoneLink;
    /**
     * Each entry is {path, data}. The whole list is emptied at the next node answer: sent if
     * connected, dropped if not.
     */
    private final List<String[]> mPendingMessages = new ArrayList<>();
    /**
     * Each callback is answered once, at the next node answer, and then removed.
     */
    private final List<ConnectionCallback> mConnectionCallbacks = new ArrayList<>();

    // Activity lifecycle -----------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isWatch()) {
            // Theme is set right after super.onCreate, so subclass code that follows it in its own
            // onCreate already sees the selected theme.
            ThemeManager.gi().setTheme(ConfigManager.getInstance().getSelectedTheme());
            mSelectedThemeItem = ThemeManager.gi().getSelectedTheme();
            if (ConfigManager.getInstance().isTranslationEnabled()) {
                changeLocale();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with App.onActivityStop in onStop.
        App.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getGAPageName() != null) {
            // getGAPageName is called twice, so an override should return the same value each
            // time.
            getTracker().trackPage(getGAPageName());
        }
        if (isWatch()) {
            // The config listener is set, not added, and cleared to null on pause, so only the
            // resumed watch screen gets config changes.
            ConfigManager.getInstance().setOnConfigChangedListener(this);
            SncWearContactManager.gi().addListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isWatch()) {
            ConfigManager.getInstance().setOnConfigChangedListener(null);
            SncWearContactManager.gi().removeListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes false when the stop is part of a configuration change such as rotation, and true
        // otherwise.
        App.onActivityStop(!isChangingConfigurations());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneLink != null) {
            mPhoneLink.onDestroy();
        }
    }

    /**
     * True when this screen runs on a watch (the watch UI mode).
     */
    protected boolean isWatch() {
        // The mask keeps only the type bits, so night-mode bits in uiMode do not affect the
        // result.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_WATCH;
    }

    // Phone side: analytics -----------------

    /**
     * Page name sent to analytics when the screen resumes; null sends none.
     */
    protected String getGAPageName() {
        return null;
    }

    private SimpleTracker getTracker() {
        if (mTracker == null) {
            mTracker = new SimpleTracker(App.GA_ID, this);
        }
        return mTracker;
    }

    protected int getAppStartedCounter() {
        return App.getInstance().getAppStartCounter();
    }

    protected void trackClickedOn(String action, String label) {
        // The event value is always 0.
        getTracker().trackEvent(Const.EVENT_CATEGORY_CLICKED, action, label, 0);
    }

    protected void trackConfigChanged(String key, String value) {
        getTracker().trackEvent(Const.EVENT_CATEGORY_CONFIG_CHANGED, key, value, 0);
    }

    // Watch side: views and theme -----------------

    /**
     * Called by a screen once its views exist.
     */
    protected void onInflated() {
        // initViews runs first so that mRippleList is filled before applyTheme colours it.
        initViews();
        applyTheme();
    }

    /**
     * Screens find and wire their views here; nothing is shared.
     */
    protected void initViews() {
    }

    protected void applyTheme() {
        // Re-read on every call. A null theme leaves every ripple at its current colour.
        mSelectedThemeItem = ThemeManager.gi().getSelectedTheme();
        if (mSelectedThemeItem != null) {
            for (RippleBackground ripple : mRippleList) {
                if (ripple != null) ripple.setRippleColor(mSelectedThemeItem.getRipple());
            }
        }
    }

    /**
     * Plays the screen's ripples from the centre of the tapped view, one after another.
     */
    public void onClick(View v) {
        int[] viewPos = new int[2];
        v.getLocationInWindow(viewPos);
        for (int i = 0; i < mRippleList.size(); i++) {
            final RippleBackground ripple = mRippleList.get(i);
            if (ripple == null) continue;
            int[] ripplePos = new int[2];
            ripple.getLocationInWindow(ripplePos);
            // Converts the tapped view's centre into the ripple's coordinates. Example: view at
            // window (100,200), size 40x60, ripple at (0,50) gives x = 100-0+20 = 120 and y =
            // 200-50+30 = 180.
            final float x = viewPos[0] - ripplePos[0] + v.getWidth() / 2f;
            final float y = viewPos[1] - ripplePos[1] + v.getHeight() / 2f;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ripple.startRippleAnimationAt(x, y);
                }
            }, i * 120L);
        }
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected Gson getGson() {
        return App.getInstance().getGson();
    }

    protected CircularButton getCircularBtn(View parent, int id) {
        return (CircularButton) parent.findViewById(id);
    }

    protected TextView getTv(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    protected ImageView getIv(View parent, int id) {
        return (ImageView) parent.findViewById(id);
    }

    protected RelativeLayout getRLayout(View parent, int id) {
        return (RelativeLayout) parent.findViewById(id);
    }

    // Watch side: data lookups -----------------

    protected ContactItem getContactItem(List<ContactItem> list, String contactId) {
        // A null list or id gives null; otherwise the first item whose id matches is returned.
        if (list == null || contactId == null) return null;
        for (ContactItem item : list) {
            if (item != null && contactId.equals(item.getContactId())) return item;
        }
        return null;
    }

    protected RecentItem getRecentItem(List<RecentItem> list, String tag) {
        if (list == null || tag == null) return null;
        for (RecentItem item : list) {
            if (item != null && tag.equals(item.getTag())) return item;
        }
        return null;
    }

    /**
     * The contact owning the number, with it set as the dialed number. A number no contact owns
     * gets a new ContactItem carrying it; an empty number gives null.
     */
    protected ContactItem getContactItemByPhoneNumber(List<ContactItem> list, String number) {
        if (TextUtils.isEmpty(number)) return null;
        if (list != null) {
            for (ContactItem item : list) {
                // Contacts without a phone list cannot match and are skipped.
                if (item == null || item.getPhoneItemList() == null) continue;
                for (PhoneItem phone : item.getPhoneItemList()) {
                    if (phone != null && Utils.isPhoneNumberSame(phone.getPhoneNumber(), number)) {
                        // Mutates the matched item in the caller's list, storing the contact's own
                        // spelling of the number rather than the argument.
                        item.setDialedNumber(phone.getPhoneNumber());
                        return item;
                    }
                }
            }
        }
        // No match, or a null list, gives a fresh item whose only data is the dialed number.
        ContactItem item = new ContactItem();
        item.setDialedNumber(number);
        return item;
    }

    // Watch side: messages to the phone -----------------

    protected void sendMessage(String action) {
        sendMessage(action, null);
    }

    /**
     * Sends the request of an ACTION_ of Const to the phone on its path, data as payload.
     */
    protected void sendMessage(String action, String data) {
        String path;
        // action must not be null, because a switch on a null String throws NullPointerException.
        switch (action) {
            case Const.ACTION_MAKE_CALL:
                path = Const.PATH_ACTION_MAKE_CALL;
                break;
            case Const.ACTION_END_CALL:
                path = Const.PATH_ACTION_END_CALL;
                break;
            case Const.ACTION_SPEAKER_ON:
                path = Const.PATH_ACTION_SPEAKER_ON;
                break;
            case Const.ACTION_SPEAKER_OFF:
                path = Const.PATH_ACTION_SPEAKER_OFF;
                break;
            case Const.ACTION_RESYNC:
                path = PATH_CONFIG_RESYNC;
                break;
            case Const.ACTION_WEAR_CONTACT_RESYNC:
                path = Const.PATH_CONTACT_RESYNC;
                break;
            case Const.ACTION_WEAR_RECENT_RESYNC:
                path = Const.PATH_RECENT_RESYNC;
                break;
            case Const.ACTION_WEAR_FAVORITES_RESYNC:
                path = Const.PATH_FAVORITES_RESYNC;
                break;
            case Const.ACTION_WEAR_IMAGES_RESYNC:
                path = Const.PATH_IMAGES_RESYNC;
                break;
            default:
                // An unknown action only logs; nothing is sent or queued.
                Log.e(LOG_TAG, "BaseActivity.sendMessage unknown action: " + action);
                return;
        }
        sendToPhone(path, data);
    }

    /**
     * The config resync asks the phone to send the config again without restarting the screens.
     */
    protected void resyncConfigData() {
        sendToPhone(PATH_CONFIG_RESYNC, Const.PAYLOAD_WITHOUT_UI_CHANGES);
    }

    protected void resyncContactData() {
        sendMessage(Const.ACTION_WEAR_CONTACT_RESYNC);
    }

    protected void resyncRecentData() {
        sendMessage(Const.ACTION_WEAR_RECENT_RESYNC);
    }

    protected void resyncFavoritesData() {
        sendMessage(Const.ACTION_WEAR_FAVORITES_RESYNC);
    }

    protected void resyncImagesData() {
        sendMessage(Const.ACTION_WEAR_IMAGES_RESYNC);
    }

    /**
     * Sends at once when the phone node is known, otherwise after the node check finds it.
     */
    private void sendToPhone(String path, String data) {
        Log.d(LOG_TAG, "BaseActivity.sendToPhone " + path + ", payload: " + data);
        // The first call here creates the helper.
        if (getPhoneLink().isNodeConnected()) {
            // The payload is data's bytes in the platform default charset; null data sends a null
            // payload.
            getPhoneLink().putMessage(path, data == null ? null : data.getBytes(), null);
        } else {
            // Queued until the node check answers. A disconnected answer drops it without
            // retrying.
            mPendingMessages.add(new String[]{path, data});
            getPhoneLink().checkForConnectedNodes();
        }
    }

    /**
     * Tells the callback the name of the connected phone, or why there is none.
     */
    protected void checkIfWearableConnected(ConnectionCallback callback) {
        // A callback registered twice is answered twice.
        mConnectionCallbacks.add(callback);
        getPhoneLink().checkForConnectedNodes();
    }

    /**
     * Asks the node API again which phone is connected; messages go to that node.
     */
    protected void checkPhoneConnected() {
        getPhoneLink().checkForConnectedNodes();
    }

    private WearableAPIHelper getPhoneLink() {
        if (mPhoneLink == null) {
            // API connected and suspended only log. A failed API connection is reported to waiters
            // as no phone.
            mPhoneLink = new WearableAPIHelper(this, new WearableAPIHelper.WearableAPIHelperListener() {
                @Override
                public void onWearableAPIConnected(GoogleApiClient googleApiClient) {
                    // the helper checks the connected node next
                    Log.d(LOG_TAG, "BaseActivity.onWearableAPIConnected");
                }

                @Override
                public void onWearableAPIConnectionSuspended(int cause) {
                    Log.d(LOG_TAG, "BaseActivity.onWearableAPIConnectionSuspended: " + cause);
                }

                @Override
                public void onWearableAPIConnectionFailed(ConnectionResult connectionResult) {
                    onPhoneConnectionChanged(null, false);
                }

                @Override
                public void onNodeConnectionChanged(Node connectedNode, boolean connected) {
                    onPhoneConnectionChanged(connectedNode, connected);
                }
            });
        }
        return mPhoneLink;
    }

    private void onPhoneConnectionChanged(Node node, boolean connected) {
        Log.d(LOG_TAG, "BaseActivity.onPhoneConnectionChanged connected: " + connected
                + (node != null ? " node name:" + node.getDisplayName() : ""));
        // The lists are copied and cleared before being walked. Anything a callback queues during
        // this pass lands in the emptied lists and waits for the next answer, instead of changing
        // the lists being iterated.
        List<ConnectionCallback> callbacks = new ArrayList<>(mConnectionCallbacks);
        mConnectionCallbacks.clear();
        List<String[]> pending = new ArrayList<>(mPendingMessages);
        mPendingMessages.clear();
        if (connected) {
            for (String[] message : pending) {
                // Queued messages go out in the order they were sent, before any callback runs.
                mPhoneLink.putMessage(message[0], message[1] == null ? null : message[1].getBytes(), null);
            }
            for (ConnectionCallback callback : callbacks) {
                callback.success(node != null ? node.getDisplayName() : null);
            }
        } else {
            if (!pending.isEmpty()) {
                Log.d(LOG_TAG, "BaseActivity: phone is not connected, " + pending.size() + " message(s) not sent");
            }
            for (ConnectionCallback callback : callbacks) {
                callback.failed("Phone is not connected");
            }
        }
    }

    // Watch side: config and locale -----------------

    /**
     * Applies the locale chosen on the phone to the app's resources and makes it the default,
     * which DateUtils' relative times read.
     */
    protected void changeLocale() {
        Locale locale = ConfigManager.getInstance().getSelectedLocale();
        // Locale is set as default before resources are updated, so text formatted from here on
        // uses the new locale.
        Locale.setDefault(locale);
        applyLocale(getResources(), locale);
        // Both the activity's and the application's resources are updated, so strings loaded
        // through either context match.
        applyLocale(getApplicationContext().getResources(), locale);
    }

    private void applyLocale(Resources resources, Locale locale) {
        // The configuration is copied first; the new locale reaches the resources only through
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Rebuilds the screen with the new theme and locale. A screen opened for a result closes and
     * asks its opener to restart (FINISH_CODE_NEED_RESTART), so the whole stack is rebuilt.
     */
    protected void restartAfterConfigChange() {
        // getCallingActivity is null when this screen was not started for a result.
        if (getCallingActivity() == null) {
            recreate();
        } else {
            Intent result = new Intent();
            result.putExtra("FINISH_CODE", "FINISH_CODE_NEED_RESTART");
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each opener that gets the restart code restarts in turn. It finishes too if it was also
        // opened for a result, until a screen not opened for a result recreates itself.
        if (resultCode == RESULT_OK && data != null
                && "FINISH_CODE_NEED_RESTART".equals(data.getStringExtra("FINISH_CODE"))) {
            restartAfterConfigChange();
        }
    }

    /**
     * Theme goes to ThemeManager, premium to onSetPremium. Unless the payload says
     * PAYLOAD_WITHOUT_UI_CHANGES, a theme or locale change also applies the locale and restarts
     * the screen.
     */
    @Override
    public void onConfigChanged(List<String> dataKeys, String payload) {
        // A null or any other payload counts as wanting UI changes, because equalsIgnoreCase(null)
        // is false.
        boolean uiChanges = !Const.PAYLOAD_WITHOUT_UI_CHANGES.equalsIgnoreCase(payload);
        boolean needRestart = false;
        if (dataKeys.contains("KEY_CONFIG_SELECTED_THEMES")) {
            // The theme is stored even without UI changes; only the restart depends on uiChanges.
            ThemeManager.gi().setTheme(ConfigManager.getInstance().getSelectedTheme());
            needRestart = uiChanges;
        }
        // Without UI changes, locale keys are ignored entirely, so the locale stays as it was.
        if (uiChanges && (dataKeys.contains("KEY_CONFIG_SELECTED_LOCALIZATION")
                || dataKeys.contains("KEY_CONFIG_ENABLE_LOCALIZATION"))) {
            changeLocale();
            needRestart = true;
        }
        if (dataKeys.contains("KEY_CONFIG_PREMIUM_UNLOCKED")) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so
            // onSetPremium always runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSetPremium();
                }
            });
        }
        if (needRestart) {
            // Posted after onSetPremium, so the premium update runs before the screen restarts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restartAfterConfigChange();
                }
            });
        }
    }

    /**
     * The premium state from the phone changed.
     */
    protected void onSetPremium() {
        // The default only logs; subclasses override it to react.
        Log.d(LOG_TAG, getClass().getSimpleName() + ".onSetPremium premium: "
                + ConfigManager.getInstance().isPremiumUnlocked());
    }

    // Watch side: sync callbacks (SncWearContactManager) -----------------

    @Override
    public void onSncContactCompleted(List<String> ids) {
        // The sync callbacks only log by default; subclasses override them to refresh their data.
        Log.d(LOG_TAG, getClass().getSimpleName() + ".onSncContactCompleted ids: " + ids);
    }

    @Override
    public void onFavoriteSncCompleted() {
        Log.d(LOG_TAG, getClass().getSimpleName() + ".onFavoriteSncCompleted");
    }

    @Override
    public void onRecentSncCompleted() {
        Log.d(LOG_TAG, getClass().getSimpleName() + ".onRecentSncCompleted");
    }
}
