// Stands in for the Wearable UI library's WearableActivity (android.support.wearable.activity).
// It extends FragmentActivity so that the phone screens sharing BaseActivity keep
// getSupportFragmentManager. The watch system's part (dimming to ambient, its updates and waking)
// is done by enterAmbient / updateAmbient / exitAmbient, which a run or test calls.
package android.support.wearable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;

public class WearableActivity extends FragmentActivity {

    private boolean mAmbientEnabled;
    private boolean mAmbient;

    public final void setAmbientEnabled() {
        mAmbientEnabled = true;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    /**
     * The real WearableActivity is a plain Activity, which takes any request code; FragmentActivity
     * refuses codes above 16 bits unless a fragment started the activity, so this says so (both
     * forms: FragmentActivity checks the two-argument one on its own).
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            Field fromFragment = FragmentActivity.class.getDeclaredField("mStartedActivityFromFragment");
            fromFragment.setAccessible(true);
            fromFragment.setBoolean(this, true);
            try {
                super.startActivityForResult(intent, requestCode, options);
            } finally {
                fromFragment.setBoolean(this, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The watch dims: only an activity that enabled ambient mode is told and stays shown. */
    public void enterAmbient() {
        if (!mAmbientEnabled || mAmbient) return;
        mAmbient = true;
        onEnterAmbient(new Bundle());
    }

    /** The periodic ambient update (about once a minute on a watch). */
    public void updateAmbient() {
        if (mAmbient) onUpdateAmbient();
    }

    /** The watch wakes up. */
    public void exitAmbient() {
        if (!mAmbient) return;
        mAmbient = false;
        onExitAmbient();
    }
}
