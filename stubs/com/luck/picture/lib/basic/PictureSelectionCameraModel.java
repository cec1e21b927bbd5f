/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the settings of a
 * camera shot. forResult opens the system camera (ACTION_IMAGE_CAPTURE).
 */
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public class PictureSelectionCameraModel {
    private final PictureSelectionModel model;

    PictureSelectionCameraModel(Activity activity) {
        model = new PictureSelectionModel(activity, true);
        model.maxSelectNum = 1;
    }

    public PictureSelectionCameraModel setCompressEngine(CompressFileEngine engine) {
        model.compressEngine = engine;
        return this;
    }

    public PictureSelectionCameraModel setCropEngine(CropFileEngine engine) {
        model.cropEngine = engine;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment.start(model, listener);
    }
}
