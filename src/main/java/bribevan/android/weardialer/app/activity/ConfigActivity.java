/*
 * Settings screen that shows whether a wearable node is connected and lets the user pick favorite
 * contacts, a theme, language, speaker and photo-sync options and the recent-history size,
 * starting sync or reset work by sending action intents to CompanionListenerService. Setting
 * changes go out through updateConfigData, while setDataFromPrefs pushes the stored Prefs values
 * back into the views, once from initViews in onCreate and again after a preset is applied. Long
 * syncs show an indefinite snackbar that the two broadcast receivers dismiss when the service
 * broadcasts completion, after which they report the SncResult kept by SncContactManager.
 * Favorites live both in ContactManager's in-memory list and in FavoriteItem rows: readData builds
 * the list from the rows, and showFavoritesContacts draws it with a delete button per row. The
 * premium state enables or disables most controls and switches the ads.
 */
package bribevan.android.weardialer.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Node;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.adapter.AvailableLanguagesAdapter;
import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.app.utils.SncContactManager;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.LocaleItem;
import bribevan.android.weardialer.shared.model.RecentItem;
import bribevan.android.weardialer.shared.model.SncImageState;
import bribevan.android.weardialer.shared.model.SncResult;
import bribevan.android.weardialer.shared.model.SncState;
import bribevan.android.weardialer.shared.util.ContactManager;
import bribevan.android.weardialer.shared.util.TLManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, checked-change and sync-end listener: the generated injector routes
 * clicks to onClick, initViews registers the three switches with onCheckedChanged, and onCreate
 * registers the activity with SncContactManager.
 */
public class ConfigActivity extends BaseAdActivity
        implements SncContactManager.OnSncEndListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the contact picker; onActivityResult handles a result only when it carries
     * this code together with RESULT_OK.
     */
    public final int PICK_CONTACT = 2015;

    /**
     * The view fields below are set by ConfigActivity$$ViewInjector when onCreate calls
     * ButterKnife.inject and are usable only after that call.
     */
    @InjectView(R.id.notConnectedContainer)
    LinearLayout mNotConnectedContainer;

    @InjectView(R.id.connectedContainer)
    LinearLayout mConnectedContainer;

    @InjectView(R.id.versionTv)
    TextView mVersionTv;

    @InjectView(R.id.connectedToTv)
    TextView mConnectedToTv;

    @InjectView(R.id.premiumContentTv)
    TextView mPremiumContentTv;

    /**
     * Besides being shown or hidden by the premium state, this button's click runs
     * onPremiumContentUpgradeButtonClicked.
     */
    @InjectView(R.id.unlockPremiumButton)
    AppCompatButton mPremiumContentButton;

    @InjectView(R.id.premiumContentLayout)
    LinearLayout mPremiumContentLayout;

    @InjectView(R.id.logTagLayout)
    RelativeLayout mLogTagLayout;

    @InjectView(R.id.logTag)
    TextView mLogTextTv;

    @InjectView(R.id.languageSpinner)
    Spinner mLanguageSpinner;

    @InjectView(R.id.languageEnableTranslationSwitch)
    Switch mLanguageEnableTranslationSwitch;

    @InjectView(R.id.translationLayout)
    RelativeLayout mTranslationLayout;

    @InjectView(R.id.languageSupportedTv)
    TextView mLanguageSupportedTv;

    @InjectView(R.id.ad_view)
    AdView mAdView;

    @InjectView(R.id.scrollView)
    ScrollView mScrollView;

    @InjectView(R.id.theme1Icon)
    ImageView mTheme1Icon;

    @InjectView(R.id.theme2Icon)
    ImageView mTheme2Icon;

    @InjectView(R.id.theme3Icon)
    ImageView mTheme3Icon;

    @InjectView(R.id.theme4Icon)
    ImageView mTheme4Icon;

    @InjectView(R.id.previewImage)
    ImageView mPreviewImage;

    /**
     * Every snackbar this class shows is anchored to this CoordinatorLayout.
     */
    @InjectView(R.id.snackbarPosition)
    CoordinatorLayout mSnackBarPosition;

    @InjectView(R.id.pickContactButton)
    Button mPickButton;

    @InjectView(R.id.speakerAlwaysOnSwitch)
    Switch mSpeakerAlwaysOnSwitch;

    @InjectView(R.id.synchronizePhotoSwitch)
    Switch mContactImageSncSwitch;

    @InjectView(R.id.imgSncOptionsLayout)
    LinearLayout mImgSncOptionsLayout;

    @InjectView(R.id.sncLastUpdateTv)
    TextView mSncLastUpdateTv;

    @InjectView(R.id.sncImgLastUpdateTv)
    TextView mSncImgLastUpdateTv;

    @InjectView(R.id.recentHistorySpinner)
    Spinner mRecentHistorySpinner;

    /**
     * GA
     */
    @Override
    protected String getGAPageName() {
        return "ConfigActivity";
    }

    // field pre colorful ikonky
    private List <View> mBgViews;
    /**
     * Zero-based index of the selected theme in mBgViews; it stays at the sentinel until
     * handleSelected finds a matching icon.
     */
    private int mSelected = Const.INVALID_OR_DEFAULT_VAL;
    /**
     * Filled once in initViews from the color resources theme_1..theme_N, so index i holds theme
     * i+1; the selector and circle lists use the same indexing.
     */
    private List<Integer> mAccentColors = new ArrayList<>();
    private List<Drawable> mDrawableSelectors = new ArrayList<>();
    private List<Drawable> mDrawableCircles = new ArrayList<>();
    /**
     * The indefinite snackbar shown while a sync runs, kept so hideSnackBarDialog can dismiss it
     * when the completion broadcast arrives.
     */
    private Snackbar mSnackBarDialog;
    /**
     * Created in initViews and set on mLanguageSpinner there, before the saved language is
     * selected.
     */
    private AvailableLanguagesAdapter mLanguagesAdapter;

    /**
     * BR na dokoncenie SNC kontaktov
     */
    private BroadcastReceiver mSncCompletedBroadcastReceiver = new BroadcastReceiver() {
        // Runs when the service broadcasts PHONE_ACTION_SNC_COMPLETED. The intent itself is not
        // read: the outcome comes from the contact result stored in SncContactManager, and the
        // indefinite sync snackbar is dismissed first so the result message can take its place.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("HD_WD", "mSncCompletedBroadcastReceiver received");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSnackBarDialog();
                    SncResult result = SncContactManager.gi().getContactSncResult();
                    if (result != null) {
                        if (result.isWithError()) {
                            // error
                            showSnackBarError(result.getMessage(), getString(R.string.contact_snc_error_action), new Runnable() {
                                @Override
                                public void run() {
                                    // The retry action restarts the same contact sync, which shows
                                    // the indefinite snackbar again and waits for another
                                    // broadcast.
                                    runContactSnc();
                                }
                            });
                        } else if (result.isWithInfo()) {
                            // v result message je uz format na vypisanie
                            showSnackBarMessage(result.getMessage());
                        } else {
                            // bez chyby, iba zobrazit pocty
                            String inserted = String.valueOf(result.getInserted());
                            // The counts are turned into strings and passed in the order same,
                            // inserted, updated, deleted; with 5 unchanged, 2 new, 1 changed and 0
                            // removed the format receives 5, 2, 1, 0.
                            String deleted = String.valueOf(result.getDeleted());
                            String same = String.valueOf(result.getSame());
                            String updated = String.valueOf(result.getUpdated());
                            // ok with message
                            showSnackBarMessage(getString(R.string.contact_snc_completed, same, inserted, updated, deleted));
                        }
                    }
                    // The last-sync label is refreshed even when no result is stored.
                    refreshTimeOfSnc();
                }
            });
        }
    };

    /**
     * BR na dokoncenie SNC obrazkov kontaktov
     */
    private BroadcastReceiver mSncImagesCompletedBroadcastReceiver = new BroadcastReceiver() {
        // Mirrors the contact receiver for PHONE_ACTION_SNC_IMAGES_COMPLETED, reading the image
        // sync result instead and retrying with runImageSnc on error.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("HD_WD", "mSncImagesCompletedBroadcastReceiver received");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideSnackBarDialog();
                    SncResult result = SncContactManager.gi().getImagesSncResult();
                    if (result != null) {
                        if (result.isWithError()) {
                            // error
                            showSnackBarError(result.getMessage(), getString(R.string.contact_snc_error_action), new Runnable() {
                                @Override
                                public void run() {
                                    runImageSnc();
                                }
                            });
                        } else if (result.isWithInfo()) {
                            // v result message je uz format na vypisanie
                            showSnackBarMessage(result.getMessage());
                        } else {
                            // bez chyby, iba zobrazit pocty
                            String inserted = String.valueOf(result.getInserted());
                            String deleted = String.valueOf(result.getDeleted());
                            String same = String.valueOf(result.getSame());
                            String updated = String.valueOf(result.getUpdated());
                            // ok with message
                            showSnackBarMessage(getString(R.string.images_snc_completed, same, inserted, updated, deleted));
                        }
                    }
                    // Refreshes the image-sync time label, again whether or not a result was
                    // stored.
                    refreshTimeOfImgSnc();
                }
            });
        }
    };

    // standard methods -------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and injected before anything touches a view field, the receivers are
        // registered before readData starts a favorites sync, and readData runs last, after
        // initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        // register BR
        if (mSncCompletedBroadcastReceiver != null) {
            // Each receiver listens for one plain action string; onDestroy unregisters the same
            // two receivers, so registration spans the activity's lifetime.
            IntentFilter intentFilter = new IntentFilter("PHONE_ACTION_SNC_COMPLETED");
            registerReceiver(mSncCompletedBroadcastReceiver, intentFilter);
        }
        if (mSncImagesCompletedBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("PHONE_ACTION_SNC_IMAGES_COMPLETED");
            registerReceiver(mSncImagesCompletedBroadcastReceiver, intentFilter);
        }
        // Both singletons get the application context rather than this activity, and
        // SncContactManager then keeps this activity as its sync-end listener.
        ContactManager.gi().setContext(getApplicationContext());

        SncContactManager.gi().setContext(getApplicationContext());
        // nastavim listener pre koniec snc
        SncContactManager.gi().setOnSncEndListener(this);

        // initViews must run before onNestedActivityInflated and readData. It fills mBgViews and
        // the theme lists that setDataFromPrefs reads.
        initAds(mScrollView);
        initViews();

        mPreviewLayout = findViewById(R.id.previewLayout);
        onNestedActivityInflated();

        // nacitanie favorites kontaktov
        readData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers that onCreate registered.
        super.onDestroy();
        if (mSncCompletedBroadcastReceiver != null) {
            unregisterReceiver(mSncCompletedBroadcastReceiver);
        }
        if (mSncImagesCompletedBroadcastReceiver != null) {
            unregisterReceiver(mSncImagesCompletedBroadcastReceiver);
        }
    }

    /**
     * Metoda volana po aplikovani presetu
     */
    @Override
    protected void onPostApplyPreset() {
        // Re-reads every setting into the views after a preset is applied. The switch listeners
        // are attached by then, so a setChecked that changes a switch also runs onCheckedChanged,
        // writing the value back through updateConfigData and, when photo sync turns on, starting
        // an image sync.
        super.onPostApplyPreset();
        setDataFromPrefs();
    }

    // ads ---------------------------------------------------------------------------------------------------

    @Override
    protected AdView getAdView() {
        // Supplies the injected ad view to the base class.
        return mAdView;
    }

    // standard methods -------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the favorites rows on each resume, so the screen reflects ContactManager's
        // current favorites list.
        showFavoritesContacts();
    }

    @Override
    protected void onWearDisconnected() {
        // Disconnected: the not-connected container is shown and the connected one hidden.
        showDisconnectedOrConnectedUI(View.VISIBLE, View.GONE);
    }

    private void showDisconnectedOrConnectedUI(final int notConnectedVisibility, final int connectedVisibility) {
        // The visibility change is posted through runOnUiThread so connection callbacks off the UI
        // thread can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNotConnectedContainer.setVisibility(notConnectedVisibility);
                mConnectedContainer.setVisibility(connectedVisibility);
            }
        });
    }

    @Override
    protected void onWearConnected(final Node node) {
        showDisconnectedOrConnectedUI(View.GONE, View.VISIBLE);

        // connectedToTv update text
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null node still shows the connected container but hides the connected-to
                // label.
                if (node != null) {
                    mConnectedToTv.setVisibility(View.VISIBLE);
                    mConnectedToTv.setText(getString(R.string.connected_to, node.getDisplayName()));
                } else {
                    mConnectedToTv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    @OnClick({
            R.id.reconnectButton,
            R.id.pickContactButton,
            R.id.sendLogBtn,
            R.id.translationMoreInfoBtn,
            R.id.openChangeLogBtn,
            R.id.unlockPremiumButton,
            R.id.imageResetBtn,
            R.id.theme1Icon,
            R.id.theme2Icon,
            R.id.theme3Icon,
            R.id.theme4Icon,
            R.id.sncContactButton,
            R.id.contactResetBtn,
            R.id.favoritesResetBtn,
            R.id.recentResetBtn,
            R.id.rateAppBtn,
            R.id.moreAppBtn,
            R.id.logoLayout,
            R.id.facebookBtn,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reconnectButton:
                connectWearGoogleClient();
                break;
            case R.id.pickContactButton:
                openPickContact();
                break;
            case R.id.sendLogBtn:
                sendLogToDeveloper();
                break;
            case R.id.translationMoreInfoBtn:
                openTranslationRequest();
                break;
            case R.id.openChangeLogBtn:
                openWhatsNewDialogFragment();
                break;
            case R.id.unlockPremiumButton:
                onPremiumContentUpgradeButtonClicked();
                break;
            case R.id.imageResetBtn:
                // The four reset buttons send different service actions but share runResetSnc,
                // which shows only a timed message.
                runResetSnc("ACTION_MANUAL_SNC_RESET_IMAGES" , getString(R.string.snc_images));
                break;
            case R.id.theme1Icon:
                // Each theme icon passes its own field so handleSelected can find its index in
                // mBgViews and save it.
                handleSelected(mTheme1Icon);
                break;
            case R.id.theme2Icon:
                handleSelected(mTheme2Icon);
                break;
            case R.id.theme3Icon:
                handleSelected(mTheme3Icon);
                break;
            case R.id.theme4Icon:
                handleSelected(mTheme4Icon);
                break;
            case R.id.sncContactButton:
                // A manual contact sync shows an indefinite snackbar that stays until
                // mSncCompletedBroadcastReceiver fires.
                runContactSnc();
                break;
            case R.id.contactResetBtn:
                runResetSnc("ACTION_MANUAL_SNC_RESET_CONTACT", getString(R.string.snc_contact));
                break;
            case R.id.favoritesResetBtn:
                runResetSnc("ACTION_MANUAL_SNC_RESET_FAVORITE", getString(R.string.snc_favorites));
                break;
            case R.id.recentResetBtn:
                runResetSnc("ACTION_MANUAL_SNC_RESET_RECENT", getString(R.string.snc_recent));
                break;
            case R.id.rateAppBtn:
                openOnPlay();
                break;
            case R.id.moreAppBtn:
            // The more-apps button and the logo fall through to the same branch.
            case R.id.logoLayout:
                openOnPlayMoreFromDeveloper();
                break;
            case R.id.facebookBtn:
                // Opens the fixed page and then records the click with trackClickedOn.
                openUrl("http://social.example/devpage");
                trackClickedOn("FB", "NOW");
                break;
            default:
                break;
        }
    }

    /**
     * Vykona snc kontaktov
     */
    private void runContactSnc() {
        // Starts the service with ACTION_MANUAL_SNC_UPDATE without waiting for it; the completion
        // broadcast later dismisses the snackbar shown below.
        Intent serviceIntent = new Intent(this, CompanionListenerService.class);
        serviceIntent.setAction("ACTION_MANUAL_SNC_UPDATE");
        startService(serviceIntent);

        // zobrazim dialog na Snackbar o provedene snc
        showSnackBarDialog(getString(R.string.contact_snc_info));
    }

    /**
     * Vykona snc obrazkov kontaktov
     */
    private void runImageSnc() {
        // Same pattern as runContactSnc with ACTION_MANUAL_SNC_IMAGES; it runs when the photo-sync
        // switch is turned on and from the retry action of an image sync error.
        Intent serviceIntent = new Intent(this, CompanionListenerService.class);
        serviceIntent.setAction("ACTION_MANUAL_SNC_IMAGES");
        startService(serviceIntent);

        // zobrazim dialog na Snackbar o provedene snc
        showSnackBarDialog(getString(R.string.images_snc_info));
    }

    /**
     * Metoda vykona reset snc a zaroven zobrazi info na snake o zacaci procesu
     */
    private void runResetSnc(String resetAction, String message) {
        // resetAction is any of the four reset actions. No completion broadcast is awaited, so a
        // timed snackbar is used instead of the indefinite one.
        Intent serviceIntent = new Intent(this, CompanionListenerService.class);
        serviceIntent.setAction(resetAction);
        startService(serviceIntent);

        // zobrazim info na Snackbar o spusteni resetu
        showSnackBarMessage(getString(R.string.snc_reset_called, message));
    }

    /**
     * Otvorenie dialogu
     */
    private void openPickContact() {
        // Start an activity for the user to pick a contact
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
        // Asks for an entry of the contacts directory, so the returned URI points at a contact row
        // rather than at a single phone number.
        pickContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // When no installed app can handle the pick intent, nothing is started and the click has
        // no visible effect.
        if (pickContactIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pickContactIntent, PICK_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request it is that we're responding to
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            // Get the URI and query the content provider for the contact
            Cursor c = getContentResolver().query(data.getData(), null, null, null, null);

            // If the cursor returned is valid, read the contact
            if (c.moveToFirst()) {
                // The contact id, the has-phone flag and the display name are read from the first
                // row of the picked contact.
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // na cistotu skontrolujem hasPhone
                if (Integer.parseInt(hasPhone) == 1) {
                    // Only contacts whose HAS_PHONE_NUMBER is 1 reach here; the full ContactItem
                    // is then loaded by id through ContactManager.
                    ContactItem contactItem = ContactManager.gi().getContact(contactId);
                    // A contact already among the favorites is not added twice; the user gets a
                    // message with its full name instead.
                    boolean alreadyExists = ContactManager.gi().isFavouriteExists(contactItem);
                    if (!alreadyExists) {
                        ContactManager.gi().addFavorites(contactItem);
                        // The in-memory list is updated first, so the redraw below already
                        // includes the new contact; the service is told to sync favorites right
                        // after.
                        startFavoriteSnc(); // VIA CompanionListenerService.class
                        try {
                            // The row keyed by contactId is what readData reloads on the next
                            // onCreate; a failed save is only logged, leaving the contact in the
                            // current list without a row for readData to reload later.
                            FavoriteItem fi = new FavoriteItem(contactId, contactItem);
                            fi.save();
                        } catch (Exception ex) {
                            Log.e("HD_WD", "onActivityResult - Chyba pri ukladani FavoriteItem  ex:" + ex.getMessage());
                        }
                        // show favorites
                        showFavoritesContacts();
                    } else {
                        showSnackBarMessage(getString(R.string.favorites_contacts_exists, contactItem.getFullName()));
                    }
                } else if (TextUtils.isEmpty(name)) {
                    // Without a phone number the message names the contact, or uses a generic text
                    // when the display name is empty.
                    showSnackBarMessage(getString(R.string.favorites_contacts_no_phone_no_placeholder));
                } else {
                    showSnackBarMessage(getString(R.string.favorites_contacts_no_phone, name));
                }
            }
            c.close();
        }
    }

    /**
     * Metoda zoberie zoznam favorites kontaktov a zobrazi ich s moznostou zmazania
     */
    protected void showFavoritesContacts() {
        // Rebuilds the favorites rows from ContactManager's list. When called on the UI thread, as
        // from onResume and onActivityResult, each runOnUiThread block runs at once, so the
        // container is cleared before the new rows are added.
        final List<ContactItem> data = ContactManager.gi().getFavoritesContactList();
        final LinearLayout containerView = (LinearLayout) findViewById(R.id.favoritesDetailContainer);
        final View presetParentLayout = findViewById(R.id.presetParentLayout);

        // vycistime zoznam
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (containerView != null && containerView.getChildCount() > 0) {
                    containerView.removeAllViews();
                }
            }
        });

        // The list, the container and the preset layout must all exist for rows to be drawn;
        // otherwise the whole preset section is hidden.
        if (data != null && containerView != null && presetParentLayout != null) {
            // check prazdny layout
            checkFavoritesEmpty();
            // zobrazim preset
            presetParentLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Null entries in the list are skipped, so no row is drawn for them.
            for (int i = 0; i < data.size(); i++) {
                final ContactItem item = data.get(i);
                if (item != null) {
                    // Rows are inflated without a parent and attached to the container later with
                    // addView.
                    final View row = inflater.inflate(R.layout.inc_contact_item_layout, null);
                    final TextView line1 = (TextView) row.findViewById(R.id.line1Tv);
                    final TextView line2 = (TextView) row.findViewById(R.id.line2Tv);
                    final TextView lineAll = (TextView) row.findViewById(R.id.lineAllTv);
                    final TextView initials = (TextView) row.findViewById(R.id.initialsTv);
                    final ImageView photoImage = (ImageView) row.findViewById(R.id.contactImageIv);
                    final ImageView noImage = (ImageView) row.findViewById(R.id.contactNoImageIv);
                    final Button btnDelete = (Button) row.findViewById(R.id.deleteBtn);

                    // hide all
                    photoImage.setVisibility(View.INVISIBLE);
                    noImage.setVisibility(View.INVISIBLE);
                    lineAll.setVisibility(View.INVISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.INVISIBLE);

                    // The surname fills both the two-line and the single-line variant, and only
                    // one variant is made visible below.
                    line1.setText(item.getSureName());
                    line2.setText(item.getFirstName());
                    lineAll.setText(item.getSureName());
                    initials.setText(item.getInitials());

                    // Surname-only contacts use the single line; all others show the surname above
                    // the first name.
                    if (item.hasSureNameOnly()) {
                        lineAll.setVisibility(View.VISIBLE);
                    } else {
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    }

                    // A contact with a photo shows the image and hides the initials; without one
                    // the initials sit over the placeholder image.
                    if (item.hasContactImage()) {
                        photoImage.setVisibility(View.VISIBLE);
                        initials.setVisibility(View.INVISIBLE);
                    } else {
                        initials.setVisibility(View.VISIBLE);
                        noImage.setVisibility(View.VISIBLE);
                    }

                    // Deleting a row removes the contact from ContactManager, deletes the first
                    // FavoriteItem row with that CONTACT_ID and tells the service to sync
                    // favorites; the row leaves the screen only when the database delete
                    // succeeded, otherwise an error names the contact.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pri click delete
                            boolean isDeleted = false;
                            ContactManager.gi().deleteFavorites(item);
                            try {
                                // smazeme databazovu entitu pomocou contactId, vzdy iba prvu najdenu
                                List<FavoriteItem> fiList = FavoriteItem.find(FavoriteItem.class, "CONTACT_ID = ?", item.getContactId());
                                // isDeleted becomes true only for a non-empty result whose first
                                // row reports a successful delete; an empty result or an exception
                                // leaves it false.
                                if (fiList != null && fiList.size() > 0 && fiList.get(0).delete()) {
                                    isDeleted = true;
                                }
                                // vykonat na handheld
                                startFavoriteSnc();
                            } catch (Exception ex) {
                                // An exception here also skips startFavoriteSnc, since that call
                                // sits after the database calls in the same try.
                                Log.e("HD_WD", "showFavoritesContacts onDelete - Chyba pri mazani FavoriteItem  ex:" + ex.getMessage());
                            }
                            // final variables for inner class
                            final boolean finalIsDeleted = isDeleted;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After a successful removal the empty-list layout is
                                    // re-evaluated from ContactManager's list, which no longer
                                    // holds this contact.
                                    if (finalIsDeleted) {
                                        // delete view from preset
                                        containerView.removeView(row);
                                        // check prazdny layout
                                        checkFavoritesEmpty();
                                    } else {
                                        // iba chybu
                                        showSnackBarMessage(getString(R.string.favorites_contacts_delete_error, item.getFullName()));
                                    }
                                }
                            });
                        }
                    });
                    // fotka kontaktu
                    try {
                        // The bitmap is set only for contacts that report an image, matching the
                        // visibility chosen above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (item.hasContactImage()) photoImage.setImageBitmap(item.getPhoto());
                            }
                        });
                    } catch (Exception ex) {
                        Log.e("HD_WD", "bindPresets - Chyba pri nahravani ikony preset. ex:" + ex.getMessage());
                    }
                    // pridavam
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are appended in list order, so the screen keeps
                            // ContactManager's ordering.
                            containerView.addView(row);
                        }
                    });
                }
            }
        } else {
            // A missing list or container hides the preset section; a non-null empty list instead
            // shows the empty-list layout through checkFavoritesEmpty.
            if (presetParentLayout != null) {
                presetParentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ak preset zoznam je prazdny, zobrazim layout
     */
    private void checkFavoritesEmpty() {
        // skryt alebo zobrazit layout Zoznam neobsahuje kontakty
        final List<ContactItem> data = ContactManager.gi().getFavoritesContactList();
        final View emptyLayout = findViewById(R.id.emptyPresetLayout);
        // A null list counts as not empty here and hides the empty layout; only a list of size
        // zero shows it.
        if (data != null && data.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void handleSelected(View sender) {
        // User taps go through this overload, which always saves the choice to the config.
        handleSelected(sender, true);
    }

    /**
     * Oznaci vybranu temu, zobrazi jej nahlad a pri withConfigChange ju ulozi do configu
     */
    private void handleSelected(View sender, boolean withConfigChange) {
        // change selected
        sender.setSelected(true);

        // The tapped icon is selected and every other icon in mBgViews is cleared. The index
        // is matched by id, so a sender not in mBgViews leaves the sentinel and nothing below runs.
        int selected = Const.INVALID_OR_DEFAULT_VAL;
        if (mBgViews != null) {
            for (int i = 0; i < mBgViews.size(); i++) {
                if (sender.getId() != mBgViews.get(i).getId()) {
                    mBgViews.get(i).setSelected(false);
                } else {
                    selected = i;
                }
            }
        }
        if (selected != Const.INVALID_OR_DEFAULT_VAL) {
            // Vyber thema - preview
            int resID = getResources().getIdentifier("ic_preview_theme_" + (selected + 1) , "drawable", getPackageName());
            if (resID != 0) mPreviewImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), resID));

            // mSelected is updated whether or not the config is written; setDataFromPrefs passes
            // false so restoring from Prefs does not write the same value back.
            mSelected = selected;
            if (withConfigChange) {
                // The config stores the one-based number plus a name, so index 2 is saved as 3
                // together with theme_3.
                updateConfigData("KEY_CONFIG_SELECTED_THEMES", mSelected + 1, "theme_" + (selected + 1));
            }
        }
    }

    /**
     * Must run after injection and before any handleSelected call. It fills mBgViews, whose order
     * theme1..theme4 defines the theme index used everywhere.
     */
    protected void initViews() {
        // init adapter
        mLanguagesAdapter = new AvailableLanguagesAdapter(this, android.R.layout.simple_list_item_1 , Const.getAvailableLanguagesForApp(Const.APP_ID_DIALER));
        // colour from configs
        int themeSize = getResources().getInteger(R.integer.theme_size);
        // color array
        for (int i = 1; i <= themeSize; i++) {
            // Resources are found by name: for a themeSize of 4 this reads the colors
            // theme_1..theme_4 and the drawables theme1_selector and theme1_circle up to
            // theme4_selector and theme4_circle.
            int resID = getResources().getIdentifier("theme_" + i, "color", getPackageName());
            mAccentColors.add(getResources().getColor(resID));
        }
        // drawable selectors
        for (int i = 1; i <= themeSize; i++) {
            int resID = getResources().getIdentifier("theme" + i + "_selector", "drawable", getPackageName());
            mDrawableSelectors.add(ContextCompat.getDrawable(getApplicationContext(), resID));

            resID = getResources().getIdentifier("theme" + i + "_circle", "drawable", getPackageName());
            mDrawableCircles.add(ContextCompat.getDrawable(getApplicationContext(), resID));
        }
        // bg view list
        mBgViews = new ArrayList<View>();
        // add
        mBgViews.add(mTheme1Icon);
        mBgViews.add(mTheme2Icon);
        mBgViews.add(mTheme3Icon);
        mBgViews.add(mTheme4Icon);

        mVersionTv.setText("1.00");
        // The adapter and handleLanguageSelected both use
        // getAvailableLanguagesForApp(Const.APP_ID_DIALER), so spinner positions match list indexes.
        mLanguageSpinner.setAdapter(mLanguagesAdapter);

        // setDataFromPrefs runs before the switch listeners are attached, so restoring the saved
        // switch states here does not run onCheckedChanged.
        setDataFromPrefs();
        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleLanguageSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mRecentHistorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds display strings such as 10 ... or all ...; only the first word
                // decides the size.
                String data = (String) parent.getItemAtPosition(position);
                // For a 20 ... entry this gives 20 and for all ... Integer.MAX_VALUE; the size is
                // saved and the service is asked to run a recent sync.
                int recentHistorySize = convertRecentHistoryStringToInt(data);
                // zmena historie
                updateConfigData("KEY_CONFIG_RECENT_HISTORY_SIZE", recentHistorySize);
                // vykonaj snc handheld
                startRecentSnc();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing
            }
        });

        // set listener
        mLanguageEnableTranslationSwitch.setOnCheckedChangeListener(this);
        // All three switches share onCheckedChanged, which tells them apart by identity.
        mSpeakerAlwaysOnSwitch.setOnCheckedChangeListener(this);
        mContactImageSncSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Aktualizacia config parametra
     */
    private void handleLanguageSelected(int position) {
        List<LocaleItem> data = Const.getAvailableLanguagesForApp(Const.APP_ID_DIALER);
        // Positions outside the list are ignored, so nothing is saved for them, and a null entry
        // is skipped as well.
        if (data != null && data.size() > 0 && data.size() > position) {
            LocaleItem li = data.get(position);
            if (li != null) {
                updateConfigData("KEY_CONFIG_SELECTED_LOCALIZATION", li.getId());
            }
        }
    }

    private void setLanguageSelected() {
        // Nastavenie selectnuteho jazyka
        List<LocaleItem> data = Const.getAvailableLanguagesForApp(Const.APP_ID_DIALER);
        // With no stored value the id en is looked up.
        String selectedId = Prefs.getString("KEY_CONFIG_SELECTED_LOCALIZATION", "en");
        // pozicia nastaveneho jazyka
        int selectedIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            LocaleItem localeItem = data.get(i);
            if (localeItem != null) {
                // Ids are compared ignoring case, so a stored EN matches an entry with id en.
                if (localeItem.getId().equalsIgnoreCase(selectedId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // zmen selection
        if (selectedIndex != -1) {
            // When no available language matches, the spinner keeps its current selection.
            mLanguageSpinner.setSelection(selectedIndex);
        }
    }

    /**
     * Override for premium
     */
    @Override
    protected void onOnSalePurchase() {
        // A sale purchase takes the same path as pressing the unlock button.
        onPremiumContentUpgradeButtonClicked();
    }

    /**
     * Get selected config accent color index
     */
    private int getSelectedAccentColorIndex() {
        // Converts the one-based theme number in Prefs to an mBgViews index, so a stored 3 becomes
        // 2. A stored sentinel stays the sentinel, and nothing is read while mAccentColors is
        // null.
        int ret = Const.INVALID_OR_DEFAULT_VAL;

        if (mAccentColors != null) {
            int id = Prefs.getInt("KEY_CONFIG_SELECTED_THEMES", Const.DEFAULT_SELECTED_THEMES);
            if (id != Const.INVALID_OR_DEFAULT_VAL) ret = (id - 1); // index temy v prefs zacina od 1
        }
        return ret;
    }

    /**
     * Returns the theme icon at that index, or null when mBgViews is not set up or the index is
     * the sentinel.
     */
    private View getAccentViewByIndex(int activeIndex) {
        View ret = null;
        // activeIndex must lie within mBgViews (0..3). Only the sentinel is filtered out here.
        if (mBgViews != null && mBgViews.size() > 0 && activeIndex != Const.INVALID_OR_DEFAULT_VAL) {
            // active View, ktory sa aktualne pouziva
            ret = mBgViews.get(activeIndex);
        }
        return ret;
    }

    /**
     * Set data from prefs
     */
    private void setDataFromPrefs() {
        // Vyber thema -- select
        View prefsSelectedView = getAccentViewByIndex(getSelectedAccentColorIndex());

        // A missing or sentinel theme falls back to the first icon; either way false keeps this
        // restore from writing the config.
        if (prefsSelectedView != null) handleSelected(prefsSelectedView, false);
        else handleSelected(mTheme1Icon, false);

        // SNC
        mContactImageSncSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SNC_IMAGE_ON", false));
        // The photo-sync options layout follows the switch state just set.
        handleImgSncOptions();
        mSpeakerAlwaysOnSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SPEAKER_ALWAYS_ON", false));
        mLanguageEnableTranslationSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_ENABLE_LOCALIZATION", false));
        // The translation layout follows the stored localization flag.
        handleLanguageEnabled();

        // The supported-language text is filled from Const for this app id.
        mLanguageSupportedTv.setText(getString(R.string.language_options_currently_supported, Const.getSupportedLanguages(Const.APP_ID_DIALER)));

        // refresh info
        refreshTimeOfSnc();
        refreshTimeOfImgSnc();

        // nastavim spinner na selected item
        String[] recentHistorySizeArray = getResources().getStringArray(R.array.recent_history_size_array);
        // Selects the spinner entry whose parsed size equals the stored size, so a stored 20
        // selects the entry starting with 20; if none matches, the spinner is left as it is.
        int recentHistorySize = Prefs.getInt("KEY_CONFIG_RECENT_HISTORY_SIZE", Const.DEFAULT_RECENT_HISTORY_SIZE);
        for (int i = 0; i < recentHistorySizeArray.length; i++) {
            String historyItem = recentHistorySizeArray[i];
            if (convertRecentHistoryStringToInt(historyItem) == recentHistorySize) {
                // zmen selection
                mRecentHistorySpinner.setSelection(i, false);
                break;
            }
        }

        // lastTag
        String lastTag = Prefs.getString("KEY_LAST_LOG_TAG", "");
        // An empty stored tag hides the log-tag layout.
        handleLastTag(lastTag);
        // vyber vybrany jazyk
        setLanguageSelected();
    }

    /**
     * Prevedie polozku spinnera (napr. "10 ...", "all ...") na pocet poloziek historie
     */
    private int convertRecentHistoryStringToInt(String string) {
        // Maps a spinner label to a history size in two steps: the first word selects a key 0..3,
        // then the key selects 3, 10, 20 or 50. The word all gives Integer.MAX_VALUE and any other
        // word ends in the default branch, which yields 3. The initial value survives only when
        // split returns no tokens, as for a string made only of spaces.
        int recentHistorySize = Const.DEFAULT_RECENT_HISTORY_SIZE;

        String[] option = string.split(" ");
        if (option.length > 0) {
            String val = option[0];
            if (val.equalsIgnoreCase("all")) {
                recentHistorySize = Integer.MAX_VALUE;
            } else {
                int resKey;
                switch (val) {

                    case "3":
                        resKey = 0;
                        break;
                    case "10":
                        resKey = 1;
                        break;
                    case "20":
                        resKey = 2;
                        break;
                    case "50":
                        resKey = 3;
                        break;
                    default:
                        resKey = -1;
                        break;
                }

                switch (resKey) {

                    case 1:
                        recentHistorySize = 10;
                        break;
                    case 2:
                        recentHistorySize = 20;
                        break;
                    case 3:
                        recentHistorySize = 50;
                        break;
                    // Unknown words, with resKey -1, share this branch with key 0 and become 3.
                    default:
                    case 0:
                        recentHistorySize = 3;
                        break;
                }
            }
        }
        return recentHistorySize;
    }

    private void refreshTimeOfSnc() {
        // When no sync time is stored, the sentinel long is passed to getDateFromLong.
        mSncLastUpdateTv.setText(getDateFromLong(Prefs.getLong("KEY_TIME_OF_LAST_SNC", Const.INVALID_OR_DEFAULT_VAL_LONG)));
    }

    private void refreshTimeOfImgSnc() {
        mSncImgLastUpdateTv.setText(getDateFromLong(Prefs.getLong("KEY_TIME_OF_LAST_IMG_SNC", Const.INVALID_OR_DEFAULT_VAL_LONG)));
    }

    /**
     * Zobrazi posledny tag logu, pri prazdnom texte skryje layout
     */
    private void handleLastTag(final String lastTag) {
        // Posted through runOnUiThread so callers off the UI thread can use it; an empty tag makes
        // the layout INVISIBLE, which keeps its space.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // check if there is any data
                if (!TextUtils.isEmpty(lastTag)) {
                    mLogTextTv.setText(lastTag);
                    mLogTagLayout.setVisibility(View.VISIBLE);
                } else {
                    mLogTagLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * interface - OnCheckedChangeListener :: CompoundButton.OnCheckedChangeListener
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch writes its new state with updateConfigData; comparing against the injected
        // fields by identity picks the branch.
        if (compoundButton == mLanguageEnableTranslationSwitch) {
            updateConfigData("KEY_CONFIG_ENABLE_LOCALIZATION", mLanguageEnableTranslationSwitch.isChecked());
            // handleLanguageEnabled reads the stored preference rather than the switch to decide
            // the translation layout's visibility.
            handleLanguageEnabled();
        } else if (compoundButton == mSpeakerAlwaysOnSwitch) {
            updateConfigData("KEY_CONFIG_SPEAKER_ALWAYS_ON", mSpeakerAlwaysOnSwitch.isChecked());
        } else if (compoundButton == mContactImageSncSwitch) {
            updateConfigData("KEY_CONFIG_SNC_IMAGE_ON", mContactImageSncSwitch.isChecked());
            handleImgSncOptions();
            // Turning photo sync on starts an image sync at once; turning it off only hides the
            // options.
            if (mContactImageSncSwitch.isChecked()) {
                // run sync
                runImageSnc();
            }
        }
    }

    /**
     * Set on - off layout options
     */
    private void handleImgSncOptions() {
        // Reads the switch itself, so it reflects the state just changed.
        if (mContactImageSncSwitch.isChecked()) {
            mImgSncOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            mImgSncOptionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set on - of layout options
     */
    private void handleLanguageEnabled() {
        boolean showLayout = Prefs.getBoolean("KEY_CONFIG_ENABLE_LOCALIZATION", false);
        if (showLayout) {
            mTranslationLayout.setVisibility(View.VISIBLE);
        } else {
            mTranslationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Spusti sa po odoslani logu
     */
    @Override
    protected void onLogSend(String tag) {
        // The tag is stored first so setDataFromPrefs shows it again later, then it is displayed.
        super.onLogSend(tag);
        // write to prefs
        Prefs.putString("KEY_LAST_LOG_TAG", tag);
        // call
        handleLastTag(tag);
    }

    /**
     * Nothing is done when the time changes.
     */
    @Override
    protected void onTimeChanged() {
    }

    // snackbar ----------------------------------------------------------------------------------------------

    private void showSnackBarMessage(final String message) {
        // Hides the ad while the snackbar is up and schedules it to return after the long duration
        // plus the threshold.
        showAdView(false);
        Snackbar.make(mSnackBarPosition, message, Snackbar.LENGTH_LONG).show();
        showAdAfterSnackBarIsDismissed(Const.SNACK_BAR_DURATION_LONG);
    }

    /**
     * snack bar with handler for action
     *
     * @param message
     * @param actionText
     * @param r
     */
    private void showSnackBarError(final String message, final String actionText, final Runnable r) {
        // Same as showSnackBarMessage, but with an action button that runs r.
        showAdView(false);
        Snackbar.make(mSnackBarPosition, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fire handler
                        postDelayed(r, 0L);
                    }
                })
                .show();
        showAdAfterSnackBarIsDismissed(Const.SNACK_BAR_DURATION_LONG);
    }

    public void showAdAfterSnackBarIsDismissed(long delayWhenSnackBarIsCollapsed) {
        // The ad returns SNACK_BAR_THRESHOLD_TIME plus the given delay after this call;
        // hideSnackBarDialog passes 0, the timed snackbars pass SNACK_BAR_DURATION_LONG.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdView(true);
            }
        }, (Const.SNACK_BAR_THRESHOLD_TIME + delayWhenSnackBarIsCollapsed));
    }

    private void showSnackBarDialog(final String message) {
        showAdView(false);
        // LENGTH_INDEFINITE keeps the message up until hideSnackBarDialog dismisses it; no ad
        // restore is scheduled here.
        mSnackBarDialog = Snackbar.make(mSnackBarPosition, message, Snackbar.LENGTH_INDEFINITE);
        mSnackBarDialog.show();
    }

    private void hideSnackBarDialog() {
        // The ad restore is scheduled even when no sync snackbar is showing.
        showAdAfterSnackBarIsDismissed(0);
        // isShownOrQueued skips a snackbar that is already gone, and a null field means no sync
        // snackbar was ever shown.
        if (mSnackBarDialog != null && mSnackBarDialog.isShownOrQueued()) {
            mSnackBarDialog.dismiss();
        }
    }

    // premium -----------------------------------------------------------------------------------------------

    /**
     * Nacita favorites kontakty z DB
     */
    private void readData() {
        // Loads every FavoriteItem row, looks up each contact by its stored id and hands the list
        // to ContactManager for showFavoritesContacts to draw, then asks the service to sync
        // favorites. The TLManager calls bracket this work under the local tag.
        String localTag = "readData()";
        TLManager.gi().start(localTag);

        // data vytahovat z DB
        TLManager.gi().addSplit("1", localTag);
        // FavoriteItem
        List<FavoriteItem> data = FavoriteItem.listAll(FavoriteItem.class);
        // check data
        if (data != null) {
            // stiahnem kontakt pre kazdy FavoriteItem
            List<ContactItem> contactsList = new ArrayList<ContactItem>();
            // Rows keep their stored order, and whatever getContact returns is added, so an entry
            // that resolves to null is later skipped when rows are drawn.
            for (FavoriteItem item : data) {
                // insert to list
                contactsList.add(ContactManager.gi().getContact(item.getContactId()));
            }
            // kontakty
            ContactManager.gi().setFavoritesContactList(contactsList);

            startFavoriteSnc();
        }
        TLManager.gi().dumpToLog(localTag);
    }

    /**
     * Posle informaciu na PHONE strany o aktualizacii zoznamu kontaktov na WEAR
     */
    private void startFavoriteSnc() {
        // Only sends the action: it neither waits nor shows a snackbar, and no receiver in this
        // class listens for its completion.
        Intent serviceIntent = new Intent(this, CompanionListenerService.class);
        serviceIntent.setAction("ACTION_MANUAL_SNC_FAVORITE");
        startService(serviceIntent);
    }

    /**
     * Posle informaciu na PHONE strany o aktualizacii zoznamu posl. kontaktov na WEAR
     */
    private void startRecentSnc() {
        // Like startFavoriteSnc with ACTION_MANUAL_SNC_RECENT; called after the history size
        // changes.
        Intent serviceIntent = new Intent(this, CompanionListenerService.class);
        serviceIntent.setAction("ACTION_MANUAL_SNC_RECENT");
        startService(serviceIntent);
    }

    // Interface - SncContactManager.OnSncEndListener
    @Override
    public void onSncCompleted(SncResult result) {
        // nothing receive na tejto strane
    }

    /**
     * These sync-end callbacks do nothing here; contact and image sync results reach this screen
     * through the two broadcast receivers.
     */
    @Override
    public void onSncImagesCompleted(SncResult result) {
        // nothing receive na tejto strane
    }

    @Override
    public void onSncCursorPhoneCompleted(List<SncState> state) {
        // nothing receive na tejto strane
    }

    @Override
    public void onSncCursorRecentCompleted(List<RecentItem> itemList) {
        // nothing receive na tejto strane
    }

    @Override
    public void onSncCursorImagesCompleted(List<SncImageState> imagesData) {
        // nothing receive na tejto strane
    }

    @Override
    public void onSncFavoritesCompleted(List<String> ids) {
        // nothing receive na tejto strane
    }

    @Override
    public void onDeleteAll() {
        // nothing receive na tejto strane
    }

    @Override
    public void onClearedDataFor(final int key) {
        // Only DATA_SNC_FAVORITE is handled; every other key is ignored.
        switch (key) {
            // After favorites are cleared, the rows, the in-memory list and the empty-layout check
            // are handled on the UI thread in that order, so checkFavoritesEmpty sees the cleared
            // list.
            case Const.DATA_SNC_FAVORITE:
                // favorites data boli vymazane, mozem zmenit layout
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout containerView = (LinearLayout) findViewById(R.id.favoritesDetailContainer);
                        if (containerView != null && containerView.getChildCount() > 0){
                            containerView.removeAllViews();
                        }
                        // a udelam aj check visibility
                        ContactManager.gi().clearFavoriteContactList();
                        checkFavoritesEmpty();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Prepne UI podla stavu premium a posle stav do configu
     */
    @Override
    public void onPremiumFeaturesStateChange(boolean isPremiumEnabled) {
        super.onPremiumFeaturesStateChange(isPremiumEnabled);

        // zmena layout
        if (isPremiumEnabled) {
            // Premium removes the upsell text entirely but keeps the button's space with
            // INVISIBLE; without premium both are shown.
            mPremiumContentTv.setVisibility(View.GONE);
            mPremiumContentButton.setVisibility(View.INVISIBLE);
        } else {
            mPremiumContentTv.setVisibility(View.VISIBLE);
            mPremiumContentButton.setVisibility(View.VISIBLE);
        }

        // UI
        setViewEnabled(mPickButton, isPremiumEnabled);
        // Every premium-gated control, including the theme icons and everything inside
        // mPremiumContentLayout, follows the same flag.
        setViewEnabled(mLanguageSpinner, isPremiumEnabled);
        setViewEnabled(mLanguageEnableTranslationSwitch, isPremiumEnabled);
        setViewEnabled(mSpeakerAlwaysOnSwitch, isPremiumEnabled);
        setViewEnabled(mContactImageSncSwitch, isPremiumEnabled);
        disableEnableControls(isPremiumEnabled, mPremiumContentLayout);

        // UI - THEMES
        setViewEnabled(mTheme1Icon, isPremiumEnabled);
        setViewEnabled(mTheme2Icon, isPremiumEnabled);
        setViewEnabled(mTheme3Icon, isPremiumEnabled);
        setViewEnabled(mTheme4Icon, isPremiumEnabled);

        setViewEnabled(mRecentHistorySpinner, isPremiumEnabled);

        // The flag is also written to the config, and ads are turned on exactly when premium is
        // off.
        updateConfigData("KEY_CONFIG_PREMIUM_UNLOCKED", isPremiumEnabled);
        // set ADS STATE
        setAdsState(!isPremiumEnabled);
        // check sale
        checkOnSaleWatchFaceItem(isPremiumEnabled);
    }
}
