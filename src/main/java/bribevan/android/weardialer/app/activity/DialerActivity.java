/*
 * Dial pad that builds a number from key presses and, on the call key, plays a circular reveal
 * before starting CallingActivity with the contact matching the typed number. onCreate loads the
 * contact list from SncWearContactManager and waits for the WatchViewStub to inflate before
 * binding views. initViews and applyTheme read those bound fields, so they must run only after
 * onLayoutInflated has assigned them. The number lives only in mCalledNumberTv: handleDialView
 * appends to it, deleteNumber trims or clears it, and startCallingActivity reads it to look up the
 * contact. When a sync of contacts completes, the list is reloaded.
 */
package bribevan.android.weardialer.app.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CircularButton;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.ui.RippleBackground;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.shared.model.ContactItem;

import java.util.List;

public class DialerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView mCalledNumberTv;
    private ImageView mCallIv;
    private boolean isLoaded = false;
    private RelativeLayout mOneLayout, mTwoLayout, mThreeLayout, mFourLayout, mFiveLayout, mSixLayout, mSevenLayout,
            mEightLayout, mNineLayout, mZeroLayout, mHashLayout, mStarLayout;
    private View mCallLayout, mCallFakeLayout;
    private TextView mHashTv, mStarTv, mPlusTv;

    private CircularButton mDeleteBtn, mBackSpaceBtn;
    /**
     * Replaced wholesale by getData; startCallingActivity searches it for the typed number.
     */
    private List<ContactItem> mData;

    private boolean isActivityVisible = false;
    private boolean isAnimationShown = false;
    private int testMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialer);
        // Loaded before the stub inflates because it does not touch any view.
        getData();
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // WatchViewStub inflates its layout asynchronously, so every view field is null until this
        // callback runs.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mCalledNumberTv = getTv(stub, R.id.calledNumberTv);
                mCallIv = getIv(stub, R.id.callIv);

                mOneLayout = getRLayout(stub, R.id.oneLayout);
                mTwoLayout = getRLayout(stub, R.id.twoLayout);
                mThreeLayout = getRLayout(stub, R.id.threeLayout);
                mFourLayout = getRLayout(stub, R.id.fourLayout);
                mFiveLayout = getRLayout(stub, R.id.fiveLayout);
                mSixLayout = getRLayout(stub, R.id.sixLayout);
                mSevenLayout = getRLayout(stub, R.id.sevenLayout);
                mEightLayout = getRLayout(stub, R.id.eightLayout);
                mNineLayout = getRLayout(stub, R.id.nineLayout);
                mZeroLayout = getRLayout(stub, R.id.zeroLayout);
                mStarLayout = getRLayout(stub, R.id.starLayout);
                mHashLayout = getRLayout(stub, R.id.hashLayout);

                mStarTv = getTv(stub, R.id.starTv);
                mHashTv = getTv(stub, R.id.hashTv);
                mPlusTv = getTv(stub, R.id.plusTv);

                // mRippleList is inherited; the three ripple views are added in a fixed order.
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffect));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffect2));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffect3));

                mCallLayout = stub.findViewById(R.id.callLayout);
                mCallFakeLayout = stub.findViewById(R.id.callFakeLayout);

                mDeleteBtn = getCircularBtn(stub, R.id.deleteBtn);
                mBackSpaceBtn = getCircularBtn(stub, R.id.backSpaceBtn);

                onInflated();
            }
        });
    }

    @Override
    public void onSncContactCompleted(List<String> ids) {
        super.onSncContactCompleted(ids);
        // The sync callback may arrive off the main thread, so the reload is posted to the UI
        // thread so that mData is not swapped in the middle of UI work.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getData();
            }
        });
    }

    private void getData() {
        mData = SncWearContactManager.gi().getContactList();
    }

    /**
     * Returning true consumes the long press, so the regular click for the same view does not also
     * fire. Long-pressing zero types "+" instead of "0", and long-pressing backspace clears the
     * whole number.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consume = false;
        switch (v.getId()) {
            case R.id.zeroLayout:
                handleDialView("+");
                consume = true;
                break;
            case R.id.backSpaceBtn:
                deleteNumber(true);
                consume = true;
                break;
            default:
                break;
        }

        return consume;
    }

    /**
     * Handles click events on the dial pad buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.oneLayout:
                handleDialView("1");
                break;
            case R.id.twoLayout:
                handleDialView("2");
                break;
            case R.id.threeLayout:
                handleDialView("3");
                break;
            case R.id.fourLayout:
                handleDialView("4");
                break;
            case R.id.fiveLayout:
                handleDialView("5");
                break;
            case R.id.sixLayout:
                handleDialView("6");
                break;
            case R.id.sevenLayout:
                handleDialView("7");
                break;
            case R.id.eightLayout:
                handleDialView("8");
                break;
            case R.id.nineLayout:
                handleDialView("9");
                break;
            case R.id.starLayout:
                handleDialView("*");
                break;
            case R.id.zeroLayout:
                handleDialView("0");
                break;
            case R.id.hashLayout:
                handleDialView("#");
                break;
            case R.id.callLayout:
                callNumber();
                break;
            case R.id.backSpaceBtn:
                deleteNumber(false);
                break;
            case R.id.deleteBtn:
                deleteNumber(true);
                break;
        }
    }

    private void callNumber() {
        showCallBgAnimation(mCallFakeLayout);
    }

    /**
     * Trims one character while more than one remains; otherwise clears. For example, "123"
     * becomes "12", while "1" or "" becomes "" and restores the call button to full size.
     */
    private void deleteNumber(boolean deleteAll) {
        boolean clearNumber = false;
        if (deleteAll) {
            clearNumber = true;
        } else {
            String number = mCalledNumberTv.getText().toString();
            if (!TextUtils.isEmpty(number) && number.length() > 1) {
                number = number.substring(0, number.length() - 1);
                mCalledNumberTv.setText(number);
            } else {
                clearNumber = true;
            }
        }
        if (clearNumber) {
            mCalledNumberTv.setText("");
            animateCallButton(true);
        }
    }

    /**
     * true restores the call icon to scale 1 and offset 0; false shrinks it to 0.6 and moves it 16
     * pixels down. The animation runs from the current values, so repeated calls are harmless.
     */
    private void animateCallButton(boolean show) {
        float scale = show ? 1f : .6f;
        float translationY = show ? 0 : 16;
        mCallIv.animate().scaleX(scale).scaleY(scale).translationY(translationY).start();
    }

    private void handleDialView(String symbol) {
        String number = mCalledNumberTv.getText().toString();
        // Checked before appending, so the call icon shrinks only when the first symbol is typed,
        // not on every key.
        if (TextUtils.isEmpty(number)) {
            animateCallButton(false);
        }
        number += symbol;
        mCalledNumberTv.setText(number);
    }

    /**
     * Once the layout is inflated, reset the number and wire up the listeners.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // deleteNumber(true) runs right after this to start from an empty number with the call
        // button at full size.
        isLoaded = true;
        deleteNumber(true);

        // Kept hidden until the call key starts the reveal in showCallBgAnimation.
        mCallFakeLayout.setVisibility(View.INVISIBLE);
        mOneLayout.setOnClickListener(this);
        mTwoLayout.setOnClickListener(this);
        mThreeLayout.setOnClickListener(this);
        mFourLayout.setOnClickListener(this);
        mFiveLayout.setOnClickListener(this);
        mSixLayout.setOnClickListener(this);
        mSevenLayout.setOnClickListener(this);
        mEightLayout.setOnClickListener(this);
        mNineLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mStarLayout.setOnClickListener(this);
        mHashLayout.setOnClickListener(this);
        mCallLayout.setOnClickListener(this);

        // mDeleteBtn is null-checked here and in applyTheme, unlike mBackSpaceBtn, so a layout
        // without deleteBtn does not crash.
        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(this);
        }
        mBackSpaceBtn.setOnClickListener(this);
        // Backspace takes both listeners: a tap removes one character, and a long press clears
        // everything.
        mBackSpaceBtn.setOnLongClickListener(this);
        mZeroLayout.setOnLongClickListener(this);

    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Colors are only applied when a theme is selected; otherwise the layout's defaults
        // remain.
        if (mSelectedThemeItem != null) {
            if (mDeleteBtn != null) {
                mDeleteBtn.setColor(mSelectedThemeItem.getAvatar());
            }
            mBackSpaceBtn.setColor(mSelectedThemeItem.getAvatar());
            mHashTv.setTextColor(mSelectedThemeItem.getTextPrimary());
            mStarTv.setTextColor(mSelectedThemeItem.getTextPrimary());
            mPlusTv.setTextColor(mSelectedThemeItem.getTextPrimary());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showCallBgAnimation(final View view) {
        // The reveal grows from the middle of the bottom edge. For a view with left 0, right 200
        // and bottom 300, the center is (100, 300) and the radius is max(width, height), so 300.
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = view.getBottom();

// get the final radius for the clipping circle
        float finalRadius = Math.max(view.getWidth(), view.getHeight());

// create the animator for this view (the start radius is zero)
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateInterpolator());
        // 250 ms with an accelerating curve, so the circle starts slowly and speeds up.
        anim.setDuration(250);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the reveal ends and a 400 delay, the next screen is started. The overlay
                // is hidden after a further 400, so it stays on screen during the transition and
                // the dialer is clean on return.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCallingActivity();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }, 400);

                    }
                }, 400);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Made visible before start() so the reveal is drawn from radius zero.
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    private void startCallingActivity() {
        // The lookup uses the text exactly as typed; if no contact matches, nothing is launched,
        // and the reveal overlay is still hidden afterwards.
        ContactItem contactItem = getContactItemByPhoneNumber(mData, mCalledNumberTv.getText().toString());
        if (contactItem != null) {
            try {
                String json = getGson().toJson(contactItem);
                Intent i = new Intent(getApplicationContext(), CallingActivity.class);
                i.putExtra("DATA_EXTRA", json);
                startActivityForResult(i, 1254785);
            } catch (Exception e) {
                Log.e("HD_WD", "DialerActivity>onClick Serialization error: " + e.getMessage());
            }
        }
    }
}
