/* Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions2), not served by any registry: only the members this app calls. */
package com.tbruyelle.rxpermissions2;

/**
 * The state of one permission: granted, or denied with or without a reason to show to the user.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
