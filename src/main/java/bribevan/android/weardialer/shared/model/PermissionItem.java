package bribevan.android.weardialer.shared.model;

/**
 * A runtime permission name with the text shown to the user for it.
 */
public class PermissionItem {

    private String permission;
    private String label;

    public PermissionItem(final String permission, final String label) {
        this.permission = permission;
        this.label = label;
    }

    public String getPermission() {
        return permission;
    }

    public String getLabel() {
        return label;
    }
}
