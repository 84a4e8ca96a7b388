/*
 * Bundles a Wearable Asset image with an identifier and a name, plus a Bitmap field that neither
 * constructor sets; the public constants are plain key strings.
 */
package bribevan.android.weardialer.shared.model;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

public class AssetItem {

    public static final String IMAGE_KEY = "IMAGE_KEY";
    public static final String IDENTIFIER = "IDENTIFIER";

    public static final String NAME_KEY = "NAME_KEY";

    public Asset image;
    public String identifier;
    public String name;

    /**
     * Stays null until a caller assigns it, since both constructors leave it alone.
     */
    public Bitmap bitmap;

    public AssetItem() {

    }

    public AssetItem(Asset image, String identifier, String name) {
        this.image = image;
        this.identifier = identifier;
        this.name = name;
    }
}
