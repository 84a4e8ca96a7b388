/*
 * Shows the user's favorite contacts in a wearable list, but only while premium is unlocked.
 * getData pulls the favorites from SncWearContactManager, rebuilds the adapter and then runs
 * checkPremium. checkPremium picks between the premium notice and the list, and on the list side
 * calls checkEmpty to pick between the rows and an empty-state message. A finished favorites sync
 * reloads through getData on the UI thread, and a premium change re-runs checkPremium. Tapping a
 * row finds the contact by the id stored as the row's tag, raises its favorite call count and, 400
 * ms later, opens the calling or contact-detail screen with the contact passed as JSON.
 */
package bribevan.android.weardialer.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.model.db.FavoriteItem;
import bribevan.android.weardialer.app.ui.ContactListItemLayout;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.util.Util;

import java.io.File;
import java.util.List;

public class FavoritesActivity extends BaseActivity implements WearableListView.ClickListener {
    private WearableListView mListView;
    private TextView mEmptyTv;
    private View mEmptyView;
    private View mPremiumContentLayout;

    /**
     * Holds the favorites the current adapter was built from; onClick resolves tapped rows against
     * this same list, so it is replaced together with the adapter in getData.
     */
    private List<ContactItem> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        mListView = (WearableListView) findViewById(R.id.wearable_list);
        mPremiumContentLayout = findViewById(R.id.premiumContentLayout);
        // getData below swaps this for an adapter over the loaded favorites.
        mListView.setAdapter(new Adapter(this, mData));
        mListView.setClickListener(this);
        mEmptyTv = (TextView) findViewById(R.id.emptyTv);
        mEmptyView = findViewById(R.id.emptyView);

        // Must run after the views are looked up, because checkPremium and checkEmpty return early
        // while any view they touch is still null.
        getData();
        onInflated();
    }

    @Override
    public void onFavoriteSncCompleted() {
        super.onFavoriteSncCompleted();
        // Views may only be changed on the UI thread, so the reload is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    private void getData() {
        mData = SncWearContactManager.gi().getFavoriteList();
        // A fresh adapter is built on every reload instead of updating the old one, so the rows
        // always match the list just returned.
        mListView.setAdapter(new Adapter(this, mData));
        checkPremium();
    }

    private void checkEmpty() {
        if (mListView == null || mEmptyView == null || mEmptyTv == null) return;

        // A null list and an empty list are both treated as having no favorites.
        if (mData == null || mData.size() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            int countOfFavoritedDb = FavoriteItem.listAll(FavoriteItem.class).size();

            // Separates two empty cases: for example, 3 favorites stored in the database but 0
            // synced contacts gives the "filled contact" message, while 0 stored favorites gives
            // the plain empty message.
            if (countOfFavoritedDb > 0 && SncWearContactManager.gi().getContactList().size() == 0) {
                mEmptyTv.setText(getString(R.string.favorites_filled_contact_empty_state));
            } else {
                mEmptyTv.setText(getString(R.string.favorites_empty_state));
            }
        } else {
            // has data
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSetPremium() {
        super.onSetPremium();
        checkPremium();
    }

    private void checkPremium() {
        // Returns early if a premium change arrives before onCreate has looked up these views.
        if (mListView == null || mPremiumContentLayout == null || mEmptyView == null) return;

        boolean isEmulatorOnDebug = false;
        if (Util.isEmulator()) {
        }

        // When unlocked, the list is shown first and checkEmpty may still swap it for the empty
        // view; otherwise both the list and the empty view are hidden behind the premium layout.
        if (ConfigManager.getInstance().isPremiumUnlocked() || isEmulatorOnDebug) {
            // show the favorites list
            mListView.setVisibility(View.VISIBLE);
            mPremiumContentLayout.setVisibility(View.GONE);

            checkEmpty();
        } else {
            // show the premium info instead of the list
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mPremiumContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // Rows whose tag was never set, such as ones bound to a null item, are ignored.
        if (v == null || v.itemView == null || v.itemView.getTag() == null)
            return;

        String tag = v.itemView.getTag().toString();
        // The tag is the contact id that onBindViewHolder stored on the row.
        final ContactItem contactItem = getContactItem(mData, tag);

        if (contactItem != null) {
            // update call count
            SncWearContactManager.gi().increaseFavoriteCallCountFor(contactItem.getContactId());

            try {
                // The contact is serialized at tap time, before the delay; if that throws, the
                // error is logged and no screen is opened, although the call count has already
                // been raised.
                final String json = getGson().toJson(contactItem);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // single number -> calling page, otherwise contact detail
                        Intent myIntent = new Intent(getApplicationContext(), contactItem.isSingleNumber() ? CallingActivity.class : ContactDetailActivity.class);
                        myIntent.putExtra("DATA_EXTRA", json);
                        // Uses the same request code, 1254785, that MainActivity launches its
                        // screens with.
                        startActivityForResult(myIntent, 1254785);
                    }
                }, 400);

            } catch (Exception e) {
                Log.e("HD_WD", "FavoritesActivity>onClick Serialization error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    /**
     * Binds each ContactItem to a contact_list_item_layout row, reading only the list it was
     * given; getItemCount is that list's size.
     */
    private static final class Adapter extends WearableListView.Adapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private List<ContactItem> mData;

        private Adapter(Context context, List<ContactItem> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root's XML layout params are not applied and the
            // list supplies its own.
            return new WearableListView.ViewHolder(
                    mInflater.inflate(R.layout.contact_list_item_layout, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            // Retrieve the views
            final TextView name = (TextView) holder.itemView.findViewById(R.id.name);
            final TextView phone = (TextView) holder.itemView.findViewById(R.id.phone);
            final TextView firstName = (TextView) holder.itemView.findViewById(R.id.nameFirst);
            final TextView initials = (TextView) holder.itemView.findViewById(R.id.initialsTv);
            final TextView lineAll = (TextView) holder.itemView.findViewById(R.id.lineAllTv);
            final ImageView photoImage = (ImageView) holder.itemView.findViewById(R.id.contactImageIv);
            final ImageView noImage = (ImageView) holder.itemView.findViewById(R.id.contactNoImageIv);

            // Holders are recycled, so every optional view is hidden first, a photo still loading
            // for the previous item is cancelled, and the bind turns on only the ones this item needs.
            Picasso.with(mContext).cancelRequest(photoImage);
            photoImage.setVisibility(View.INVISIBLE);
            noImage.setVisibility(View.INVISIBLE);
            lineAll.setVisibility(View.INVISIBLE);
            name.setVisibility(View.INVISIBLE);
            firstName.setVisibility(View.INVISIBLE);

            // set data to view
            ContactItem item = mData.get(position);
            if (item != null) {
                // Surname-only contacts show one uppercased line; the rest show surname and first
                // name. All texts are set either way, so only visibility differs.
                if (item.hasSureNameOnly()) {
                    lineAll.setVisibility(View.VISIBLE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    firstName.setVisibility(View.VISIBLE);
                }

                name.setText(item.getSureName().toUpperCase());
                firstName.setText(item.getFirstName());
                initials.setText(item.getInitials());
                lineAll.setText(item.getSureName().toUpperCase());

                String fileName = item.getContactImageFileName();
                // A photo is used only when the contact has one, its file name is non-empty and
                // images are switched on in the config; otherwise the initials over the no-image
                // view are shown.
                if (item.hasContactImage() && !TextUtils.isEmpty(fileName) && ConfigManager.getInstance().isImagesOn()) {
                    // show photoImage
                    int imageSizeInPixels = (int) mContext.getResources().getDimension(R.dimen.image_size);

                    // Picasso loads asynchronously: the callback shows the photo and hides the
                    // initials on success, or shows the initials on error. The no-image view stays
                    // hidden in this branch.
                    Picasso.with(mContext)
                            .load(new File(item.getContactImageFileName()))
                            .resize(imageSizeInPixels, imageSizeInPixels)
                            .into(photoImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    photoImage.setVisibility(View.VISIBLE);
                                    initials.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onError() {
                                    photoImage.setVisibility(View.INVISIBLE);
                                    initials.setVisibility(View.VISIBLE);
                                }
                            });

                    // Runs as soon as the load is queued, so the initials stay hidden while the
                    // photo loads.
                    initials.setVisibility(View.INVISIBLE);
                } else {
                    // show noImage
                    initials.setVisibility(View.VISIBLE);
                    noImage.setVisibility(View.VISIBLE);
                }

                // add id support
                holder.itemView.setTag(item.getContactId());
            }
            // For ripple
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ContactListItemLayout) v).handleRippleAnimationAtCoo(event.getX(), event.getY());
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
