/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the headless
 * fragment that starts the system picker or camera and turns its result into LocalMedia. Each
 * picked picture is copied into the cache (realPath), then cropped and compressed by the engines
 * when set, and the list goes to the listener on the main thread; no pick is a cancel.
 */
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PickerFragment extends Fragment {
    private static final int REQUEST_CODE = 0x504b;
    private PictureSelectionModel model;
    private OnResultCallbackListener<LocalMedia> listener;

    static void start(PictureSelectionModel model, OnResultCallbackListener<LocalMedia> listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.model = model;
        fragment.listener = listener;
        model.activity.getFragmentManager().beginTransaction().add(fragment, "picture_selector").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == null) {
            finish();
            return;
        }
        Intent intent;
        if (model.camera) {
            // No EXTRA_OUTPUT is given, so the camera hands back only a small thumbnail Bitmap in
            // the "data" extra; the real library has the full-size shot saved to a file.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.selectionMode == SelectModeConfig.MULTIPLE && model.maxSelectNum > 1);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        Context context = getActivity().getApplicationContext();
        PictureSelectionModel model = this.model;
        OnResultCallbackListener<LocalMedia> listener = this.listener;
        finish();
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (listener != null) listener.onCancel();
            return;
        }
        new Thread(() -> deliver(context, model, listener, data)).start();
    }

    private void finish() {
        listener = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private static void deliver(Context context, PictureSelectionModel model, OnResultCallbackListener<LocalMedia> listener, Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        try {
            for (Object source : sources(model, data)) {
                File file = new File(dir, DateUtils.getCreateFileName("IMG_") + "_" + result.size() + ".jpg");
                if (source instanceof Bitmap) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) source).compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } else {
                    try (InputStream in = context.getContentResolver().openInputStream((Uri) source);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    }
                }
                if (model.maxFileSizeKb > 0 && file.length() > model.maxFileSizeKb * 1024) {
                    file.delete();
                    continue;
                }
                LocalMedia media = new LocalMedia();
                media.setRealPath(file.getAbsolutePath());
                result.add(media);
            }
        } catch (Exception e) {
            post(listener::onCancel);
            return;
        }
        if (result.isEmpty()) {
            post(listener::onCancel);
            return;
        }
        crop(context, model, result, 0, () -> compress(context, model, result, () -> post(() -> listener.onResult(result))));
    }

    private static List<Object> sources(PictureSelectionModel model, Intent data) {
        List<Object> out = new ArrayList<>();
        if (model.camera) {
            Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
            if (bitmap instanceof Bitmap) out.add(bitmap);
            return out;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The system picker has no limit, so items past maxSelectNum are dropped without
            // notice here; the real gallery stops the user at the limit.
            for (int i = 0; i < clip.getItemCount() && out.size() < model.maxSelectNum; i++) out.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            out.add(data.getData());
        }
        return out;
    }

    private static void crop(Context context, PictureSelectionModel model, List<LocalMedia> list, int index, Runnable done) {
        if (model.cropEngine == null || index >= list.size()) {
            done.run();
            return;
        }
        LocalMedia media = list.get(index);
        File src = new File(media.getRealPath());
        File dest = new File(src.getParentFile(), DateUtils.getCreateFileName("CROP_") + "_" + index + ".jpg");
        model.cropEngine.onStartCrop(context, Uri.fromFile(src), Uri.fromFile(dest), (key, value) -> {
            if (value != null) media.setCutPath(value);
            crop(context, model, list, index + 1, done);
        });
    }

    private static void compress(Context context, PictureSelectionModel model, List<LocalMedia> list, Runnable done) {
        if (model.compressEngine == null) {
            done.run();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (LocalMedia media : list) uris.add(Uri.fromFile(new File(media.isCut() ? media.getCutPath() : media.getRealPath())));
        int[] left = {list.size()};
        model.compressEngine.onStartCompress(context, uris, (key, value) -> {
            for (LocalMedia media : list) {
                String path = media.isCut() ? media.getCutPath() : media.getRealPath();
                if (path.equals(key) && value != null) media.setCompressPath(value);
            }
            if (--left[0] == 0) done.run();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
