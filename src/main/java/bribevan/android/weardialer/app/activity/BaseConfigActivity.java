/*
 * Provides the shared base for the phone-side configuration screens: it links them to the paired
 * watch through WearableAPIHelper, saves each setting locally and pushes it to the watch as a
 * DataMap, and gathers the watch's log together with the phone's for upload. MediationManager
 * supplies promoted watch faces, sale offers and translation prompts. onResume turns these into
 * dialogs, and bindMoreWatchFace renders the watch faces as a list whenever mediation data
 * arrives. Runtime permissions listed by Const.getPermissions are rechecked on every resume.
 * Subclasses supply the reactions to watch connection, clock changes and sale purchases through
 * abstract hooks, and may override the empty protected callbacks.
 */
package bribevan.android.weardialer.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.fragment.DialogMaterialFragment;
import bribevan.android.weardialer.app.model.Translation;
import bribevan.android.weardialer.app.model.Watchface;
import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.app.utils.DataMapUtil;
import bribevan.android.weardialer.app.utils.MediationManager;
import bribevan.android.weardialer.app.utils.SharedPreferencesUtil;
import bribevan.android.weardialer.app.utils.Util;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.PermissionItem;
import bribevan.android.weardialer.shared.util.LogSender;
import bribevan.android.weardialer.shared.util.LoggingUtil;
import bribevan.android.weardialer.shared.util.WearableAPIHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base activity for the configuration screens. It owns the wearable connection, the mediation data
 * and the permission prompt, and leaves screen-specific reactions to subclasses through abstract
 * and empty hook methods.
 */
public abstract class BaseConfigActivity extends BaseActivity implements MediationManager.OnMediationDataDownloadedListener {

    /**
     * Shared log tag used by every Log call in this class, including those inside the anonymous
     * receivers and callbacks.
     */
    private static final String LOG_TAG = "HD_WD";

    /**
     * Request code passed to ActivityCompat.requestPermissions. A permission result for this
     * request comes back carrying 123.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Handler on the main looper, created first in onCreate. Every delayed navigation below posts
     * to it, so it must exist before any of those methods run.
     */
    private Handler mHandler;

    /**
     * True only between onResume and onPause. showMessage and showMessageOnUiThread drop their
     * toast while this is false.
     */
    protected boolean isVisibleActivity;

    /**
     * Created in onCreate. onResume and onPause null-check it, but bindMoreWatchFace and the
     * dialog checks use it directly, so they rely on onCreate having run.
     */
    protected MediationManager mMediationManager;

    protected View mPreviewLayout;

    /**
     * Called from mTimeChangedReceiver on every clock tick, time change or time zone change while
     * the activity exists.
     */
    protected abstract void onTimeChanged();

    // Wearable API Helper  -----------------
    protected WearableAPIHelper mWearableAPIHelper;

    /**
     * Called from the helper listener when a node reports connected; wearNode may be null, as the
     * listener's logging allows for.
     */
    protected abstract void onWearConnected(Node wearNode);

    /**
     * Called from the helper listener whenever the node callback reports connected as false.
     */
    protected abstract void onWearDisconnected();

    /**
     * Set only once the helper reports a connection, so it stays null until then.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Built once, with the locale current when the activity is created; a later locale change is
     * not picked up by this instance.
     */
    DateFormat mDateFormatter = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.getDefault());

    /**
     * 24-hour time with seconds, for example 14:05:09. It is paired with mDateFormatter in
     * getDateFromLong.
     */
    SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

    // Intent receivers -----------------

    private BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the broadcast to onLastUpdateDataChanged without reading any extras.
            Log.d(LOG_TAG, "mActivityReceiver data from service received - lastUpdateChanged");
            onLastUpdateDataChanged();
        }
    };


    /**
     * Forwards the broadcast to the onQuickActionPopulated hook without reading any extras.
     */
    private BroadcastReceiver mOnQuickActionPopulatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "mOnQuickActionPopulatedReceiver data from service received");
            onQuickActionPopulated();
        }
    };

    /**
     * Passes the file path from INTENT_EXTRA_STRING to onMapDataChanged. INTENT_EXTRA_INT equal to
     * 1 marks the data as coming from cache; any other value, or no such extra, counts as not
     * cached.
     */
    private BroadcastReceiver mOnMapDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "mOnMapDataChangedReceiver data from service received");

            if (intent.hasExtra("INTENT_EXTRA_STRING")) {

                boolean isFromCache = false;
                if(intent.hasExtra("INTENT_EXTRA_INT")){
                    isFromCache = intent.getIntExtra("INTENT_EXTRA_INT",0) == 1;
                }

                onMapDataChanged(intent.getStringExtra("INTENT_EXTRA_STRING"),isFromCache);
            } else {
                Log.d(LOG_TAG, "mOnMapDataChangedReceiver no data received");
            }
        }
    };

    /**
     * Shows the error text from INTENT_EXTRA_STRING as a toast. Unlike showMessage, it does not
     * check isVisibleActivity.
     */
    private BroadcastReceiver mOnMapDataErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "mOnMapDataErrorReceiver data from service received");

            if (intent.hasExtra("INTENT_EXTRA_STRING")) {
                Toast.makeText(getApplicationContext(),intent.getStringExtra("INTENT_EXTRA_STRING"),Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Registered in onCreate for ACTION_LOG_FROM_WATCH_RECEIVED. It hands the watch's log text to
     * onLogFromWatchReceived, and ignores intents that carry no text.
     */
    private BroadcastReceiver mOnLogFromWatchReceivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "mOnLogFromWatchReceivedReceiver data from watch received");

            if (intent.hasExtra("INTENT_EXTRA_STRING")) {
                onLogFromWatchReceived(intent.getStringExtra("INTENT_EXTRA_STRING"));
            } else {
                Log.d(LOG_TAG, "mOnLogFromWatchReceivedReceiver no data received");
            }
        }
    };

    /**
     * Registered from onCreate until onDestroy, so onTimeChanged keeps firing while the activity
     * is paused. ACTION_TIME_TICK arrives once a minute and can only be received by a receiver
     * registered in code like this one.
     */
    private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {

                onTimeChanged();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything that may post delayed work, because openUrl and openOnPlay use
        // it without a null check.
        mHandler = new Handler(Looper.getMainLooper());

        // The helper must exist before onResume, which calls checkForConnectedNodes on it without
        // a null check.
        initialiseWearableAPI();

        isPermInProgress = false;

        if (mOnLogFromWatchReceivedReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("ACTION_LOG_FROM_WATCH_RECEIVED");
            // This registration is paired with the unregisterReceiver call in onDestroy; the two
            // must stay in matching lifecycle callbacks.
            registerReceiver(mOnLogFromWatchReceivedReceiver, intentFilter);
        }

        if(mTimeChangedReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            // One receiver covers all three time actions, so onTimeChanged does not need to know
            // which one fired.
            registerReceiver(mTimeChangedReceiver,intentFilter);
        }

        // The activity itself is the download listener, so onMediationDataDownloaded rebinds the
        // promo list when fresh data arrives.
        mMediationManager = new MediationManager(getApplicationContext(),this);

        // Opens the what's-new dialog on the first create after the stored version mark falls
        // below 2; see needToOpenWhatsNewDialog.
        checkWhatsNew();
    }

    /**
     * bindMoreWatchFace finds its views by id, so this must run after the layout holding them has
     * been set. migratePrefsData runs first so that any migrated preferences are in place before
     * binding.
     */
    protected void onNestedActivityInflated() {

        migratePrefsData();

        bindMoreWatchFace();
    }

    protected void onPostApplyPreset() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the checks below so that their toasts can be shown.
        isVisibleActivity = true;

        // Connection results from this check reach subclasses through the listener set up in
        // initialiseWearableAPI.
        mWearableAPIHelper.checkForConnectedNodes();

        isPermInProgress = true;
        // Runs on every resume, so the permission prompt appears again each time the activity
        // returns while any listed permission is still missing.
        checkPermissionForApp();

        if(mMediationManager != null) {
            mMediationManager.onResume();
            // The promo dialog comes before the translation dialog, so when both qualify on the
            // same start, both are shown.
            checkPromoWatchFaceItem();
            checkTranslationNeeded();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleActivity = false;

        if(mMediationManager != null) {
            mMediationManager.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWearableAPIHelper != null) {
            // Lets the helper release its connection. Subclasses calling connectWearGoogleClient
            // afterwards would act on a helper that has already been shut down.
            mWearableAPIHelper.onDestroy();
        }

        if (mOnLogFromWatchReceivedReceiver != null) {
            unregisterReceiver(mOnLogFromWatchReceivedReceiver);
        }

        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
        }
    }

    // Activity functions -----------------
    protected void connectWearGoogleClient() {
        // The connection is not opened in onCreate; a subclass has to call this explicitly.
        if (mWearableAPIHelper != null) {
            mWearableAPIHelper.connect();
        }
    }

    protected void openUrl(final String url) {
        // The browser opens after 300 ms on the main looper, so the caller returns and any click
        // handling finishes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.goToUrl(url, getApplicationContext());
            }
        }, 300);
    }

    protected void openOnPlay() {
        // Opens the store page for this app's own package. The click is tracked right away, while
        // the store opens only after the 300 ms delay.
        openOnPlay("bribevan.android.weardialer.app");
        trackClickedOn("RATE_APP","NOW");
    }

    protected void openOnPlay(final String packageName) {
        // Same 300 ms deferral as openUrl. packageName is passed to Util.goToMarket unchecked, so
        // callers filter out empty and sentinel values first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.goToMarket(packageName, getApplicationContext());
            }
        }, 300);

    }

    protected void openOnPlayMoreFromDeveloper() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.moreFromDeveloper("YOUR_DEVELOPER_ID", getApplicationContext());
            }
        }, 300);

        // Tracked immediately, before the delayed store launch runs.
        trackClickedOn("MORE_FROM_DEVELOPER","NOW");
    }

    // Wearable API Helper ---------------------------------------------------------------------------

    private void initialiseWearableAPI() {

        // Wraps the wearable connection. Only onWearableAPIConnected and onNodeConnectionChanged
        // act; the suspend and failure callbacks do nothing.
        mWearableAPIHelper = new WearableAPIHelper(this,
                new WearableAPIHelper.WearableAPIHelperListener() {
                    @Override
                    public void onWearableAPIConnected(GoogleApiClient googleApiClient) {
                        // Keeps the connected client for subclasses. A later suspend or failure
                        // does not clear it.
                        mGoogleApiClient = googleApiClient;
                    }

                    @Override
                    public void onWearableAPIConnectionSuspended(int cause) {

                    }

                    @Override
                    public void onWearableAPIConnectionFailed(ConnectionResult connectionResult) {

                    }

                    @Override
                    public void onNodeConnectionChanged(Node connectedNode, boolean connected) {
                        // Maps the node callback onto the two abstract hooks: connected leads to
                        // onWearConnected(node), and anything else leads to onWearDisconnected().
                        if (connected) {
                            onWearConnected(connectedNode);
                        } else {
                            onWearDisconnected();
                        }

                        if (connectedNode != null) {
                            Log.d(LOG_TAG, "BaseConfigActivity.onNodeConnectionChanged: is any node " +
                                    "Connected: " + connected + " node name:" + connectedNode.getDisplayName());
                        } else {
                            Log.d(LOG_TAG, "BaseConfigActivity.onNodeConnectionChanged: is any node " +
                                    "connected: " + connected);
                        }

                    }
                });

    }

    /**
     * Formats epoch milliseconds as the medium date, a space, then HH:mm:ss. The sentinel
     * Const.INVALID_OR_DEFAULT_VAL_LONG yields an empty string instead.
     */
    protected String getDateFromLong(long val) {
        String formattedTime = "";

        if (val != Const.INVALID_OR_DEFAULT_VAL_LONG) {
            String formattedDate = mDateFormatter.format(val);
            formattedTime = mTimeFormatter.format(val);

            formattedTime = formattedDate + " " + formattedTime;
        }

        return formattedTime;

    }

    /**
     * Unlike getDateFromLong, this expects epoch seconds and returns only the date. -1 is the
     * sentinel for no value and yields an empty string.
     */
    protected String getDateValueFromLong(long val) {
        String formattedTime = "";

        if(val != -1) {
            // Converts seconds to the milliseconds DateFormat expects; for example, 1000 seconds
            // becomes 1000000 ms.
            val = val * 1000;
            String formattedDate = mDateFormatter.format(val);
            formattedTime = formattedDate;
        }

        return formattedTime;

    }

    protected void onLastUpdateDataChanged() {

    }

    protected void updateConfigData(String key, Object value) {
        updateConfigData(key, value, null);
    }

    /**
     * A null value does nothing at all: nothing is tracked, stored or sent. Tracking records
     * additionalDataForTracking when it is non-empty, and value.toString() otherwise.
     */
    protected void updateConfigData(String key, Object value, String additionalDataForTracking) {
        if (value != null) {
            if(!TextUtils.isEmpty(additionalDataForTracking)){
                trackConfigChanged(key, additionalDataForTracking);
            }else {
                trackConfigChanged(key, value.toString());
            }

            // The local copy is written before the watch sync, so it is saved even when the helper
            // is absent.
            SharedPreferencesUtil.putObject(key, value);

            if (mWearableAPIHelper != null) {
                DataMap prefsDataMap = new DataMap();

                // The setting is nested under "prefs", so the payload has the same shape whatever
                // the key is.
                DataMapUtil.putObject(prefsDataMap, key, value);

                DataMap dataMap = new DataMap();
                dataMap.putDataMap("prefs", prefsDataMap);
                // The timestamp differs on each call, so writing the same value twice still
                // produces two different data maps.
                dataMap.putLong("timestamp", System.currentTimeMillis());

                // The null third argument means no result callback is attached to this write.
                mWearableAPIHelper.putDataMap("/WearDialer/Config/", dataMap, null);
            }
        }
    }

    protected void onMapDataChanged(String filePath, boolean isFromCache) {
    }

    /**
     * Builds a combined log from the watch's log and the phone's own log, then uploads it.
     * onLogSend reports the outcome, either the upload tag or null.
     */
    protected void onLogFromWatchReceived(final String logFromWatch) {

        // The tag is made before the phone log is read, so the same tag appears in the success
        // toast and in the value passed to onLogSend.
        final String tag = bribevan.android.weardialer.shared.util.Util.createUniqueName();

        // The phone log is read asynchronously, so everything after this call runs in the
        // callback. That is why the toasts go through showMessageOnUiThread.
        LoggingUtil.readLog(getApplicationContext(), new LoggingUtil.LogStreamReader
                .OnLogReadFinishedListener() {
            @Override
            public void onReadFinished(String logFromPhone) {

                // The watch's log is sent even when the phone's own log is empty.
                if (TextUtils.isEmpty(logFromPhone) && TextUtils.isEmpty(logFromWatch)) {
                    Log.d(LOG_TAG, " LogStreamReader.OnLogReadFinishedListener onReadFinished with no data");
                    showMessageOnUiThread("Send log failed");
                    onLogSend(null);
                } else {
                    Log.d(LOG_TAG, " LogStreamReader.OnLogReadFinishedListener onReadFinished successfully");

                    // The body is the watch log, a dashed separator, then the phone log. An empty
                    // side simply leaves its part blank.
                    LoggingUtil.sendLogData(getApplicationContext(), tag,
                            logFromWatch + "--------------" + logFromPhone, new LogSender
                                    .OnCustomSenderEndListener() {
                                @Override
                                public void onSuccess() {
                                    showMessageOnUiThread("Log send successfully LOG TAG is " + tag);
                                    Log.d(LOG_TAG, " LogSender.OnCustomSenderEndListener " +
                                            "onSuccess TAG:" + tag);
                                    onLogSend(tag);

                                }

                                @Override
                                public void onFailed(String e) {
                                    showMessageOnUiThread("Send log failed");
                                    Log.d(LOG_TAG, " LogSender.OnCustomSenderEndListener " +
                                            "onFailed e:" + e);
                                    onLogSend(null);
                                }
                            });

                }

            }
        });


    }

    /**
     * Receives the upload tag on success. Every failure path in this class passes null instead,
     * including the missing-connection cases in sendLogToDeveloper.
     */
    protected void onLogSend(String tag) {

    }

    protected void onQuickActionPopulated() {

    }

    /**
     * Builds the toast on the calling thread, so it must be called from the UI thread. Use
     * showMessageOnUiThread from callbacks.
     */
    protected void showMessage(String message) {
        if (isVisibleActivity) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMessageOnUiThread(final String message) {
        // Visibility is checked when this is called, not when the posted toast runs.
        if (isVisibleActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseConfigActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    // MoreApps --------------

    protected int getMoreWatchFaceContainerLayout() {
        // Subclasses may override this to point bindMoreWatchFace at another container. The view
        // it finds is assigned to a LinearLayout.
        return R.id.moreWatchFaceDetailContainer;
    }

    protected int getPresetDetailContainerLayout() {
        return R.id.morePresetDetailContainer;
    }

    protected void bindMoreWatchFace() {
        // Rebuilds the list of promoted watch faces in the container. It runs from
        // onNestedActivityInflated and again on the UI thread after each mediation download. With
        // no data, or without the container or parent view, the whole section is hidden.
        List<Watchface> data = mMediationManager.getDataForCurrentPackage();
        final LinearLayout containerView = findViewById(getMoreWatchFaceContainerLayout());
        View moreParentLayout = findViewById(R.id.moreWatchFaceLayout);

        // On the UI thread, runOnUiThread runs at once; from any other thread it queues. Either
        // way, the clearing runs before the rows queued below are added, so a rebind does not
        // duplicate rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (containerView != null && containerView.getChildCount() > 0) {
                    containerView.removeAllViews();
                }
            }
        });

        // With data, the section is made visible before the rows are added.
        if (data != null && data.size() > 0 && containerView != null && moreParentLayout != null) {

            moreParentLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < data.size(); i++) {

                final Watchface item = data.get(i);

                // Each row is inflated fresh with no parent; it is attached later by the addView
                // call posted below.
                final View row = inflater.inflate(R.layout.inc_watch_faces_promo_item_layout, null);

                TextView title = row.findViewById(R.id.titleTv);
                TextView note = row.findViewById(R.id.noteTv);
                Button btn = row.findViewById(R.id.downloadBtn);
                final ImageView icon = row.findViewById(R.id.iconIv);

                View parentLayout = row.findViewById(R.id.parentLayout);

                title.setText(item.getName());
                note.setText(item.getDesc());

                // The button and the whole row do the same thing. Each opens the store only when
                // the package is non-empty and is not the INVALID_OR_DEFAULT_VALUE marker,
                // compared ignoring case.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(item.getPackage()) && !item.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                            openOnPlay(item.getPackage());

                            trackClickedOn("DOWNLOAD_OTHER_WATCH_FACE",item.getPackage());
                        }
                    }
                });

                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.getPackage()) && !item.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                            openOnPlay(item.getPackage());
                            trackClickedOn("DOWNLOAD_OTHER_WATCH_FACE",item.getPackage());
                        }
                    }
                });


                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty icon URL or the sentinel loads the local placeholder.
                            // Otherwise the URL loads, with the placeholder shown until it
                            // arrives.
                            if (TextUtils.isEmpty(item.getIconUrl()) || item.getIconUrl().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                                Picasso.with(getApplicationContext()).load(R.drawable.ic_no_icon_found_placeholder).into(icon);
                            } else {
                                Picasso.with(getApplicationContext()).load(item.getIconUrl()).placeholder
                                        (R.drawable.ic_no_icon_found_placeholder).into(icon);
                            }
                        }
                    });

                } catch (Exception ex) {
                    Log.d(LOG_TAG, "bindMoreWatchFace - Chyba pri nahravani ikony more app. ex:" + ex.getMessage());
                }


                // Rows are added in list order, because each addView is posted in the same order
                // as the loop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        containerView.addView(row);
                    }
                });
            }

        } else {
            if (moreParentLayout != null) {
                // Hiding the parent also hides any rows left over from an earlier bind.
                moreParentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMediationDataDownloaded() {
        // called on the download's worker thread; the views are bound on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindMoreWatchFace();
            }
        });
    }

    private void checkTranslationNeeded() {

        // A null result means no translation prompt exists for the device language, and nothing is
        // shown.
        Translation translation = mMediationManager.isTranslationDialogNeeded(Locale.getDefault().getLanguage());


        if(translation != null) {


            // Shows the prompt only on starts whose count is a multiple of N, and only while the
            // show limit is not reached. For example, with N = 3 the dialog is considered on
            // starts 3, 6 and 9. N must not be zero.
            if(getAppStartedCounter() % mMediationManager.getTranslationShowAfterNStart() == 0 && !mMediationManager.isCountOfTranslationDialogExceed()){

                AlertDialog alertDialog = new AlertDialog.Builder(BaseConfigActivity.this).create();

                if (!TextUtils.isEmpty(translation.getDialogTitle()))
                    alertDialog.setTitle(translation.getDialogTitle());

                alertDialog.setMessage(translation.getDialogMessage());

                // The positive button opens the translation e-mail through sendTranslationRequest;
                // the negative button only dismisses.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.translation_more_info),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                sendTranslationRequest();

                                dialog.dismiss();
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });

                alertDialog.show();

                // The counter goes up as soon as the dialog is shown, whatever the user then
                // picks.
                mMediationManager.incrementShowedTranslationDialogCounter(false);
            }

        }
    }

    /**
     * Shows the same translation request dialog as checkTranslationNeeded, but with fixed string
     * resources and no counters. It is posted 300 ms later on the main looper.
     */
    protected void openTranslationRequest() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                AlertDialog alertDialog = new AlertDialog.Builder(BaseConfigActivity
                        .this).create();
                alertDialog.setTitle(getString(R.string.translation_mail_subject));
                alertDialog.setMessage(getString(R.string.translation_message));

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.translation_more_info),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                sendTranslationRequest();

                                dialog.dismiss();
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        });

                alertDialog.show();
            }
        }, 300);



    }

    private boolean isPermInProgress;

    /**
     * Shows one OK/CANCEL dialog listing every missing permission; OK asks the system for all of
     * them in a single request. If nothing is missing, no dialog appears.
     */
    @TargetApi(23)
    private void checkPermissionForApp() {

        // Ask for every required permission that is not granted yet

        boolean isAllGranted = isAllGranted();


        if (!isAllGranted) {

            // Collects the labels for the message first. When the list is empty this is null, and
            // the dialog is skipped.
            String chybejiciPrava = notGrantedPermissionLabels();

            if (!TextUtils.isEmpty(chybejiciPrava)) {

                // This takes a second pass over the permission list, separate from the one that
                // made the labels. Both passes check the same Const.getPermissions entries, so
                // they normally agree.
                final String[] permArray = notGrantedPermissions();

                if(permArray != null){
                    showMessageOKCancel(chybejiciPrava,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(23)
                                public void onClick(DialogInterface dialog, int which) {

                                    // The runtime request only happens on Android 6.0 (API 23) and
                                    // later. On older versions, pressing OK does nothing.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ActivityCompat.requestPermissions(BaseConfigActivity.this, permArray, REQUEST_CODE_ASK_PERMISSIONS);
                                    }

                                }
                            });
                }


            }
        }
    }

    /**
     * Builds the dialog text, or returns null when nothing is missing. For labels A and B it gives
     * "You need to grant access to:", then "- A," and "- B" on separate lines, followed by
     * "Without these permissions the application will not work correctly."
     */
    private String notGrantedPermissionLabels() {

        String chybejiciPrava = null;

        List<PermissionItem> itemList = notGrantedPermissionList();

        if (itemList != null) {

            // These stay singular unless the loop below runs, which only happens when a second
            // item exists. So one missing permission reads "this permission".
            String thisOrThese = "this";
            String pluralSuffix = "";

            if (itemList.size() > 0) {

                chybejiciPrava = "You need to grant access to:\n- " + itemList.get(0).getLabel();

                for (int i = 1; i < itemList.size(); i++) {
                    chybejiciPrava += ",\n- " + itemList.get(i).getLabel();

                    thisOrThese = "these";
                    pluralSuffix = "s";
                }

                chybejiciPrava += "\n\nWithout " + thisOrThese + " permission" + pluralSuffix +
                        " the application will not work correctly.";

            }
        }

        return chybejiciPrava;
    }

    /**
     * Returns the permission strings in the same order as the labels. An empty list gives an empty
     * array, not null.
     */
    private String[] notGrantedPermissions() {

        List<PermissionItem> itemList = notGrantedPermissionList();

        List<String> chybejiciPrava = new ArrayList<>();
        String[] permArray = null;

        if (itemList != null) {

            for (int i = 0; i < itemList.size(); i++) {
                chybejiciPrava.add(itemList.get(i).getPermission());
            }

            permArray = chybejiciPrava.toArray(new String[0]);

        }

        return permArray;
    }

    /**
     * Returns a new list of fresh PermissionItem copies, one for each entry of
     * Const.getPermissions that is not yet granted, in the same order. It is never null.
     */
    private List<PermissionItem> notGrantedPermissionList() {
        List<PermissionItem> itemList = Const.getPermissions();

        List<PermissionItem> chybejiciPrava = new ArrayList<>();
        PermissionItem permItem;

        for (int i = 0; i < itemList.size(); i++) {
            if (!Util.selfPermissionGranted(getApplicationContext(), itemList.get(i).getPermission())) {
                permItem = new PermissionItem(itemList.get(i).getPermission(), itemList.get(i).getLabel());
                chybejiciPrava.add(permItem);
            }
        }

        return chybejiciPrava;
    }


    /**
     * Checks every entry instead of stopping at the first gap, so each missing permission gets its
     * own error log line.
     */
    private boolean isAllGranted() {
        List<PermissionItem> itemList = Const.getPermissions();
        boolean isAllGranted = true;

        for (int i = 0; i < itemList.size(); i++) {
            if (!Util.selfPermissionGranted(getApplicationContext(), itemList.get(i).getPermission())) {
                Log.e(LOG_TAG, "isAllGranted - permission " + itemList.get(i).getPermission() + " is not granted");
                isAllGranted = false;
            }
        }

        return isAllGranted;
    }


    /**
     * CANCEL has no listener, so it only closes the dialog. The permissions are asked for again on
     * the next resume.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(BaseConfigActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("CANCEL", null)
                .create()
                .show();
    }


    /**
     * Opens an e-mail composer with a fixed recipient and subject. The body is filled from a
     * resource with the app name and the device locale's display name.
     */
    protected void sendTranslationRequest() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // Needed because the intent may be started from a context outside the current task.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"translations@app-support.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_mail_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.translation_mail_body ,
                getString(R.string.app_name),Locale.getDefault().getDisplayName()));

        startActivity(emailIntent);

    }

    /**
     * Shows the promoted watch face dialog on qualifying starts. The download button opens the
     * face's store page only when its package is a real value; the counter is raised each time the
     * dialog is shown.
     */
    private void checkPromoWatchFaceItem() {

        final Watchface wf = mMediationManager.getPromotedWatchFace();

        if(wf != null) {


            // Uses the same modulo gating as checkTranslationNeeded, but with its own interval and
            // show limit. getShowEveryNStart must not be zero.
            if(getAppStartedCounter() % mMediationManager.getShowEveryNStart() == 0 && !mMediationManager.isCountOfPromoShowExceed()){

                //show promo
                AlertDialog alertDialog = new AlertDialog.Builder(BaseConfigActivity.this).create();

                if (!TextUtils.isEmpty(wf.getPromotionDialogTitle()))
                    alertDialog.setTitle(wf.getPromotionDialogTitle());

                View inflatedView = alertDialog.getLayoutInflater().inflate(R.layout.inc_dialog_promo_with_icon, null);

                if (inflatedView != null) {
                    alertDialog.setView(inflatedView);

                    TextView tv = inflatedView.findViewById(R.id.dialogMessage);
                    final ImageView icon = inflatedView.findViewById(R.id.dialogIcon);

                    if (tv != null) {
                        tv.setText(wf.getPromotionDialogText());
                    }

                    if (icon != null) {

                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(TextUtils.isEmpty(wf.getIconUrl())  || wf.getIconUrl().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")){
                                        Picasso.with(getApplicationContext()).load(R.drawable.ic_no_icon_found_placeholder)
                                                .into(icon);
                                    }else {
                                        Picasso.with(getApplicationContext()).load(wf.getIconUrl()).placeholder
                                                (R.drawable.ic_no_icon_found_placeholder).into(icon);
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            Log.d(LOG_TAG, "checkPromoWatchFaceItem - Chyba pri nahravani ikony more app. ex:" + ex.getMessage());
                        }
                    }
                }


                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "DOWNLOAD",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (!TextUtils.isEmpty(wf.getPackage()) && !wf.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                                    openOnPlay(wf.getPackage());

                                    trackClickedOn("DOWNLOAD_OTHER_WATCH_FACE",wf.getPackage());
                                }

                                dialog.dismiss();
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel is tracked with the raw package, even when it is empty or
                                // the sentinel.
                                trackClickedOn("CANCEL_OTHER_WATCH_FACE",wf.getPackage());

                                dialog.dismiss();

                            }
                        });

                alertDialog.show();

                // Counted on show, not on click, so a dismissed dialog still counts toward the
                // limit.
                mMediationManager.incrementShowedPromoCounter(false);
            }



        }
    }

    /**
     * Unlike the promo, this is not tied to the start count. It shows on every call until the
     * on-sale limit is reached, and never once premium features are bought.
     */
    protected void checkOnSaleWatchFaceItem(boolean isPremiumFeaturesBought) {

        final Watchface wf = mMediationManager.getOnSaleWatchFace();

        if(wf != null && !mMediationManager.isCountOfOnSaleShowExceed() && !isPremiumFeaturesBought) {

            AlertDialog alertDialog = new AlertDialog.Builder(BaseConfigActivity.this).create();

            if (!TextUtils.isEmpty(wf.getSaleDialogTitle()))
                alertDialog.setTitle(wf.getSaleDialogTitle());

            View inflatedView = alertDialog.getLayoutInflater().inflate(R.layout.inc_dialog_on_sale_with_icon, null);

            if (inflatedView != null) {
                alertDialog.setView(inflatedView);

                TextView tv = inflatedView.findViewById(R.id.dialogMessage);
                final ImageView icon = inflatedView.findViewById(R.id.dialogIcon);
                final ImageView iconSale = inflatedView.findViewById(R.id.saleIcon);

                if (tv != null) {
                    tv.setText(wf.getSaleDialogText());
                }

                if (icon != null) {

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(TextUtils.isEmpty(wf.getIconUrl())  || wf.getIconUrl().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")){
                                    Picasso.with(getApplicationContext()).load(R.drawable.ic_no_icon_found_placeholder)
                                            .into(icon);
                                }else {
                                    Picasso.with(getApplicationContext()).load(wf.getIconUrl()).placeholder
                                            (R.drawable.ic_no_icon_found_placeholder).into(icon);
                                }
                            }
                        });

                    } catch (Exception ex) {
                        Log.d(LOG_TAG, "checkPromoWatchFaceItem - Chyba pri nahravani ikony more app. ex:" + ex.getMessage());
                    }
                }


                if (iconSale != null) {

                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The red and white icon is the default. It is kept when the sale
                                // icon name is empty or matches none of the three known names.
                                int iconResId = R.drawable.ic_sale_red_white;

                                if(!TextUtils.isEmpty(wf.getSaleIcon())){
                                    switch (wf.getSaleIcon()){
                                        case "ic_sale_orange_white":
                                            iconResId = R.drawable.ic_sale_orange_white;
                                            break;
                                        case "ic_sale_red_white":
                                            iconResId = R.drawable.ic_sale_red_white;
                                            break;
                                        case "ic_sale_blue_white":
                                            iconResId = R.drawable.ic_sale_blue_white;
                                            break;
                                        default:
                                            break;
                                    }
                                }


                                Picasso.with(getApplicationContext()).load(iconResId)
                                        .into(iconSale);

                            }
                        });


                    } catch (Exception ex) {
                        Log.d(LOG_TAG, "checkPromoWatchFaceItem - Chyba pri nahravani ikony sale ex:" + ex.getMessage());
                    }
                }

            }


            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "PURCHASE",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // PURCHASE hands off to the subclass's onOnSalePurchase only when the
                            // package is a real value. Otherwise the dialog just closes.
                            if (!TextUtils.isEmpty(wf.getPackage()) && !wf.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                                onOnSalePurchase();
                                trackClickedOn("GA_ACTION_OPEN_PURCHASE_FLOW",wf.getPackage());
                            }

                            dialog.dismiss();
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            trackClickedOn("GA_ACTION_CANCEL_PURCHASE_FLOW",wf.getPackage());

                            dialog.dismiss();

                        }
                    });

            alertDialog.show();

            // Raised once for each dialog shown, which is what isCountOfOnSaleShowExceed later
            // limits.
            mMediationManager.incrementShowedOnSaleCounter(false);


        }
    }

    /**
     * Called from the on-sale dialog's PURCHASE button; the subclass starts its own purchase flow.
     */
    protected abstract void onOnSalePurchase();

    public void onPremiumFeaturesStateChange(boolean isPurchased){

    }

    /**
     * Returns true while the stored what's-new version, or Const.INVALID_OR_DEFAULT_VAL when none
     * is stored, is below 2.
     */
    private boolean needToOpenWhatsNewDialog() {

        boolean ret = false;

        final int currentVersion = Prefs.getInt("KEY_WHATS_NEW_LSAT_VERSION_PREF_KEY", Const.INVALID_OR_DEFAULT_VAL);

        if (currentVersion < 2) {
            ret = true;
        }

        return ret;

    }

    /**
     * Any earlier dialog with the same tag is removed in the same transaction before the new one
     * is shown, so only one what's-new dialog exists at a time.
     */
    protected void openWhatsNewDialogFragment(){
        DialogFragment dialogStandardFragment = new DialogMaterialFragment();

        if (dialogStandardFragment != null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment prev = fm.findFragmentByTag("changelogdemo_dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            dialogStandardFragment.show(ft, "changelogdemo_dialog");
        }
    }

    protected void checkWhatsNew() {

        if (needToOpenWhatsNewDialog()) {

            openWhatsNewDialogFragment();

            // Storing 2 is what makes needToOpenWhatsNewDialog return false on later creates.
            // Raising the threshold in that method shows the dialog again.
            Prefs.putInt("KEY_WHATS_NEW_LSAT_VERSION_PREF_KEY", 2);
        }
    }

    /**
     * A disabled view is also dimmed to 45% opacity, so it looks inactive as well as ignoring
     * input.
     */
    protected void setViewEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha((enabled)?1f:0.45f);
    }

    /**
     * Walks the view tree depth-first and sets only the leaf views. The ViewGroups themselves keep
     * their own enabled state.
     */
    protected void disableEnableControls(boolean enable, ViewGroup vg){
        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup){
                disableEnableControls(enable, (ViewGroup)child);
            } else{
                child.setEnabled(enable);
            }
        }
    }

    protected void setMarginBottom(int valueInDP,View view) {
        float d = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel. For example, 16 dp at density 2.0
        // is 32.5 truncated to 32, and 15 dp at density 1.5 is 23.0, giving 23.
        int marginInPx = (int) ((valueInDP) * d + 0.5f);
        // The view's layout params must be MarginLayoutParams, or this cast throws. The other
        // three margins are kept as they are.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, marginInPx);
        view.setLayoutParams(params);
    }

    protected int getScreenHeightInDP() {
        Resources resource = getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        // For example, 1920 px at density 3.0 gives 640 dp; Math.round then rounds any fraction to
        // the nearest whole dp.
        float screenHeight = dm.heightPixels / dm.density;

        return Math.round(screenHeight);
    }

    /**
     * Only asks the watch for its log. onLogSend(null) is called here on the two failure paths. On
     * success, nothing more happens here, and onLogSend is reached later only through
     * onLogFromWatchReceived.
     */
    protected void sendLogToDeveloper() {
        Log.d(LOG_TAG, "BaseConfigActivity - sendLogToDeveloper");

        // Internet is checked first, so with no network, the failure is reported even if a watch
        // is connected.
        if (Util.checkInternetConnection(getApplicationContext())) {

            if (mWearableAPIHelper != null && mWearableAPIHelper.isNodeConnected()) {

                String logRequestPath = "/WearDialer/GetLogFromWatchRequest";

                // The request carries no payload; the path alone identifies it. The callback only
                // logs, and nothing here checks the send status.
                mWearableAPIHelper.putMessage(logRequestPath, null, new ResultCallback<MessageApi.SendMessageResult>() {
                    @Override
                    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                        Log.d(LOG_TAG, "BaseConfigActivity - sendLogToDeveloper onResult callback");

                    }
                });

            } else {
                showMessageOnUiThread("Send log failed - wearable device is not connected");
                Log.d(LOG_TAG, "sendLogToDeveloper wearable device is not connected");
                onLogSend(null);
            }

        } else {
            showMessageOnUiThread("Send log failed - check internet connection");
            Log.d(LOG_TAG, "sendLogToDeveloper check internet connection");
            onLogSend(null);
        }
    }

    /**
     * Hands the resync to CompanionListenerService as an explicit service intent with this action;
     * the activity does not wait for the result.
     */
    protected void resyncConfigData() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_MANUAL_CONFIG_RESYNC");
        startService(intent);

    }

    private void resetPresetToDefault() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_MANUAL_CONFIG_RESET_TO_DEFULT");
        startService(intent);
    }

    protected void migratePrefsData() {

    }
}
