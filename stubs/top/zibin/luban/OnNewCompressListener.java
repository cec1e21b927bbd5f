/*
 * Replacement for Luban (io.github.lucksiege:compress, not served): the progress of
 * one compression run, per source.
 */
package top.zibin.luban;

import java.io.File;

public interface OnNewCompressListener {
    void onStart();

    void onSuccess(String source, File compressFile);

    void onError(String source, Throwable e);
}
