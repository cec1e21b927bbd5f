/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the answer to one
 * pick: the picked media, or a cancel.
 */
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
