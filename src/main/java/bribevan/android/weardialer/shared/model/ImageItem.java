package bribevan.android.weardialer.shared.model;

import com.google.gson.annotations.Expose;

/**
 * A contact's photo: the contact id, the id of the photo's data row and its content Uri as text.
 */
public class ImageItem {

    @Expose
    private String contactId;

    @Expose
    private String imageId;

    @Expose
    private String uri;

    @Expose
    private String name;

    public ImageItem(final String contactId, final String imageId, final String uri) {
        this.contactId = contactId;
        this.imageId = imageId;
        this.uri = uri;
    }

    public String getContactId() {
        return contactId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
