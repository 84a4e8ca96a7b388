/*
 * Home screen of the watch dialer. On create it starts resyncs of config, contacts and recents,
 * and of favorites and images only when the config enables them. The four circular buttons and
 * three ripple views are bound only after the WatchViewStub inflates its layout, and onInflated is
 * called after that. Each button opens its screen 400 ms later with request code 1254785, and a
 * flag drops taps until that pending launch runs. Locale or theme config changes restart the
 * screen, enabling premium or images starts the matching resync, and a result carrying the restart
 * finish code restarts as well.
 */
package bribevan.android.weardialer.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.CircularButton;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.view.View;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.ui.RippleBackground;
import bribevan.android.weardialer.app.util.ThemeManager;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private CircularButton mDialerBtn, mFavoritesBtn, mRecentBtn, mContactBtn;
    /**
     * Cleared at the end of every onClick and set back only inside a delayed launch runnable, so a
     * second tap within those 400 ms is dropped.
     */
    private boolean canRunNewActivity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Resync
        resyncConfigData();
        resyncContactData();
        resyncRecentData();

        // Favorites and images sync only if already enabled; onConfigChanged starts them when they
        // are enabled later.
        if (ConfigManager.getInstance().isPremiumUnlocked()) {
            resyncFavoritesData();
        }

        if (ConfigManager.getInstance().isImagesOn()) {
            resyncImagesData();
        }

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The buttons exist only once the stub inflates its layout, so they stay null until this
        // listener runs, and onInflated is called only after they are assigned.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mDialerBtn = getCircularBtn(stub, R.id.dialerBtn);
                mFavoritesBtn = getCircularBtn(stub, R.id.favoritesBtn);
                mRecentBtn = getCircularBtn(stub, R.id.recentBtn);
                mContactBtn = getCircularBtn(stub, R.id.contactBtn);

                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig2));
                mRippleList.add((RippleBackground) stub.findViewById(R.id.rpEffectBig3));

                onInflated();
            }
        });
    }

    @Override
    public void onConfigChanged(List<String> data, String extraPayloadType) {
        boolean handled = false;
        // Proceeds when the payload type is null, or when it is non-empty and not
        // "PAYLOAD_WITHOUT_UI_CHANGES" in any letter case; an empty type skips all of these
        // checks.
        if (!TextUtils.isEmpty(extraPayloadType) && !extraPayloadType.equalsIgnoreCase("PAYLOAD_WITHOUT_UI_CHANGES") || extraPayloadType == null) {
            if (data.contains("KEY_CONFIG_SELECTED_LOCALIZATION")
                    || data.contains("KEY_CONFIG_ENABLE_LOCALIZATION")) {
                // Marks locale and theme changes so the base handler is skipped; premium and image
                // changes leave this false, so the base class still sees them.
                handled = true;
                changeLocale();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartAfterConfigChange();
                    }
                });
            }

            if (data.contains("KEY_CONFIG_SELECTED_THEMES")) {
                handled = true;
                ThemeManager.gi().setTheme(ConfigManager.getInstance().getSelectedTheme());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartAfterConfigChange();
                    }
                });
            }

            // Reacts only when the premium key is in the changed keys and premium is now on;
            // turning premium off starts nothing here.
            if (data.contains("KEY_CONFIG_PREMIUM_UNLOCKED") && ConfigManager.getInstance().isPremiumUnlocked()) {
                resyncFavoritesData();
            }

            if (data.contains("KEY_CONFIG_SNC_IMAGE_ON") && ConfigManager.getInstance().isImagesOn()) {
                resyncImagesData();
            }
        }

        if (!handled) {
            super.onConfigChanged(data, extraPayloadType);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // handle events
        mDialerBtn.setOnClickListener(this);
        mFavoritesBtn.setOnClickListener(this);
        mRecentBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (mSelectedThemeItem != null) {
            mDialerBtn.setColor(mSelectedThemeItem.getAvatar());
            mFavoritesBtn.setColor(mSelectedThemeItem.getAvatar());
            mRecentBtn.setColor(mSelectedThemeItem.getAvatar());
            mContactBtn.setColor(mSelectedThemeItem.getAvatar());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // 1254785 is the request code that every screen launched from here uses.
        if (requestCode == 1254785) {
            if (resultCode == RESULT_OK) {
                //check if data has extra, do something
                if (data.hasExtra("FINISH_CODE")) {
                    // check finish code
                    String finishCode = data.getStringExtra("FINISH_CODE");

                    // detect finish code
                    int finishAction = -1;
                    // Maps the finish code to an action number; only "FINISH_CODE_NEED_RESTART"
                    // maps to 0, and any other code keeps -1 so the result falls through to the
                    // base class.
                    switch (finishCode) {
                        case "FINISH_CODE_NEED_RESTART":
                            finishAction = 0;
                            break;
                    }

                    // handle requested action if need
                    switch (finishAction) {
                        case 0:
                            restartAfterConfigChange();
                            handled = true;
                            break;
                    }
                }
            }
        }

        // Results with other request codes, other result codes or no restart action go to the base
        // class.
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (canRunNewActivity) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.dialerBtn:
                    // Each case uses the same pattern: after 400 ms, re-enable taps and launch the
                    // screen with the shared request code.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRunNewActivity = true;
                            startActivityForResult(new Intent(getApplicationContext(), DialerActivity.class), 1254785);
                        }
                    }, 400);

                    break;
                case R.id.favoritesBtn:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRunNewActivity = true;
                            startActivityForResult(new Intent(getApplicationContext(), FavoritesActivity.class), 1254785);
                        }
                    }, 400);

                    break;
                case R.id.recentBtn:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRunNewActivity = true;
                            startActivityForResult(new Intent(getApplicationContext(), RecentActivity.class), 1254785);
                        }
                    }, 400);

                    break;
                case R.id.contactBtn:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRunNewActivity = true;
                            startActivityForResult(new Intent(getApplicationContext(), ContactActivity.class), 1254785);
                        }
                    }, 400);

                    break;
            }
        }

        // Also runs when the tap was ignored, so the flag stays cleared until a pending launch
        // runnable resets it.
        canRunNewActivity = false;
    }
}
