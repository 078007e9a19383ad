/*
 * Maps each runtime permission the app requests to its Manifest permission string, which
 * PermissionManager reads through getPermission to check and request.
 */
package cwvs.greatneed.permissionutils;

import android.Manifest;

/**
 * 应用用到的运行时权限
 */
public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    CALL_PHONE(Manifest.permission.CALL_PHONE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
