/*
 * Shows the watch's recent-call list and starts a call when a row is tapped. getData pulls the
 * list from SncWearContactManager, wraps it in a new Adapter and switches between the list and an
 * empty-state view. It runs once in onCreate and again, on the UI thread, whenever a recent sync
 * completes. Each bound row stores its item's tag on the row view, and onClick uses that tag to
 * find the item again. It then builds a ContactItem carrying the dialed number and hands it as
 * JSON to CallingActivity.
 */
package bribevan.android.weardialer.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import bribevan.android.weardialer.app.ui.RecentListItemLayout;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.app.util.Utils;
import bribevan.android.weardialer.shared.model.ContactItem;
import bribevan.android.weardialer.shared.model.PhoneItem;
import bribevan.android.weardialer.shared.model.RecentItem;

import java.io.File;
import java.util.List;

public class RecentActivity extends BaseActivity implements WearableListView.ClickListener {

  /**
   * Holds whatever the last getData call returned, possibly null; onClick searches it by tag, so
   * it must be the same list the current adapter shows, which getData keeps true by setting both
   * together.
   */
  private List<RecentItem> mData;
  private WearableListView mListView;
  private TextView mEmptyTv;
  private View mEmptyView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recent);

    mListView = (WearableListView) findViewById(R.id.wearable_list);
    // mData is still null here, so this adapter reports zero items until getData below replaces
    // it.
    mListView.setAdapter(new Adapter(this, mData));
    mListView.setClickListener(this);
    mEmptyTv = (TextView) findViewById(R.id.emptyTv);
    mEmptyView = findViewById(R.id.emptyView);
    getData();
    onInflated();
  }

  @Override public void onRecentSncCompleted() {
    super.onRecentSncCompleted();
    // getData changes views, which Android only allows on the UI thread, so the refresh is posted
    // there rather than run on whatever thread delivered the callback.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        getData();
      }
    });
  }

  /**
   * Builds a fresh adapter on every refresh instead of updating the old one, so the rows always
   * match the list just read; a null or empty list hides the list view and shows the empty-state
   * text instead.
   */
  private void getData() {
    mData = SncWearContactManager.gi().getRecentList();
    mListView.setAdapter(new Adapter(this, mData));
    if (mData != null && mData.size() > 0) {
      mListView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    } else {
      mListView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
      mEmptyTv.setText(getString(R.string.recent_empty_state));
    }
  }

  @Override public void onClick(WearableListView.ViewHolder v) {
    // The row's tag was set from RecentItem.getTag in onBindViewHolder; a missing holder, view or
    // tag, an unmatched tag, or an item without a phone makes the tap do nothing.
    if (v != null && v.itemView != null && v.itemView.getTag() != null) {
      String savedTag = v.itemView.getTag().toString();
      RecentItem recentItem = getRecentItem(mData, savedTag);
      if (recentItem != null) {
        PhoneItem selectedPhoneItem = recentItem.getPhoneItem();
        if (selectedPhoneItem != null) {
          ContactItem contactItem = recentItem.getContactItem();
          // A number with no saved contact still gets a blank ContactItem, so CallingActivity
          // receives the number to dial either way.
          if (contactItem == null) {
            contactItem = new ContactItem();
          }
          contactItem.setDialedNumber(selectedPhoneItem.getPhoneNumber());
          if (contactItem != null) {
            try {
              // Serialization happens at tap time and only the activity start waits 400 ms; if
              // toJson throws, the error is logged and no call screen opens.
              final String json = getGson().toJson(contactItem);
              postDelayed(new Runnable() {
                @Override public void run() {
                  final Intent i = new Intent(getApplicationContext(), CallingActivity.class);
                  i.putExtra("DATA_EXTRA", json);
                  startActivityForResult(i, 1254785);
                }
              }, 400);
            } catch (Exception e) {
              Log.e("HD_WD", "RecentActivity>onClick Serialization error: " + e.getMessage());
            }
          }
        }
      }
    }
  }

  /**
   * Taps in the empty region above the first row are ignored.
   */
  @Override public void onTopEmptyRegionClick() {

  }

  /**
   * Binds RecentItem rows to list views; it keeps the list reference it was built with, so getData
   * creates a new Adapter rather than changing this one.
   */
  private static final class Adapter extends WearableListView.Adapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<RecentItem> mData;

    private Adapter(Context context, List<RecentItem> data) {
      mContext = context;
      mInflater = LayoutInflater.from(context);
      mData = data;
    }

    @Override public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new WearableListView.ViewHolder(mInflater.inflate(R.layout.recent_list_item_layout, null));
    }

    @Override public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
      String label = null;
      final TextView initials = (TextView) holder.itemView.findViewById(R.id.initialsTv);
      final TextView line1 = (TextView) holder.itemView.findViewById(R.id.line1Tv);
      final TextView linePhone1 = (TextView) holder.itemView.findViewById(R.id.line1PhoneTv);
      final TextView line2 = (TextView) holder.itemView.findViewById(R.id.line2Tv);
      final TextView name = (TextView) holder.itemView.findViewById(R.id.nameFirst);
      final ImageView contactNoImageCircle =
          (ImageView) holder.itemView.findViewById(R.id.contactNoImageCircleIv);
      final ImageView contactNoImage = (ImageView) holder.itemView.findViewById(R.id.contactNoImageIv);
      final ImageView contactImage = (ImageView) holder.itemView.findViewById(R.id.contactImageIv);
      final ImageView callType = (ImageView) holder.itemView.findViewById(R.id.callTypeIv);
      // Holders are recycled, so every optional view is hidden first and a photo still loading for
      // the item bound before is cancelled; otherwise a row would keep its photo, icons or text.
      Picasso.with(mContext).cancelRequest(contactImage);
      contactImage.setVisibility(View.INVISIBLE);
      contactNoImage.setVisibility(View.INVISIBLE);
      contactNoImageCircle.setVisibility(View.INVISIBLE);
      callType.setVisibility(View.INVISIBLE);
      initials.setVisibility(View.INVISIBLE);
      linePhone1.setVisibility(View.INVISIBLE);
      line1.setVisibility(View.INVISIBLE);
      name.setVisibility(View.INVISIBLE);

      // Only called for positions below getItemCount, so mData is non-null here.
      RecentItem item = mData.get(position);
      if (item != null) {
        if (item.hasContactInfo()) {
          line1.setVisibility(View.VISIBLE);
          // With no first name the full name fills the top line; otherwise the surname goes there
          // in upper case and the first name gets its own view.
          if (TextUtils.isEmpty(item.getContactItem().getFirstName())) {
            line1.setText(item.getContactItem().getFullName());
          } else {
            name.setVisibility(View.VISIBLE);
            line1.setText(item.getContactItem().getSureName().toUpperCase());
            name.setText(item.getContactItem().getFirstName());
          }
          initials.setText(item.getContactItem().getInitials());
          final String fileName = item.getContactItem().getContactImageFileName();
          // A photo is loaded only when the contact has one, its file name is non-empty and images
          // are switched on in ConfigManager; otherwise the initials show over the plain circle.
          if (item.getContactItem().hasContactImage() && !TextUtils.isEmpty(fileName)
              && ConfigManager.getInstance().isImagesOn()) {
            final int imageSizeInPixels = (int) mContext.getResources().getDimension(R.dimen.image_size);
            // Loads the photo file scaled to a square of the image_size dimension; the callback
            // later decides whether the photo or the initials stay visible, and the initials are
            // hidden meanwhile so both never show at once.
            Picasso.with(mContext)
                .load(new File(item.getContactItem().getContactImageFileName()))
                .resize(imageSizeInPixels, imageSizeInPixels)
                .into(contactImage, new Callback() {
                  @Override public void onSuccess() {
                    contactImage.setVisibility(View.VISIBLE);
                    initials.setVisibility(View.INVISIBLE);
                  }

                  @Override public void onError() {
                    contactImage.setVisibility(View.INVISIBLE);
                    initials.setVisibility(View.VISIBLE);
                  }
                });
            initials.setVisibility(View.INVISIBLE);
          } else {
            initials.setVisibility(View.VISIBLE);
            contactNoImageCircle.setVisibility(View.VISIBLE);
          }
        } else {
          // Callers without contact info show the formatted number with the placeholder image and
          // circle; the initials stay hidden from the reset above.
          linePhone1.setVisibility(View.VISIBLE);
          linePhone1.setText(Utils.getFormattedPhoneNumber(item.getPhoneItem().getPhoneNumber()));
          contactNoImage.setVisibility(View.VISIBLE);
          contactNoImageCircle.setVisibility(View.VISIBLE);
        }
        int idCallType = 0;
        // Maps the call-log type to an icon; any other type leaves idCallType at 0, and the icon
        // is then removed with GONE rather than left INVISIBLE.
        switch (item.getType()) {
          case CallLog.Calls.INCOMING_TYPE:
            idCallType = R.drawable.ic_call_type_received;
            break;
          case CallLog.Calls.OUTGOING_TYPE:
            idCallType = R.drawable.ic_call_type_made;
            break;
          case CallLog.Calls.MISSED_TYPE:
            idCallType = R.drawable.ic_call_type_missed;
            break;
          default:
            break;
        }
        if (idCallType != 0) {
          callType.setImageDrawable(ContextCompat.getDrawable(mContext, idCallType));
          callType.setVisibility(View.VISIBLE);
        } else {
          callType.setVisibility(View.GONE);
        }

        // TYPE_UNKNOWN or any code without a case leaves label null, so only the time shows.
        if (item.getPhoneItem() != null && item.getPhoneItem().getType() != PhoneItem.TYPE_UNKNOWN) {
          switch (item.getPhoneItem().getType()) {
            case Phone.TYPE_CUSTOM:
              label = mContext.getString(R.string.phone_type_custom);
              break;
            case Phone.TYPE_HOME:
              label = mContext.getString(R.string.phone_type_home);
              break;
            case Phone.TYPE_MOBILE:
              label = mContext.getString(R.string.phone_type_mobile);
              break;
            case Phone.TYPE_WORK:
              label = mContext.getString(R.string.phone_type_work);
              break;
            case Phone.TYPE_FAX_WORK:
              label = mContext.getString(R.string.phone_type_fax_work);
              break;
            case Phone.TYPE_FAX_HOME:
              label = mContext.getString(R.string.phone_type_fax_home);
              break;
            case Phone.TYPE_PAGER:
              label = mContext.getString(R.string.phone_type_pager);
              break;
            case Phone.TYPE_OTHER:
              label = mContext.getString(R.string.phone_type_other);
              break;
            case Phone.TYPE_CALLBACK:
              label = mContext.getString(R.string.phone_type_callback);
              break;
            case Phone.TYPE_CAR:
              label = mContext.getString(R.string.phone_type_car);
              break;
            case Phone.TYPE_COMPANY_MAIN:
              label = mContext.getString(R.string.phone_type_company_main);
              break;
            case Phone.TYPE_ISDN:
              label = mContext.getString(R.string.phone_type_isdn);
              break;
            case Phone.TYPE_MAIN:
              label = mContext.getString(R.string.phone_type_main);
              break;
            case Phone.TYPE_OTHER_FAX:
              label = mContext.getString(R.string.phone_type_other_fax);
              break;
            case Phone.TYPE_RADIO:
              label = mContext.getString(R.string.phone_type_radio);
              break;
            case Phone.TYPE_TELEX:
              label = mContext.getString(R.string.phone_type_telex);
              break;
            case Phone.TYPE_TTY_TDD:
              label = mContext.getString(R.string.phone_type_tty_tdd);
              break;
            case Phone.TYPE_WORK_MOBILE:
              label = mContext.getString(R.string.phone_type_work_mobile);
              break;
            case Phone.TYPE_WORK_PAGER:
              label = mContext.getString(R.string.phone_type_work_pager);
              break;
            case Phone.TYPE_ASSISTANT:
              label = mContext.getString(R.string.phone_type_assistant);
              break;
            case Phone.TYPE_MMS:
              label = mContext.getString(R.string.phone_type_mms);
              break;
          }
        }

        // getRelativeTimeSpanString gives text such as "5 minutes ago"; line2 then shows the
        // label, a comma and that text, or the text alone when there is no label.
        final String timeStamp = DateUtils.getRelativeTimeSpanString(item.getTimestamp()).toString();
        if (!TextUtils.isEmpty(label)) {
          line2.setText(label + ", " + timeStamp);
        } else {
          line2.setText(timeStamp);
        }
      }

      // onClick reads this tag back to find the tapped item in mData.
      holder.itemView.setTag(item.getTag());
      // On ACTION_DOWN the ripple starts at the touch point; returning false leaves the event
      // unconsumed so the list still handles the tap as a click. The cast needs the item layout's
      // root view to be a RecentListItemLayout.
      holder.itemView.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((RecentListItemLayout) v).handleRippleAnimationAtCoo(event.getX(), event.getY());
          }
          return false;
        }
      });
    }

    @Override public int getItemCount() {
      // A null list counts as empty, which covers the adapter set in onCreate before any data
      // arrives.
      return mData != null ? mData.size() : 0;
    }
  }
}
