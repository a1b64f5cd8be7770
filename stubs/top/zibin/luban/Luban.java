// Replacement for Luban (top.zibin.luban), which no registry serves: compresses images on a worker
// thread by decoding them with a power-of-two inSampleSize and writing a JPEG into the target
// directory; files no larger than ignoreBy KB are passed through as they are. The listener hears
// of each image on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * launch copies the loaded files and hands them to one daemon thread, which handles them in order:
 * onStart, then onSuccess or onError, each posted through a main-looper Handler, and nothing is
 * posted without a listener. compress reads the bounds first, then doubles the sample size while
 * half the longest side is still at least 1280. For example, 4000 px gives 2, a 2000 px decode.
 * Outputs are named by time plus a counter, in the cache dir unless a target is set.
 */
public class Luban {

    /** Longest side, in pixels, that a compressed image keeps at most about. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final AtomicInteger fileSeq = new AtomicInteger();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder ignoreBy(int ignoreByKb) {
            this.ignoreByKb = ignoreByKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final List<File> sources = new ArrayList<>(files);
            final File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            final long ignoreBytes = ignoreByKb * 1024L;
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File source : sources) {
                        post(source, null, true);
                        try {
                            post(compress(source, dir, ignoreBytes), null, false);
                        } catch (Throwable e) {
                            post(null, e, false);
                        }
                    }
                }
            }, "luban");
            worker.setDaemon(true);
            worker.start();
        }

        private void post(final File result, final Throwable error, final boolean start) {
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        listener.onStart();
                    } else if (error != null) {
                        listener.onError(error);
                    } else {
                        listener.onSuccess(result);
                    }
                }
            });
        }
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    static File compress(File source, File dir, long ignoreBytes) throws IOException {
        if (!source.isFile()) {
            throw new IOException("no image at " + source);
        }
        if (source.length() <= ignoreBytes) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + fileSeq.incrementAndGet() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
