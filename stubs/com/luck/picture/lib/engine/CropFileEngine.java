/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): crops one picked
 * file into the destination file; answers the source path with the destination path, or null.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

public interface CropFileEngine {
    void onStartCrop(Context context, Uri srcUri, Uri destinationUri, OnKeyValueResultCallbackListener call);
}
