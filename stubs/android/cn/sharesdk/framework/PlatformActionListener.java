package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the ShareSDK library (not served by any registry here): only what this app calls. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
