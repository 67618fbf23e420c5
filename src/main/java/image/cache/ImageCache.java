/*
 * Loads a bitmap for a URL from a disk cache or over HTTP and hands it to every callback waiting
 * on that URL. load checks pathCache (URL to file path) first and decodes the file in a
 * LoadFromFileTask; if a download for the URL is already pending, the callback joins the set
 * stored in callbacks; otherwise a new set is registered and an OkHttp request is enqueued. The
 * response is downsampled and then either recompressed by compressAndCache or stored raw by
 * writeFile, which records the path in pathCache. notifyBitmap and notifyError post delivery to a
 * handler, serve the whole set, then drop the URL from callbacks so a later load starts over.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.singleton.Singleton;
import app.task.TaskExecutor;
import app.util.HandlerUtils;
import app.util.HexDigest;
import app.util.Logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * shared() returns the instance that Singleton.getInstance holds for this class, so pathCache and
 * callbacks are shared by all callers.
 */
public class ImageCache extends Singleton {
    /**
     * notifyBitmap and notifyError call these on the handler from HandlerUtils, while loadFromFile
     * and LoadFromFileTask can call onError directly on their own thread.
     */
    public interface Callback {
        void onBitmap(String url, Bitmap bitmap);

        void onError(String url, String message);
    }

    /**
     * Maps the request URL to the absolute path of its cached file, holding at most 500 entries;
     * an evicted entry leaves its file on disk.
     */
    public LruCache<String, String> pathCache;
    /**
     * Keyed by the original URL, not the encoded one, and present only while a download is
     * pending; its presence is what makes a second load join instead of starting another request.
     */
    public ConcurrentHashMap<String, Set<Callback>> callbacks;
    public OkHttpClient httpClient;

    @Deprecated
    public ImageCache() {
        this.pathCache = new LruCache<>(500);
        // Allocated but never kept.
        new LruCache<>(500);
        this.callbacks = new ConcurrentHashMap<>();
        this.httpClient = new OkHttpClient();
    }

    public static ImageCache shared() {
        return (ImageCache) Singleton.getInstance(ImageCache.class);
    }

    public void load(final Context context, final String url, final Callback callback) {
        String encodeUrl;
        String base;
        String temp;
        // isCached decodes the whole file, so a path whose file is gone or undecodable falls
        // through to a fresh download.
        if (isCached(url)) {
            String str = StringDecryptor.decrypt2(new byte[]{}, 105);
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 218), str + url);
            loadFromFile(url, callback);
        } else if (this.callbacks.containsKey(url)) {
            String str2 = XorCipher.decodeXor(new byte[]{}, 184);
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 149), str2 + url);
            Set<Callback> set = this.callbacks.get(url);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(callback);
        } else {
            try {
                encodeUrl = url;
                // The +1 turns "not found" (-1) into 0, which skips the encoding step; otherwise
                // it points just past the separator, so only the final segment is encoded and only
                // when needsEncoding matches it.
                int last = encodeUrl.lastIndexOf(XorCipher.decodeXor(new byte[]{}, 52)) + 1;
                if (last > 0 && last <= encodeUrl.length()) {
                    base = encodeUrl.substring(last);
                    temp = needsEncoding(base) ? URLEncoder.encode(base, StringDecryptor.decrypt2(new byte[]{}, 242)) : base;
                    encodeUrl = encodeUrl.substring(0, last) + temp;
                }
                base = encodeUrl;
                Request.Builder builder = new Request.Builder();
                builder.get();
                builder.url(base);
                Request request = builder.build();
                encodeUrl = StringDecryptor.decrypt2(new byte[]{}, 87);
                Logs.logTrace(encodeUrl, XorCipher.decodeXor(new byte[]{}, 51) + url);
                temp = XorCipher.decodeXor(new byte[]{}, 193);
                Logs.logTrace(temp, StringDecryptor.decrypt2(new byte[]{}, 169) + base);
                // Registering the set before enqueueing lets a load for the same url that arrives
                // before the response join it; both notify methods deliver only while this key
                // exists.
                Set<Callback> set2 = new HashSet<>();
                set2.add(callback);
                this.callbacks.put(url, set2);
                // OkHttp calls these methods on its own threads, which is why the notify methods
                // post to the handler.
                this.httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ImageCache.this.notifyError(url, StringDecryptor.decrypt2(new byte[]{}, 247) + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            byte[] content = response.body().bytes();
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // Bounds-only pass: fills outWidth and outHeight without allocating
                            // pixels, for computePowerOfTwoSize.
                            opts.inJustDecodeBounds = true;
                            ByteArrayInputStream openFileInput = new ByteArrayInputStream(content);
                            BitmapFactory.decodeStream(openFileInput, null, opts);
                            openFileInput.close();
                            // Counts 81920-byte units minus one, e.g. 300000 bytes gives 3 - 1 = 2
                            // and 50000 bytes gives 0 - 1 = -1.
                            int imageRatio = (content.length / 81920) - 1;
                            // Caps the decode at 262144 pixels, e.g. 2000×1500: sqrt(3000000 /
                            // 262144) = 3.38, ceil 4, already a power of two, so 4.
                            opts.inSampleSize = ImageCache.computePowerOfTwoSize(opts, -1, 262144);
                            if (opts.inSampleSize > 1) {
                                // Estimates the size after subsampling by dividing by the square
                                // of inSampleSize, e.g. 400000 bytes at 2: 400000 / 4 = 100000, /
                                // 81920 = 1, minus 1 = 0.
                                imageRatio = (content.length / (opts.inSampleSize * opts.inSampleSize)) / 81920;
                                imageRatio--;
                            }
                            String str = XorCipher.decodeXor(new byte[]{}, 201);
                            Logs.logTrace(str, StringDecryptor.decrypt2(new byte[]{}, 132) + ImageCache.formatSize(content.length));
                            if (imageRatio > 1) {
                                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 45), StringDecryptor.decrypt2(new byte[]{}, 84) + opts.inSampleSize);
                            }
                            opts.inJustDecodeBounds = false;
                            // Decode and recompress when subsampling applies or the payload is at
                            // least 81920 bytes; only an unsampled payload under 81920 bytes takes
                            // the else branch.
                            if (opts.inSampleSize >= 2 || imageRatio >= 0) {
                                ByteArrayInputStream inputStream2 = new ByteArrayInputStream(content);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null, opts);
                                inputStream2.close();
                                if (bitmap != null) {
                                    String str2 = StringDecryptor.decrypt2(new byte[]{}, 71);
                                    Logs.logTrace(str2, StringDecryptor.decrypt2(new byte[]{}, 39));
                                    // compressAndCache writes the file and records pathCache
                                    // before notifyBitmap, which hands out copies and then
                                    // recycles this bitmap.
                                    ImageCache.this.compressAndCache(context, 90, url, bitmap);
                                    ImageCache.this.notifyBitmap(url, bitmap);
                                    return;
                                }
                            } else {
                                // Small payload: the downloaded bytes are stored unchanged.
                                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 231), StringDecryptor.decrypt2(new byte[]{}, 198));
                                ImageCache.this.writeFile(context, url, content);
                                str = XorCipher.decodeXor(new byte[]{}, 7);
                                Logs.logTrace(str, XorCipher.decodeXor(new byte[]{}, 27) + ImageCache.this.pathCache.get(url));
                                File file = new File(ImageCache.this.pathCache.get(url));
                                String str3 = XorCipher.decodeXor(new byte[]{}, 169);
                                Logs.logTrace(str3, file.exists() + XorCipher.decodeXor(new byte[]{}, 50) + ImageCache.this.pathCache.get(url) + StringDecryptor.decrypt2(new byte[]{}, 179) + file.getTotalSpace());
                                if (BitmapFactory.decodeFile(ImageCache.this.pathCache.get(url)) == null) {
                                    String str4 = XorCipher.decodeXor(new byte[]{}, 49);
                                    Logs.logTrace(str4, XorCipher.decodeXor(new byte[]{}, 232));
                                    ImageCache.decodeBytes(content);
                                }
                                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);
                                // If BitmapFactory cannot decode the bytes, Glide loads the same
                                // url, and future.get() blocks this OkHttp thread until it
                                // finishes; a null or failed result ends at notifyError below.
                                Bitmap bitmap2 = BitmapFactory.decodeStream(byteArrayInputStream);
                                byteArrayInputStream.close();
                                if (bitmap2 != null) {
                                    ImageCache.this.notifyBitmap(url, bitmap2);
                                    return;
                                }
                                Future<Bitmap> future = Glide.with(context).asBitmap().load(url).submit();
                                Bitmap tempBitmap = null;
                                try {
                                    tempBitmap = future.get();
                                } catch (Throwable th2) {
                                    th2.printStackTrace();
                                }
                                if (tempBitmap != null) {
                                    ImageCache.this.notifyBitmap(url, tempBitmap);
                                    return;
                                }
                            }
                            // Reached when the large-branch decode returns null or every fallback
                            // of the small branch yields nothing.
                            ImageCache.this.notifyError(url, StringDecryptor.decrypt2(new byte[]{}, 142));
                        } catch (Throwable th) {
                            th.printStackTrace();
                            ImageCache.this.notifyError(url, StringDecryptor.decrypt2(new byte[]{}, 146) + th.getMessage());
                        }
                    }
                });
            } catch (Throwable th) {
                // Covers failures while building or enqueueing the request, such as an invalid url
                // passed to Request.Builder.url.
                notifyError(url, StringDecryptor.decrypt2(new byte[]{}, 217) + th.getMessage());
            }
        }
    }

    /**
     * With no recorded path, onError runs at once on the calling thread; otherwise decoding runs
     * on TaskExecutor's cached executor.
     */
    public final void loadFromFile(final String url, final Callback callback) {
        if (this.pathCache == null || this.pathCache.get(url) == null) {
            callback.onError(url, XorCipher.decodeXor(new byte[]{}, 90));
        } else {
            TaskExecutor.getInstance().executeCached(new LoadFromFileTask(this, url, callback));
        }
    }

    /**
     * Alpha bitmaps go to PNG, where Android ignores quality; over 81920 bytes the PNG is decoded
     * again with a 65536-pixel cap (e.g. 1000×1000: sqrt(15.26) = 3.9, so 4) in RGB_565, which
     * drops alpha, and that smaller bitmap is recompressed. Returns that bitmap or the original,
     * while the file always gets the compressed bytes.
     */
    public final Bitmap compressAndCache(Context context, int quality, String url, Bitmap bitmap) {
        Bitmap result = bitmap;
        boolean hasAlphaPixel = bitmap.hasAlpha();
        try {
            Bitmap.CompressFormat cp;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (hasAlphaPixel) {
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 183), XorCipher.decodeXor(new byte[]{}, 244));
                cp = Bitmap.CompressFormat.PNG;
                bitmap.compress(cp, quality, baos);
                if (baos.toByteArray().length > 81920) {
                    String str = StringDecryptor.decrypt2(new byte[]{}, 71);
                    Logs.logTrace(str, StringDecryptor.decrypt2(new byte[]{}, 237) + formatSize(baos.toByteArray().length));
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);
                    opts.inSampleSize = ImageCache.computePowerOfTwoSize(opts, -1, 65536);
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);
                    baos.reset();
                    result.compress(cp, quality, baos);
                }
            } else {
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 26), StringDecryptor.decrypt2(new byte[]{}, 100));
                Bitmap.CompressFormat cp2 = Bitmap.CompressFormat.JPEG;
                // Quality 90 forces the first pass on the still empty stream; later passes lower the quality while the data is too large.
                while (baos.toByteArray().length > 81920 && quality > 5 || quality == 90) {
                    baos.reset();
                    bitmap.compress(cp2, quality, baos);
                    quality -= 5;
                }
            }
            writeFile(context, url, baos.toByteArray());
            baos.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Names the file by HexDigest of the url inside an app-private directory from Context.getDir;
     * pathCache is updated only after the write succeeds, so after a logged IOException isCached
     * stays false for that url.
     */
    public final void writeFile(Context context, String url, byte[] data) {
        File cacheDir = context.getDir(StringDecryptor.decrypt2(new byte[]{}, 108), Context.MODE_PRIVATE);
        prepareDir(cacheDir);
        try {
            String filename = url;
            File f = new File(cacheDir.getAbsolutePath(), HexDigest.digestHex(filename));
            String str = XorCipher.decodeXor(new byte[]{}, 172);
            Logs.logTrace(str, XorCipher.decodeXor(new byte[]{}, 40) + f.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(data);
            str = XorCipher.decodeXor(new byte[]{}, 210);
            Logs.logTrace(str, XorCipher.decodeXor(new byte[]{}, 107) + formatSize(f.length()));
            fos.flush();
            fos.close();
            this.pathCache.put(url, f.getAbsolutePath());
        } catch (IOException e) {
            String str2 = StringDecryptor.decrypt2(new byte[]{}, 198) + e.getMessage();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 43), str2);
        }
    }

    /**
     * While pathCache is empty, as before the first write of a fresh instance, every file in the
     * directory is deleted, since no map entry can point to them; a missing directory is created
     * instead.
     */
    public final void prepareDir(File dir) {
        if (dir.exists()) {
            if (this.pathCache.size() == 0) {
                File[] c = dir.listFiles();
                if (!(c == null || c.length <= 0)) {
                    for (File file2 : c) {
                        file2.delete();
                    }
                }
            }
        } else {
            dir.mkdirs();
        }
    }

    /**
     * The set is read again inside the runnable, so callbacks added between post and run are
     * served too; removing the entry afterwards makes the next load issue a new request.
     */
    public final void notifyError(final String url, final String message) {
        if (this.callbacks.containsKey(url)) {
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<Callback> set = ImageCache.this.callbacks.get(url);
                    if (set != null && set.size() > 0) {
                        for (Callback p : set) {
                            p.onError(url, message);
                        }
                        set.clear();
                    }
                    ImageCache.this.removeCallback(url);
                }
            });
        }
    }

    public final void notifyBitmap(final String url, final Bitmap bitmap) {
        if (this.callbacks.containsKey(url)) {
            HandlerUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<Callback> set = ImageCache.this.callbacks.get(url);
                    if (set != null && set.size() > 0) {
                        for (Callback p : set) {
                            try {
                                // Each callback gets its own mutable RGB_565 copy, so the source
                                // can be recycled after the loop; a failed copy reports onError to
                                // that callback only.
                                Bitmap temp = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (temp != null) {
                                    p.onBitmap(url, temp);
                                } else {
                                    p.onError(url, XorCipher.decodeXor(new byte[]{}, 255));
                                }
                            } catch (Exception e) {
                                p.onError(url, StringDecryptor.decrypt2(new byte[]{}, 241));
                            }
                        }
                        set.clear();
                        // Recycled only when the set held callbacks; with an empty set the bitmap
                        // is left alone.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    ImageCache.this.removeCallback(url);
                }
            });
        }
    }

    public final void removeCallback(String url) {
        this.callbacks.remove(url);
    }

    /**
     * True only when a path is recorded and a full decode of that file succeeds.
     */
    public final boolean isCached(String url) {
        return (this.pathCache.get(url) == null || BitmapFactory.decodeFile(this.pathCache.get(url)) == null) ? false : true;
    }

    /**
     * True when the pattern is found anywhere in the string, not only when it matches all of it.
     */
    public boolean needsEncoding(String string) {
        return Pattern.compile(StringDecryptor.decrypt2(new byte[]{}, 44)).matcher(string).find();
    }

    /**
     * Full-resolution decode; the SoftReference is dereferenced at once, so the caller holds the
     * bitmap strongly.
     */
    public static Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        InputStream stream = new ByteArrayInputStream(data);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(stream, null, options)).get();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rounds the estimate up to a power of two up to 8, else up to a multiple of 8, e.g. 3 → 4, 5
     * → 8, 9 → 16, 17 → 24.
     */
    public static int computePowerOfTwoSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = ((initialSize + 7) / 8) * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is ceil(sqrt(pixels / maxNumOfPixels)) and -1 disables a limit; with
     * minSideLength -1, as both callers pass, upperBound is 128 and lowerBound is returned either
     * way. If the bounds pass failed, outWidth and outHeight are -1, their product is 1, and the
     * result is 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double h = (double) options.outHeight;
        double w = (double) options.outWidth;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) maxNumOfPixels)));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    /**
     * Uses 1024 steps: under 1024 the raw count, then the 1024, 1048576 and 1073741824 ranges each
     * get their own suffix, e.g. 1536 → fmt of 1.5 plus the 1024-range suffix; zero returns its
     * own fixed string.
     */
    public static String formatSize(long size) {
        DecimalFormat fmt = new DecimalFormat(StringDecryptor.decrypt2(new byte[]{}, 234));
        if (size == 0) {
            return StringDecryptor.decrypt2(new byte[]{}, 53);
        }
        if (size >= 1024) {
            if (size < 1048576) {
                return fmt.format(((double) size) / 1024.0d) + XorCipher.decodeXor(new byte[]{}, 0);
            } else if (size < 1073741824) {
                return fmt.format(((double) size) / 1048576.0d) + XorCipher.decodeXor(new byte[]{}, 32);
            } else {
                return fmt.format(((double) size) / 1.073741824E9d) + StringDecryptor.decrypt2(new byte[]{}, 212);
            }
        }
        return fmt.format((double) size) + StringDecryptor.decrypt2(new byte[]{}, 133);
    }
}
