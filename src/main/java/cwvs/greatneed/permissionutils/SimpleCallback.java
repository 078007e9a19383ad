package cwvs.greatneed.permissionutils;

/**
 * 权限申请结果回调
 */
public interface SimpleCallback {

    /**
     * @param allPermissionsGranted 是否全部授权
     */
    void result(boolean allPermissionsGranted);
}
