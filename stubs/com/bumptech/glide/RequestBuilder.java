// Stand-in for Glide's RequestBuilder: decodes the model into a bitmap off the main thread and shows it in an
// ImageView, or hands it back through a Future. The error drawable is shown when the model can't be decoded.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestBuilder<T> {
    private static final ExecutorService loader = Executors.newCachedThreadPool();
    private final Context context;
    private Object model;
    private int placeholderId;
    private int errorId;
    private boolean centerCrop;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Glide applies centerCrop as a transformation that crops the decoded bitmap; this stub only
     * sets the view's CENTER_CROP scale type in into().
     */
    public RequestBuilder<T> centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public Future<Bitmap> submit() {
        return loader.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return decode();
            }
        });
    }

    public void into(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Unlike Glide, nothing is cached and no earlier load into the same view is cancelled, so
        // each call decodes again and a slower earlier load can overwrite a later one.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = decode();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode() throws Exception {
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        String path = String.valueOf(model);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(path);
    }
}
