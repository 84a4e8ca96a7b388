/*
 * Shows one contact's phone numbers in a WearableListView and starts CallingActivity for the
 * number that is tapped. onCreate reads the contact as JSON from the "DATA_EXTRA" intent extra,
 * then hands its phone list to the inner Adapter. Adapter binds each number with a type icon and
 * label and stores the raw number in the row's tag. onClick reads that tag back, finds the
 * matching PhoneItem, records it as the dialed number on the same contact object, and forwards the
 * contact as JSON after a delay.
 */
package bribevan.android.weardialer.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.ui.ContactDetailListItemLayout;
import bribevan.android.weardialer.app.util.Utils;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.PhoneItem;

import java.util.List;

public class ContactDetailActivity extends BaseActivity implements WearableListView.ClickListener {

    private TextView mTitleTv;
    /**
     * Stays null if the extra is missing or cannot be parsed; the list is only wired up when this
     * is non-null.
     */
    private ContactItem mContactItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        mTitleTv = (TextView) findViewById(R.id.title);
        // Any failure while parsing or reading the name is caught and logged, so a bad extra
        // leaves an empty screen instead of a crash.
        if (getIntent() != null && getIntent().hasExtra("DATA_EXTRA")) {
            try {
                String json = getIntent().getStringExtra("DATA_EXTRA");
                mContactItem = getGson().fromJson(json, ContactItem.class);
                mTitleTv.setText(mContactItem.getContactDetailName());
            } catch (Exception e) {
                Log.e("HD_WD", "CallingActivity>onCreate DeSerialization error: " + e.getMessage());
            }
        }
        WearableListView listView =
                (WearableListView) findViewById(R.id.wearable_list);
        // The click listener is registered only here, together with the adapter, so onClick can
        // rely on mContactItem being non-null.
        if (mContactItem != null) {
            listView.setAdapter(new Adapter(this, mContactItem.getPhoneItemList()));
            listView.setClickListener(this);
        }
        onInflated();
    }

    /** Opens the calling screen for the tapped phone number. */
    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // The tag is set in onBindViewHolder to the unformatted number, so rows without a tag are
        // ignored.
        if (v != null && v.itemView != null &&
                v.itemView.getTag() != null) {
            String savedPhoneNumber = v.itemView.getTag().toString();
            PhoneItem selectedPhoneItem = null;
            // Matching goes through Utils.isPhoneNumberSame instead of plain equality; the first
            // match wins, so duplicate numbers resolve to the earliest item in the list.
            for (PhoneItem item : mContactItem.getPhoneItemList()) {
                if (Utils.isPhoneNumberSame(item.getPhoneNumber(), savedPhoneNumber)) {
                    selectedPhoneItem = item;
                    break;
                }
            }
            if (mContactItem != null && selectedPhoneItem != null) {
                // contactItem is the same object as mContactItem, so setDialedNumber also changes
                // the activity's own contact.
                ContactItem contactItem = mContactItem;
                contactItem.setDialedNumber(selectedPhoneItem.getPhoneNumber());
                if (contactItem != null) {
                    try {
                        // Serializing here, outside the Runnable, means a Gson failure is caught
                        // by this try; anything thrown later inside run() is not.
                        final String json = getGson().toJson(contactItem);
                        // The 400 passed to postDelayed holds back the screen change; the intent
                        // carries the contact under the same "DATA_EXTRA" key that onCreate reads.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getApplicationContext(), CallingActivity.class);
                                i.putExtra("DATA_EXTRA", json);
                                startActivityForResult(i, 1254785);                            }
                        }, 400);
                    } catch (Exception e) {
                        Log.e("HD_WD", "ContactDetailActivity>onClick Serialization error: " + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    /** Adapter to wire items into the WearableListView.  */
    private static final class Adapter extends WearableListView.Adapter {
        private List<PhoneItem> mData;
        /**
         * Used to resolve drawables and the phone type label strings during binding.
         */
        private final Context mContext;
        private final LayoutInflater mInflater;

        private Adapter(Context context, List<PhoneItem> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        /** Inflates view(s) from XML and returns the holder. */
        @Override
        public WearableListView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so it is not attached here; the root must be
            // a ContactDetailListItemLayout because the touch listener below casts to it.
            return new WearableListView.ViewHolder(
                    mInflater.inflate(
                            R.layout.contact_detail_list_item_layout, null));
        }

        /** Sets icon images and text in TextViews. */
        @Override
        public void onBindViewHolder(
                WearableListView.ViewHolder holder, int position) {
            TextView phone = (TextView) holder.itemView.findViewById(R.id.phoneNumberTv);
            TextView phoneTypeTv = (TextView) holder.itemView.findViewById(R.id.phoneTypeTv);
            ImageView view = (ImageView) holder.itemView.findViewById(R.id.circleIv);
            ImageView phoneTypeIcon = (ImageView) holder.itemView.findViewById(R.id.phoneTypeIconIv);
            PhoneItem item = mData.get(position);
            if (item != null) {

                // The text view shows the formatted number, while the tag set further down keeps
                // the raw one for matching in onClick.
                phone.setText(Utils.getFormattedPhoneNumber(item.getPhoneNumber()));
                int typeIconRes = 0;
                // Several types share an icon: all fax types use the fax icon, work mobile and
                // work pager use the work icon, and main uses the mobile icon. Unlisted types fall
                // back to ic_phone_call.
                switch (item.getType()) {
                    case Phone.TYPE_HOME:
                        typeIconRes = R.drawable.ic_phone_type_home;
                        break;
                    case Phone.TYPE_MOBILE:
                        typeIconRes = R.drawable.ic_phone_type_mobile;
                        break;
                    case Phone.TYPE_WORK:
                        typeIconRes = R.drawable.ic_phone_type_work;
                        break;
                    case Phone.TYPE_FAX_WORK:
                        typeIconRes = R.drawable.ic_phone_type_fax;
                        break;
                    case Phone.TYPE_FAX_HOME:
                        typeIconRes = R.drawable.ic_phone_type_fax;
                        break;
                    case Phone.TYPE_WORK_MOBILE:
                        typeIconRes = R.drawable.ic_phone_type_work;
                        break;
                    case Phone.TYPE_WORK_PAGER:
                        typeIconRes = R.drawable.ic_phone_type_work;
                        break;
                    case Phone.TYPE_CAR:
                        typeIconRes = R.drawable.ic_phone_type_car;
                        break;
                    case Phone.TYPE_MAIN:
                        typeIconRes = R.drawable.ic_phone_type_mobile;
                        break;
                    case Phone.TYPE_OTHER_FAX:
                        typeIconRes = R.drawable.ic_phone_type_fax;
                        break;
                    case Phone.TYPE_ASSISTANT:
                        typeIconRes = R.drawable.ic_phone_type_assitent;
                        break;
                    default:
                        typeIconRes = R.drawable.ic_phone_call;
                        break;
                }

                String phoneTypeString = null;
                // Unlike the icon switch, this one has no default, so an unlisted type leaves
                // phoneTypeString null. For example, TYPE_WORK_PAGER gets the work icon above and
                // the phone_type_work_pager label here.
                switch (item.getType()) {
                    case Phone.TYPE_HOME:
                        phoneTypeString = mContext.getString(R.string.phone_type_home);
                        break;
                    case Phone.TYPE_MOBILE:
                        phoneTypeString = mContext.getString(R.string.phone_type_mobile);
                        break;
                    case Phone.TYPE_WORK:
                        phoneTypeString = mContext.getString(R.string.phone_type_work);
                        break;
                    case Phone.TYPE_FAX_WORK:
                        phoneTypeString = mContext.getString(R.string.phone_type_fax_work);
                        break;
                    case Phone.TYPE_FAX_HOME:
                        phoneTypeString = mContext.getString(R.string.phone_type_fax_home);
                        break;
                    case Phone.TYPE_PAGER:
                        phoneTypeString = mContext.getString(R.string.phone_type_pager);
                        break;
                    case Phone.TYPE_OTHER:
                        phoneTypeString = mContext.getString(R.string.phone_type_other);
                        break;
                    case Phone.TYPE_CALLBACK:
                        phoneTypeString = mContext.getString(R.string.phone_type_callback);
                        break;
                    case Phone.TYPE_CAR:
                        phoneTypeString = mContext.getString(R.string.phone_type_car);
                        break;
                    case Phone.TYPE_ISDN:
                        phoneTypeString = mContext.getString(R.string.phone_type_isdn);
                        break;
                    case Phone.TYPE_MAIN:
                        phoneTypeString = mContext.getString(R.string.phone_type_main);
                        break;
                    case Phone.TYPE_OTHER_FAX:
                        phoneTypeString = mContext.getString(R.string.phone_type_other_fax);
                        break;
                    case Phone.TYPE_RADIO:
                        phoneTypeString = mContext.getString(R.string.phone_type_radio);
                        break;
                    case Phone.TYPE_TELEX:
                        phoneTypeString = mContext.getString(R.string.phone_type_telex);
                        break;
                    case Phone.TYPE_TTY_TDD:
                        phoneTypeString = mContext.getString(R.string.phone_type_tty_tdd);
                        break;
                    case Phone.TYPE_WORK_MOBILE:
                        phoneTypeString = mContext.getString(R.string.phone_type_work_mobile);
                        break;
                    case Phone.TYPE_WORK_PAGER:
                        phoneTypeString = mContext.getString(R.string.phone_type_work_pager);
                        break;
                    case Phone.TYPE_COMPANY_MAIN:
                        phoneTypeString = mContext.getString(R.string.phone_type_company_main);
                        break;
                    case Phone.TYPE_ASSISTANT:
                        phoneTypeString = mContext.getString(R.string.phone_type_assistant);
                        break;
                    case Phone.TYPE_MMS:
                        phoneTypeString = mContext.getString(R.string.phone_type_mms);
                        break;
                    case Phone.TYPE_CUSTOM:
                        phoneTypeString = mContext.getString(R.string.phone_type_custom);
                        break;
                }

                // INVISIBLE rather than GONE keeps the label's space, so rows without a label keep
                // the same layout.
                if (TextUtils.isEmpty(phoneTypeString)) {
                    phoneTypeTv.setVisibility(View.INVISIBLE);
                } else {
                    phoneTypeTv.setVisibility(View.VISIBLE);
                    phoneTypeTv.setText(phoneTypeString);
                }

                if (typeIconRes != 0) {
                    phoneTypeIcon.setImageDrawable(ContextCompat.getDrawable(mContext, typeIconRes));
                }

                // Rebinding a recycled holder overwrites the previous row's tag, so a tapped row
                // always reports its current number.
                holder.itemView.setTag(item.getPhoneNumber());
            }
            // A new listener is attached on every bind. On ACTION_DOWN it starts the ripple at the
            // touch point; returning false lets the event continue so the list still sees the
            // click.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View vi, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((ContactDetailListItemLayout) vi).handleRippleAnimationAtCoo(event
                                .getX(), event.getY());
                    }
                    return false;
                }
            });
        }

        /** Returns the number of phone items. */
        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
