/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the answer of a
 * compress or crop engine for one source (a null result keeps the source).
 */
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {
    void onCallback(String srcKey, String resultValue);
}
