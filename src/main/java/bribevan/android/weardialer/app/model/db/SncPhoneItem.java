package bribevan.android.weardialer.app.model.db;

import com.orm.SugarRecord;

/**
 * A phone number of a synced contact; parentId (column PARENT_ID) is the contact's id.
 */
public class SncPhoneItem extends SugarRecord {

    private long parentId;
    private String number;
    private int type;

    public SncPhoneItem() {
    }

    public SncPhoneItem(long parentId, String number, int type) {
        this.parentId = parentId;
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
