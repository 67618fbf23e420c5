/*
 * Coordinates downloads into the cache store and tells registered listeners whether each key ended
 * up ready or failed. startDownload marks the key pending, opens an editor through
 * cacheStore.decrypt and hands the result to the downloader. The downloader's callbacks then clear
 * the pending key, commit or abort that editor through isValid, and dispatch onReady or onFailed.
 * fetchPath reads a cached value and, when forced, asks a proxy service to produce the entry
 * before reading again. After a successful download, a background check runs against the same
 * service.
 */
package app.download.cache;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import ad.support.Logger;
import ad.support.AppContext;
import ad.support.ThreadUtils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadCacheManager {
    public StringTransformer cacheStore;

    public CopyOnWriteArraySet<CacheListener> listeners;
    /**
     * Keys with a download in progress, used to ignore repeat requests until the downloader
     * reports back.
     */
    public List<String> pendingKeys;
    public Downloader downloader;

    public interface CacheListener {
        void onReady(String key);
        void onFailed(String key);
    }

    public DownloadCacheManager(StringTransformer cacheStore, Downloader downloader) {
        this.cacheStore = cacheStore;
        this.downloader = downloader;
        pendingKeys = new ArrayList<>();
        listeners = new CopyOnWriteArraySet<>();
        // downloadListener is set by a field initializer, so it is already assigned when the
        // constructor body runs.
        this.downloader.setListener(downloadListener);
    }

    public synchronized void addListener(CacheListener listener) {
        listeners.add(listener);
    }



    public synchronized void removeListener(CacheListener listener) {
        listeners.remove(listener);
    }

    public String fetchPath(String file, boolean forcedDownload) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        // A non-null value means the entry is already cached, and it is returned at once.
        String fileName = cacheStore.normalize(file);
        if (fileName != null) {
            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 199),
                    StringDecryptor.decrypt2(new byte[]{}, 246));
            return fileName;
        } else if (forcedDownload) {
            int status;
            try {
                MsaDiskLruCacheProxyService cacheProxyService = new MsaDiskLruCacheProxyService(AppContext.getApplication());
                // Status 0 means success, and an editor for the key is then opened and committed
                // at once. Any other status, or an exception, is only logged.
                status = cacheProxyService.b(cacheStore.encrypt(file));

                if (status == 0) {
                    Logger.info(XorCipher.decodeXor(new byte[]{}, 16),
                            XorCipher.decodeXor(new byte[]{}, 75));
                    cacheStore.decrypt(file);
                    cacheStore.isValid(file, true);
                }else {
                    String message2 = StringDecryptor.decrypt2(new byte[]{}, 244);
                    Logger.info(message2, StringDecryptor.decrypt2(new byte[]{}, 65) + status);
                }
            } catch (Throwable e) {
                String message = XorCipher.decodeXor(new byte[]{}, 140) + e.getMessage();
                Logger.info(XorCipher.decodeXor(new byte[]{}, 81), message);
            }
        }

        // Read again after the forced attempt. The result is null if the entry is still missing.
        return cacheStore.normalize(file);
    }

    public void startDownload(String file, boolean forcedDownload, boolean diffInstaller) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        // A pending key is ignored, so its listeners hear only the first download's callbacks.
        if (pendingKeys.contains(file)) {
            return;
        }
        pendingKeys.add(file);
        Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 142));
        // The second argument is what cacheStore.decrypt returns. That is the stored value from a
        // newly opened editor, or null if an editor for this key is already parked or the cache
        // call failed.
        downloader.download(file, cacheStore.decrypt(file), forcedDownload, diffInstaller);
    }

    /**
     * Same as startDownload with diffInstaller set to false.
     */
    public void download(String file, boolean forcedDownload) {
        startDownload(file, forcedDownload, false);
    }

    /**
     * Synchronized like addListener and removeListener. The copy-on-write set also lets iteration
     * go on while other threads register.
     */
    public final synchronized void dispatchReady(String key) {
        Logger.error(XorCipher.decodeXor(new byte[]{}, 206), StringDecryptor.decrypt2(new byte[]{}, 129) + key);
        for (CacheListener listener : listeners) {
            if (listener != null) {
                listener.onReady(key);
            }
        }
    }

    public final synchronized void dispatchFailed(String key) {
        Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 128));
        for (CacheListener listener : listeners) {
            if (listener != null) {
                listener.onFailed(key);
            }
        }
    }

    public DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onFinished(String file, boolean success) {
            // The check runs on a pool thread and does not delay the commit below.
            if (success) runCacheCheck(file);
            pendingKeys.remove(file);
            // Commits the parked editor. The result is also true when no editor was parked, so
            // such a key still counts as ready.
            boolean exists = cacheStore.isValid(file, true);
            if (exists) {
                dispatchReady(file);
            } else {
                dispatchFailed(file);
            }
        }

        @Override
        public void onDownloadFailed(String file, int errCode) {
            pendingKeys.remove(file);
            // Aborts the parked editor, so the store keeps no entry from the failed download.
            cacheStore.isValid(file, false);
            dispatchFailed(file);
        }
    };

    /**
     * The service result is never returned. It goes only to the log.
     */
    public final void runCacheCheck(String key) {
        ThreadUtils.cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    MsaDiskLruCacheProxyService cacheProxyService = new MsaDiskLruCacheProxyService(AppContext.getApplication());
                    // Passes the same hashed-key-plus-suffix name that fetchPath uses, but calls
                    // the service's method a instead of b.
                    status = cacheProxyService.a(cacheStore.encrypt(key));

                    if (status == 0) {
                        Logger.info(StringDecryptor.decrypt2(new byte[]{}, 48),
                                XorCipher.decodeXor(new byte[]{}, 111));
                    }else {
                        String message2 = StringDecryptor.decrypt2(new byte[]{}, 153);
                        Logger.info(message2, XorCipher.decodeXor(new byte[]{}, 97) + status);
                    }
                } catch (Throwable e) {
                    String message = StringDecryptor.decrypt2(new byte[]{}, 99) + e.getMessage();
                    Logger.info(XorCipher.decodeXor(new byte[]{}, 171), message);
                }

            }
        });

    }


}
