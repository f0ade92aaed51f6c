/*
 * Stand-in for the permission helper library's listener (com.gun0912.tedpermission), which no
 * registry here serves. Only what the app calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    /** Every asked permission is granted. */
    void onPermissionGranted();

    /** Some permissions were refused; the list names them. */
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
