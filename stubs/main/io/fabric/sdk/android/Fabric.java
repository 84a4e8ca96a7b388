// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served): with() records the kits it is
// given and logs them under "Fabric-stub"; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        sInstance.mKits.addAll(Arrays.asList(kits));
        Log.i("Fabric-stub", "initialized with kits " + sInstance.mKits);
        return sInstance;
    }
}
