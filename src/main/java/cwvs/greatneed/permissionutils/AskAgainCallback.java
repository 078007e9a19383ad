/*
 * Called before a repeat permission request. The implementer shows an explanation and must call
 * response.result; if it never does, no request is made and no final callback arrives.
 */
package cwvs.greatneed.permissionutils;

/**
 * 用户曾拒绝过权限时，再次申请前的提示回调
 */
public interface AskAgainCallback {

    /**
     * 向用户说明为何需要权限，用户的选择通过response返回
     */
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        /**
         * @param askAgain true再次申请，false放弃
         */
        void result(boolean askAgain);
    }
}
