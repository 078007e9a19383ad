package top.zibin.luban;

import java.io.File;

/** Stand-in for the Luban image-compression library (not served by any registry here): only what this app calls. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
