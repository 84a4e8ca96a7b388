/*
 * Lists the synced contacts in a WearableListView and opens a call or a detail screen when one is
 * tapped. The list comes from SncWearContactManager and is reloaded on the UI thread when a
 * contact sync completes, with an empty-state view shown when it has no entries. Each bound row
 * stores the contact's id as its view tag. A tap reads that tag, looks the contact up in mData,
 * serializes it to JSON and, 400 ms later, starts CallingActivity for a single-number contact or
 * ContactDetailActivity otherwise, passing the JSON as "DATA_EXTRA".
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
import bribevan.android.weardialer.app.ui.ContactListItemLayout;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.shared.model.ContactItem;

import java.io.File;
import java.util.List;

public class ContactActivity extends BaseActivity implements WearableListView.ClickListener {

    /**
     * The same list instance is handed to the adapter, and the click handler resolves tapped ids
     * against it.
     */
    private List<ContactItem> mData;

    WearableListView mListView;
    View mPremiumContentLayout;
    TextView mEmptyTv;
    View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mListView = (WearableListView) findViewById(R.id.wearable_list);
        mPremiumContentLayout=findViewById(R.id.premiumContentLayout);
        mEmptyTv = (TextView) findViewById(R.id.emptyTv);
        mEmptyView = findViewById(R.id.emptyView);
        mListView.setClickListener(this);
        // Data and adapter are set before onInflated runs.
        getData();
        onInflated();
    }

    private void getData() {
        // Each reload builds a fresh adapter over the new list instead of notifying the old one.
        mData= SncWearContactManager.gi().getContactList();
        mListView.setAdapter(new Adapter(ContactActivity.this, mData));


        checkEmpty();
    }

    private void checkEmpty() {
        // Returns quietly if any of the three views is missing from the layout.
        if (mListView == null || mEmptyView==null || mEmptyTv==null) return;
        // A null or zero-size list shows the empty view with the contact_empty_state text and
        // removes the list from the layout.
        if (mData != null && mData.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mEmptyTv.setText(getString(R.string.contact_empty_state));
        }
    }

    @Override
    public void onSncContactCompleted(List<String> ids) {
        super.onSncContactCompleted(ids);
        // The sync callback may come from another thread, so the reload and view changes run on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // Rows carry the contactId tag set in onBindViewHolder; a row without a tag is ignored.
        if (v == null || v.itemView == null || v.itemView.getTag()==null) return;
        String tag= v.itemView.getTag().toString();
        final ContactItem contactItem=getContactItem(mData, tag);
        if (contactItem != null) {
            try {
                // The JSON is built right away, so serialization errors are caught and logged
                // here; the Intent is built later inside the Runnable.
                final String json = getGson().toJson(contactItem);



                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i;
                        // Single-number contacts skip the detail screen and go straight to
                        // calling.
                        if (contactItem.isSingleNumber()) {
                            i = new Intent(getApplicationContext(), CallingActivity.class);
                        } else {
                            i = new Intent(getApplicationContext(), ContactDetailActivity.class);
                        }
                        i.putExtra("DATA_EXTRA", json);
                        startActivityForResult(i, 1254785);
                    }
                }, 400L);

            } catch (Exception ex) {
                Log.e("HD_WD", "ContactActivity>onClick Serialization error: " + ex.getMessage());
            }
        }
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    @Override
    protected void onSetPremium() {
        super.onSetPremium();

    }



    /**
     * The adapter reads the activity's list directly, so getItemCount follows that list's size.
     */
    private static final class Adapter extends WearableListView.Adapter {
        private List<ContactItem> mData;
        private final Context mContext;
        private final LayoutInflater mInflater;

        private Adapter(Context context, List<ContactItem> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        // Create new views for list items
        // (invoked by the WearableListView's layout manager)
        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
            // Inflate our custom layout list item
            return new WearableListView.ViewHolder(mInflater.inflate(R.layout.contact_list_item_layout, null));
        }

        // Replace the contents of a list item
        // Instead of creating new views, the list tries to recycle existing ones
        // (invoked by the WearableListView's layout manager)
        @Override
        public void onBindViewHolder(final WearableListView.ViewHolder holder,
                                     int position) {
            TextView name = (TextView) holder.itemView.findViewById(R.id.name);
            TextView view = (TextView) holder.itemView.findViewById(R.id.phone);
            TextView nameFirst = (TextView) holder.itemView.findViewById(R.id.nameFirst);
            final TextView initials = (TextView) holder.itemView.findViewById(R.id.initialsTv);
            TextView lineAll = (TextView) holder.itemView.findViewById(R.id.lineAllTv);
            final ImageView photoImage = (ImageView) holder.itemView.findViewById(R.id.contactImageIv);
            final ImageView noImage = (ImageView) holder.itemView.findViewById(R.id.contactNoImageIv);
            // Views are recycled, so every optional view is hidden first and a photo still loading
            // for the previous contact is cancelled, to keep its state out of this row.
            Picasso.with(mContext).cancelRequest(photoImage);
            photoImage.setVisibility(View.INVISIBLE);
            noImage.setVisibility(View.INVISIBLE);
            lineAll.setVisibility(View.INVISIBLE);
            name.setVisibility(View.INVISIBLE);
            nameFirst.setVisibility(View.INVISIBLE);

            final ContactItem item = mData.get(position);
            // A null entry leaves the optional views hidden and keeps the row's old tag.
            if (item != null) {
                // Surname-only contacts use the single lineAll line; everyone else gets the
                // two-line surname and first name layout.
                if (item.hasSureNameOnly()) {
                    lineAll.setVisibility(View.VISIBLE);
                } else {
                    name.setVisibility(View.VISIBLE);
                    nameFirst.setVisibility(View.VISIBLE);
                }
                // All three texts are set whichever layout is visible; only visibility picks what
                // the user sees.
                name.setText(item.getSureName().toUpperCase());
                nameFirst.setText(item.getFirstName());
                lineAll.setText(item.getSureName().toUpperCase());
                initials.setText(item.getInitials());

                String fileName=item.getContactImageFileName();
                // Photos load only when the contact has a file name and images are on in config;
                // otherwise the initials and placeholder icon show.
                if (item.hasContactImage() && !TextUtils.isEmpty(fileName) && ConfigManager.getInstance().isImagesOn()) {
                    initials.setVisibility(View.INVISIBLE);
                    // getDimension returns pixels as a float; the cast drops the fraction, so 72.5
                    // px becomes 72.
                    int imageSizeInPixels = (int) mContext.getResources().getDimension(R.dimen.image_size);
                    Picasso.with(mContext)
                            .load(new File(fileName))
                            .resize(imageSizeInPixels, imageSizeInPixels)
                            .into(photoImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    photoImage.setVisibility(View.VISIBLE);
                                    initials.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onError() {
                                    // A failed load keeps the photo hidden and falls back to the
                                    // initials.
                                    photoImage.setVisibility(View.INVISIBLE);
                                    initials.setVisibility(View.VISIBLE);
                                }
                            });

                } else {
                    initials.setVisibility(View.VISIBLE);
                    noImage.setVisibility(View.VISIBLE);
                }
                // This id is what onClick reads back from the tag to find the contact.
                holder.itemView.setTag(item.getContactId());
            }



            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the ripple, at the touch point within the row.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ContactListItemLayout layout = (ContactListItemLayout) v;
                        layout.handleRippleAnimationAtCoo(event.getX(), event.getY());
                    }
                    // Returning false leaves the event unconsumed, so the list still handles the
                    // tap as a click.
                    return false;
                }
            });
        }

        // Return the size of your dataset
        // (invoked by the WearableListView's layout manager)
        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
