/*
 * Tracks a contact id with an int state, an optional image item and a cached bitmap. The
 * two-argument constructor derives the state from whether an image item is given.
 * getContactBitmapFromURI loads the bitmap lazily from the image item's content URI through the
 * ContentResolver and keeps it for later calls.
 */
package bribevan.android.weardialer.shared.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import bribevan.android.weardialer.shared.Const;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SncImageState {

    private String contactId;
    private int state;
    private ImageItem imageItem;
    private Bitmap bitmap;

    public SncImageState(final String contactId) {
        this.contactId = contactId;
    }

    /**
     * State becomes SNC_STATE_DELETED without an image item and SNC_STATE_INSERTED_OR_UPDATED
     * with one. The single-argument constructor leaves it at 0.
     */
    public SncImageState(final String contactId, final ImageItem imageItem) {
        this.contactId = contactId;
        this.imageItem = imageItem;

        if (this.imageItem == null) {
            state = Const.SNC_STATE_DELETED;
        } else {
            state = Const.SNC_STATE_INSERTED_OR_UPDATED;
        }
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(final String contactId) {
        this.contactId = contactId;
    }

    public int getState() {
        return state;
    }

    /**
     * Setting the state directly bypasses the derivation done in the two-argument constructor.
     */
    public void setState(int state) {
        this.state = state;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    /**
     * Replacing the image item neither updates the state nor clears a bitmap already cached from
     * the old item.
     */
    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Any cached bitmap, including one given through setBitmap, is returned without reading the
     * URI; otherwise an image item with a non-empty URI is needed, else null comes back.
     * openInputStream throws FileNotFoundException when the URI cannot be opened, and that reaches
     * the caller.
     */
    public Bitmap getContactBitmapFromURI(Context context) throws FileNotFoundException {
        if (this.bitmap == null && getImageItem() != null && !TextUtils.isEmpty(getImageItem().getUri())) {
            Uri uri = Uri.parse(getImageItem().getUri());
            if (uri != null) {
                InputStream input = context.getContentResolver().openInputStream(uri);
                if (input != null) {
                    // decodeStream returns null for data it cannot decode. The bitmap then stays
                    // null and the next call tries again. The stream is closed either way.
                    try {
                        this.bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return this.bitmap;
    }
}
