/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the settings of a
 * gallery pick. forResult opens the system picker (ACTION_GET_CONTENT, several pictures when more
 * than one may be picked).
 */
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public class PictureSelectionModel {
    final Activity activity;
    final boolean camera;
    CompressFileEngine compressEngine;
    CropFileEngine cropEngine;
    int maxSelectNum = 9;
    int minSelectNum;
    long maxFileSizeKb;
    int selectionMode = SelectModeConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressFileEngine engine) {
        this.compressEngine = engine;
        return this;
    }

    public PictureSelectionModel setCropEngine(CropFileEngine engine) {
        this.cropEngine = engine;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int num) {
        this.maxSelectNum = num;
        return this;
    }

    /**
     * Only stored here; nothing checks this minimum, while the real picker will not confirm fewer
     * items.
     */
    public PictureSelectionModel setMinSelectNum(int num) {
        this.minSelectNum = num;
        return this;
    }

    /** Videos are never offered. */
    public PictureSelectionModel setMaxVideoSelectNum(int num) {
        return this;
    }

    public PictureSelectionModel setMinVideoSelectNum(int num) {
        return this;
    }

    /** The system picker shows no camera entry. */
    public PictureSelectionModel isDisplayCamera(boolean display) {
        return this;
    }

    public PictureSelectionModel isWithSelectVideoImage(boolean with) {
        return this;
    }

    /** Pictures larger than this many KB are left out of the result. */
    public PictureSelectionModel setSelectMaxFileSize(long kb) {
        this.maxFileSizeKb = kb;
        return this;
    }

    public PictureSelectionModel setSelectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment.start(this, listener);
    }
}
