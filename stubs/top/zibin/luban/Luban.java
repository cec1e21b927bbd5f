/*
 * Replacement for Luban (io.github.lucksiege:compress, not served). launch() works on
 * a background thread: a source no larger than ignoreBy KB is answered as it is; a larger one is
 * decoded, scaled down by powers of two until its long side is at most 1280 px, and re-encoded as
 * JPEG (quality 60; PNG sources stay PNG) into the cache, under the rename listener's name. The
 * listener hears on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;

    private Luban() {}

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context context;
        private final List<Uri> sources = new ArrayList<>();
        private int ignoreKb = 100;
        private OnRenameListener renameListener;
        private OnNewCompressListener compressListener;
        private final Handler main = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public <T> Builder load(List<T> list) {
            for (T item : list) {
                // In this stub, items that are not a Uri, String or File are skipped silently,
                // unlike Luban, which throws IllegalArgumentException.
                if (item instanceof Uri) sources.add((Uri) item);
                else if (item instanceof String) sources.add(Uri.fromFile(new File((String) item)));
                else if (item instanceof File) sources.add(Uri.fromFile((File) item));
            }
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            this.renameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnNewCompressListener listener) {
            this.compressListener = listener;
            return this;
        }

        public void launch() {
            new Thread(() -> {
                for (Uri uri : sources) {
                    String source = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                    main.post(() -> { if (compressListener != null) compressListener.onStart(); });
                    try {
                        File out = compress(uri, source);
                        main.post(() -> { if (compressListener != null) compressListener.onSuccess(source, out); });
                    } catch (Exception e) {
                        main.post(() -> { if (compressListener != null) compressListener.onError(source, e); });
                    }
                }
            }).start();
        }

        private File compress(Uri uri, String source) throws Exception {
            File original = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
            if (original != null && original.length() <= ignoreKb * 1024L) return original;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IllegalArgumentException("not an image: " + source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            Bitmap bitmap;
            // This stub applies no EXIF rotation, unlike Luban, which turns JPEG sources upright.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) throw new IllegalArgumentException("cannot decode: " + source);
            boolean png = "image/png".equals(bounds.outMimeType);
            String name = renameListener != null ? renameListener.rename(source)
                    : System.currentTimeMillis() + (png ? ".png" : ".jpg");
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File out = new File(dir, name);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
            }
            bitmap.recycle();
            return out;
        }
    }
}
