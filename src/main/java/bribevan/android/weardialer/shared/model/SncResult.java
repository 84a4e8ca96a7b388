/*
 * Accumulates counts of deleted, inserted, updated, same and error items, together with one
 * message flagged as error or info. clear resets every counter, flag and message, and the
 * constructor starts from it, so a reused instance must be cleared between runs.
 */
package bribevan.android.weardialer.shared.model;

public class SncResult {

    private boolean withError;
    private boolean withInfo;
    private int deleted;
    private int inserted;
    private int updated;
    private int same;
    private int error;
    private String message;

    public SncResult() {
        clear();
    }

    public void clear() {
        deleted = 0;
        inserted = 0;
        updated = 0;
        same = 0;
        error = 0;
        withError = false;
        withInfo = false;
        message = null;
    }

    /**
     * Error and info share one message field, so the last setter's text wins while both flags can
     * stay true until clear.
     */
    public void setErrorMessage(String message) {
        this.message = message;
        withError = true;
    }

    public void setInfoMessage(String message) {
        this.message = message;
        withInfo = true;
    }

    public int getDeleted() {
        return deleted;
    }

    public void incrementDeleted() {
        ++this.deleted;
    }

    public int getInserted() {
        return inserted;
    }

    public void incrementInserted() {
        ++this.inserted;
    }

    public int getUpdated() {
        return updated;
    }

    public void incrementUpdated() {
        ++this.updated;
    }

    public int getSame() {
        return same;
    }

    public void incrementSame() {
        ++this.same;
    }

    public boolean isWithError() {
        return withError;
    }

    public boolean isWithInfo() {
        return withInfo;
    }

    public String getMessage() {
        return message;
    }

    public int getError() {
        return error;
    }

    public void incrementError() {
        ++this.error;
    }

    /**
     * Overwrites the error count instead of adding to it as incrementError does.
     */
    public void setError(int error) {
        this.error = error;
    }
}
