/*
 * Connects ConfigActivity's layout to its view fields and to its single click handler. inject
 * looks up each view id in the given source with findRequiredView, casts it to the declared field
 * type with castView and stores it on the target. Ids tied to the click handler also get a
 * DebouncingOnClickListener that forwards to target.onClick, so every button and theme icon ends
 * in the same switch on view id. reset later nulls only the field references and leaves the
 * listeners on the views. Every lookup is required, so the inflated layout must contain all ids
 * used here before inject is called.
 */
package bribevan.android.weardialer.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import bribevan.android.weardialer.app.R;

public class ConfigActivity$$ViewInjector<T extends bribevan.android.weardialer.app.activity.ConfigActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs the lookups in a fixed sequence and reuses one local view variable that each step
   * overwrites, so a listener must be attached before the next lookup replaces it. The description
   * strings name the field or method and are what ButterKnife puts into its error when a view is
   * missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so a missing notConnectedContainer stops
    // injection here rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.notConnectedContainer, "field 'mNotConnectedContainer'");
    target.mNotConnectedContainer = finder.castView(view, R.id.notConnectedContainer, "field 'mNotConnectedContainer'");
    // This container and notConnectedContainer are the pair whose visibilities ConfigActivity
    // swaps when the wearable connects or disconnects.
    view = finder.findRequiredView(source, R.id.connectedContainer, "field 'mConnectedContainer'");
    target.mConnectedContainer = finder.castView(view, R.id.connectedContainer, "field 'mConnectedContainer'");
    view = finder.findRequiredView(source, R.id.versionTv, "field 'mVersionTv'");
    target.mVersionTv = finder.castView(view, R.id.versionTv, "field 'mVersionTv'");
    view = finder.findRequiredView(source, R.id.connectedToTv, "field 'mConnectedToTv'");
    target.mConnectedToTv = finder.castView(view, R.id.connectedToTv, "field 'mConnectedToTv'");
    // The premium text and the unlock button bound next are shown or hidden together by the
    // activity's premium state.
    view = finder.findRequiredView(source, R.id.premiumContentTv, "field 'mPremiumContentTv'");
    target.mPremiumContentTv = finder.castView(view, R.id.premiumContentTv, "field 'mPremiumContentTv'");
    // This id is both stored in a field and wired to onClick, which is why its description names
    // both.
    view = finder.findRequiredView(source, R.id.unlockPremiumButton, "field 'mPremiumContentButton' and method 'onClick'");
    target.mPremiumContentButton = finder.castView(view, R.id.unlockPremiumButton, "field 'mPremiumContentButton'");
    // The click first passes through ButterKnife's debouncing listener, which suppresses rapid
    // repeated clicks, and only then reaches doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view itself is passed on, so ConfigActivity.onClick tells the sources
          // apart by view.getId().
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.premiumContentLayout, "field 'mPremiumContentLayout'");
    target.mPremiumContentLayout = finder.castView(view, R.id.premiumContentLayout, "field 'mPremiumContentLayout'");
    view = finder.findRequiredView(source, R.id.logTagLayout, "field 'mLogTagLayout'");
    target.mLogTagLayout = finder.castView(view, R.id.logTagLayout, "field 'mLogTagLayout'");
    // The pairing of layout id logTag with the field mLogTextTv comes from the @InjectView
    // annotation, not from the names, which differ here.
    view = finder.findRequiredView(source, R.id.logTag, "field 'mLogTextTv'");
    target.mLogTextTv = finder.castView(view, R.id.logTag, "field 'mLogTextTv'");
    view = finder.findRequiredView(source, R.id.languageSpinner, "field 'mLanguageSpinner'");
    target.mLanguageSpinner = finder.castView(view, R.id.languageSpinner, "field 'mLanguageSpinner'");
    view = finder.findRequiredView(source, R.id.languageEnableTranslationSwitch, "field 'mLanguageEnableTranslationSwitch'");
    target.mLanguageEnableTranslationSwitch = finder.castView(view, R.id.languageEnableTranslationSwitch, "field 'mLanguageEnableTranslationSwitch'");
    // translationLayout is the block that ConfigActivity shows or hides from the stored
    // localization flag.
    view = finder.findRequiredView(source, R.id.translationLayout, "field 'mTranslationLayout'");
    target.mTranslationLayout = finder.castView(view, R.id.translationLayout, "field 'mTranslationLayout'");
    view = finder.findRequiredView(source, R.id.languageSupportedTv, "field 'mLanguageSupportedTv'");
    target.mLanguageSupportedTv = finder.castView(view, R.id.languageSupportedTv, "field 'mLanguageSupportedTv'");
    view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
    target.mAdView = finder.castView(view, R.id.ad_view, "field 'mAdView'");
    // mScrollView is handed to initAds right after injection in onCreate.
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
    // The four theme icons share the one onClick; initViews also collects their fields into
    // mBgViews, whose order theme1..theme4 defines the theme index.
    view = finder.findRequiredView(source, R.id.theme1Icon, "field 'mTheme1Icon' and method 'onClick'");
    target.mTheme1Icon = finder.castView(view, R.id.theme1Icon, "field 'mTheme1Icon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.theme2Icon, "field 'mTheme2Icon' and method 'onClick'");
    target.mTheme2Icon = finder.castView(view, R.id.theme2Icon, "field 'mTheme2Icon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.theme3Icon, "field 'mTheme3Icon' and method 'onClick'");
    target.mTheme3Icon = finder.castView(view, R.id.theme3Icon, "field 'mTheme3Icon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.theme4Icon, "field 'mTheme4Icon' and method 'onClick'");
    target.mTheme4Icon = finder.castView(view, R.id.theme4Icon, "field 'mTheme4Icon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // mPreviewImage receives the preview drawable of whichever theme icon is selected.
    view = finder.findRequiredView(source, R.id.previewImage, "field 'mPreviewImage'");
    target.mPreviewImage = finder.castView(view, R.id.previewImage, "field 'mPreviewImage'");
    view = finder.findRequiredView(source, R.id.snackbarPosition, "field 'mSnackBarPosition'");
    target.mSnackBarPosition = finder.castView(view, R.id.snackbarPosition, "field 'mSnackBarPosition'");
    // mPickButton opens the contact picker through onClick and is also enabled or disabled by the
    // premium state.
    view = finder.findRequiredView(source, R.id.pickContactButton, "field 'mPickButton' and method 'onClick'");
    target.mPickButton = finder.castView(view, R.id.pickContactButton, "field 'mPickButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.speakerAlwaysOnSwitch, "field 'mSpeakerAlwaysOnSwitch'");
    target.mSpeakerAlwaysOnSwitch = finder.castView(view, R.id.speakerAlwaysOnSwitch, "field 'mSpeakerAlwaysOnSwitch'");
    // The layout id synchronizePhotoSwitch feeds the field mContactImageSncSwitch.
    view = finder.findRequiredView(source, R.id.synchronizePhotoSwitch, "field 'mContactImageSncSwitch'");
    target.mContactImageSncSwitch = finder.castView(view, R.id.synchronizePhotoSwitch, "field 'mContactImageSncSwitch'");
    // This options block is visible only while the photo-sync switch is on.
    view = finder.findRequiredView(source, R.id.imgSncOptionsLayout, "field 'mImgSncOptionsLayout'");
    target.mImgSncOptionsLayout = finder.castView(view, R.id.imgSncOptionsLayout, "field 'mImgSncOptionsLayout'");
    view = finder.findRequiredView(source, R.id.sncLastUpdateTv, "field 'mSncLastUpdateTv'");
    target.mSncLastUpdateTv = finder.castView(view, R.id.sncLastUpdateTv, "field 'mSncLastUpdateTv'");
    view = finder.findRequiredView(source, R.id.sncImgLastUpdateTv, "field 'mSncImgLastUpdateTv'");
    target.mSncImgLastUpdateTv = finder.castView(view, R.id.sncImgLastUpdateTv, "field 'mSncImgLastUpdateTv'");
    // The recent-history spinner gets its item listener in ConfigActivity.initViews, not here.
    view = finder.findRequiredView(source, R.id.recentHistorySpinner, "field 'mRecentHistorySpinner'");
    target.mRecentHistorySpinner = finder.castView(view, R.id.recentHistorySpinner, "field 'mRecentHistorySpinner'");
    // From here on the ids are click-only: no field is kept for them, so reset has nothing to
    // clear and leaves these listeners untouched.
    view = finder.findRequiredView(source, R.id.reconnectButton, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.moreAppBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // logoLayout goes to the same onClick, where it shares one branch with moreAppBtn.
    view = finder.findRequiredView(source, R.id.logoLayout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rateAppBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The social-page button also reaches onClick, which opens a fixed link and records the click.
    view = finder.findRequiredView(source, R.id.facebookBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.openChangeLogBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sendLogBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.translationMoreInfoBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sncContactButton, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The contact, recent, favorites and image reset buttons each lead onClick to send a different
    // reset action to the service.
    view = finder.findRequiredView(source, R.id.contactResetBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recentResetBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.favoritesResetBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imageResetBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each view field that inject set, in the same order, so the activity stops holding those
   * views; click listeners set by inject are not removed and click-only ids have no field to
   * clear.
   */
  @Override public void reset(T target) {
    target.mNotConnectedContainer = null;
    target.mConnectedContainer = null;
    target.mVersionTv = null;
    target.mConnectedToTv = null;
    target.mPremiumContentTv = null;
    target.mPremiumContentButton = null;
    target.mPremiumContentLayout = null;
    target.mLogTagLayout = null;
    target.mLogTextTv = null;
    target.mLanguageSpinner = null;
    target.mLanguageEnableTranslationSwitch = null;
    target.mTranslationLayout = null;
    target.mLanguageSupportedTv = null;
    target.mAdView = null;
    target.mScrollView = null;
    target.mTheme1Icon = null;
    target.mTheme2Icon = null;
    target.mTheme3Icon = null;
    target.mTheme4Icon = null;
    target.mPreviewImage = null;
    target.mSnackBarPosition = null;
    target.mPickButton = null;
    target.mSpeakerAlwaysOnSwitch = null;
    target.mContactImageSncSwitch = null;
    target.mImgSncOptionsLayout = null;
    target.mSncLastUpdateTv = null;
    target.mSncImgLastUpdateTv = null;
    target.mRecentHistorySpinner = null;
  }
}
