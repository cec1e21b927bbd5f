/*
 * Replacement for SoulPermission (com.qw:soulpermission, not served): the answer to one
 * checkAndRequestPermissions call (the package spelling is the library's).
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
