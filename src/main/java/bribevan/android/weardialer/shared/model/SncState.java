package bribevan.android.weardialer.shared.model;

/**
 * One contact change of a sync run: the contact id and the contact as JSON, or null JSON when the
 * contact was removed.
 */
public class SncState {

    private String id;
    private String json;

    public SncState(final String id, final String json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}
