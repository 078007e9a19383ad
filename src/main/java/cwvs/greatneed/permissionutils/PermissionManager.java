/*
 * Builds a permission request through chained setters. ask reports success at once when everything
 * is granted, may show an explanation first, and otherwise requests the missing permissions under
 * a fresh request code. The code and its instance are stored in a static map shared by all
 * activities until handleResult removes them, reports whether every permission was granted and
 * thereby finishes the flow.
 */
package cwvs.greatneed.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请
 * 用法：PermissionManager.Builder().permission(...).askAgain(...).askAgainCallback(...).callback(...).ask(activity)
 * 并在Activity的onRequestPermissionsResult中调用PermissionManager.handleResult
 */
public class PermissionManager {

    //等待结果的申请，按请求码保存
    private static final Map<Integer, PermissionManager> pendingRequests = new HashMap<>();
    //请求码须在低16位内
    private static int nextRequestCode = 1;

    /**
     * Duplicates are kept, so a permission added twice is checked and requested twice.
     */
    private final List<PermissionEnum> permissions = new ArrayList<>();
    /**
     * Only when this is true, and askAgainCallback is also set, can the explanation step run.
     */
    private boolean askAgain = false;
    private AskAgainCallback askAgainCallback;
    private SimpleCallback callback;

    private PermissionManager() {
    }

    /**
     * Each call returns a new, empty instance.
     */
    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        for (PermissionEnum permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager askAgainCallback(AskAgainCallback askAgainCallback) {
        this.askAgainCallback = askAgainCallback;
        return this;
    }

    public PermissionManager callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 检查并申请权限
     */
    public void ask(final Activity activity) {
        List<String> denied = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            // Only the permissions not yet granted are collected and requested.
            if (ContextCompat.checkSelfPermission(activity, permission.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission.getPermission());
            }
        }
        // This also covers an empty permission list, which reports true without any request.
        if (denied.isEmpty()) {
            //已全部授权
            result(true);
            return;
        }

        final String[] perms = denied.toArray(new String[denied.size()]);
        if (askAgain && askAgainCallback != null) {
            boolean showRationale = false;
            // One denied permission that needs an explanation is enough to show the prompt once
            // for the whole set.
            for (String perm : perms) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    showRationale = true;
                    break;
                }
            }
            if (showRationale) {
                //用户曾拒绝过，先提示再申请
                askAgainCallback.showRequestPermission(new AskAgainCallback.UserResponse() {
                    @Override
                    public void result(boolean askAgain) {
                        // The user's answer decides whether the request goes ahead or the callback
                        // gets false right away.
                        if (askAgain) {
                            request(activity, perms);
                        } else {
                            PermissionManager.this.result(false);
                        }
                    }
                });
                // Returns without a request; the request, if any, is made later from the callback.
                return;
            }
        }
        request(activity, perms);
    }

    private void request(Activity activity, String[] perms) {
        int requestCode = nextRequestCode;
        // The code wraps from 0xffff (65535) back to 1, so it stays within 16 bits and is never 0.
        nextRequestCode = nextRequestCode >= 0xffff ? 1 : nextRequestCode + 1;
        // The entry remains until a result with this code arrives.
        pendingRequests.put(requestCode, this);
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    private void result(boolean allPermissionsGranted) {
        // Without a callback the outcome is dropped.
        if (callback != null) {
            callback.result(allPermissionsGranted);
        }
    }

    /**
     * 处理权限申请结果，在Activity的onRequestPermissionsResult中调用
     */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry makes each code report only once; codes that are not in the map are
        // ignored.
        PermissionManager manager = pendingRequests.remove(requestCode);
        if (manager == null) {
            return;
        }
        // An empty or null result array, such as from an interrupted request, counts as not
        // granted.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        manager.result(allGranted);
    }
}
