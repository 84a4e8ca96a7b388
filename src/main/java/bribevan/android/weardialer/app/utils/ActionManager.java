/*
 * Keeps one lazily created instance, and setContext replaces the stored Context on each call.
 */
package bribevan.android.weardialer.app.utils;

import android.content.Context;

/**
 * Singleton holding the application context for the phone's actions.
 */
public class ActionManager {

    private static ActionManager instance;
    private Context mContext;

    public static ActionManager getInstance() {
        // Not synchronized: the first caller creates the instance and every later call returns it.
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    private ActionManager() {
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
