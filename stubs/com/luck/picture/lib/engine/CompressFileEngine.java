/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): compresses the
 * picked files (given as file Uris); answers each source path with its compressed path.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

public interface CompressFileEngine {
    void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call);
}
