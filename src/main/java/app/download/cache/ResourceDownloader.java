/*
 * Runs downloads on a fixed pool of four threads: download filters each request and queues a
 * DownloadTask, which fetches the URL over HTTP with redirects, streams the body to the target
 * file and reports through the base class notifications. pendingUrls is shared between the caller
 * thread and the workers and keeps a URL from being queued again while a task for it is in flight.
 */
package app.download.cache;

import app.crypto.XorCipher;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ad.support.Logger;
import ad.support.TimeUtils;
import utils.NetworkUtils;
import app.ad.request.AdHttpResponse;
import app.ad.request.HttpClient;
import app.crypto.StringDecryptor;
import com.xiaomi.ad.common.io.IoUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程资源下载器，负责管理线程池并向缓存写入内容。
 */
public class ResourceDownloader extends Downloader {
    public static final int DEFAULT_TIMEOUT = 3 * TimeUtils.MINUTE;
    /**
     * Synchronized because download adds on the caller thread while tasks remove on pool threads.
     */
    public Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());
    /**
     * At most four downloads run at once; further tasks wait in the pool's queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(4);
    public Context appContext;

    public ResourceDownloader(Context appContext) {
        // Holding the application context avoids keeping a short-lived caller context alive in
        // this long-lived object.
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void download(String url, String savePath, boolean isBgUrl, boolean isWifiOnly) {
        // Checks run in this order and each drops the request without notice: a URL already in
        // flight, a Wi-Fi-only request off Wi-Fi, then an empty save path. A rejected request gets
        // no listener callback.
        if (pendingUrls.contains(url)) {
            return;
        }

        if (isWifiOnly && !NetworkUtils.isWifi(appContext)) {
            return;
        }

        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        // The URL is marked before the task is submitted, so a later call for it made before the
        // task finishes is rejected.
        pendingUrls.add(url);
        executor.execute(new DownloadTask(url, savePath, isBgUrl));
    }

    public class DownloadTask implements Runnable {
        public String url;
        public String targetPath;
        public boolean notifyOnSuccess;

        public DownloadTask(String url, String targetPath, boolean notifyOnSuccess) {
            this.url = url;
            this.targetPath = targetPath;
            this.notifyOnSuccess = notifyOnSuccess;
        }

        @Override
        public void run() {
            AdHttpResponse response = new HttpClient()
                    .executeWithRedirects(HttpRequest.a(url),
                            DEFAULT_TIMEOUT);

            final boolean downloadSuccess = response != null && response.isSuccess();
            // A null response and a non-success status both end here: the URL is released so it
            // can be retried, and the listener gets -1 rather than the HTTP status.
            if (!downloadSuccess) {
                if(response == null){
                    Logger.error(StringDecryptor.decrypt2(new byte[]{}, 251), XorCipher.decodeXor(new byte[]{}, 156));
                }
                else if (TextUtils.isEmpty(response.getMessage())) {
                    Logger.error(XorCipher.decodeXor(new byte[]{}, 127),
                            StringDecryptor.decrypt2(new byte[]{}, 245) + response.getStatusCode() + StringDecryptor.decrypt2(new byte[]{}, 168) + url);
                } else {
                    Logger.error(XorCipher.decodeXor(new byte[]{}, 73),
                            XorCipher.decodeXor(new byte[]{}, 26) + response.getStatusCode() + XorCipher.decodeXor(new byte[]{}, 243)
                                    + response.getMessage()
                                    + StringDecryptor.decrypt2(new byte[]{}, 16)
                                    + url);
                }
                pendingUrls.remove(url);
                notifyFailed(url, -1);
                return;
            }

            InputStream inputStream = response.getBody();
            if (inputStream != null) {
                FileOutputStream outputStream = null;
                try {
                    // From Android O (API 26) java.nio.file is available and Files.copy replaces
                    // any existing file; older releases copy by hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.copy(inputStream, Paths.get(targetPath), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        //兼容老版本
                        byte[] buffer = new byte[8192];
                        outputStream = new FileOutputStream(targetPath);
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                } catch (Exception e) {
                    Logger.error(StringDecryptor.decrypt2(new byte[]{}, 195),
                            XorCipher.decodeXor(new byte[]{}, 1) + e.getMessage() + StringDecryptor.decrypt2(new byte[]{}, 24) + url);
                    // On a write error the finally block still runs, closing both streams and
                    // releasing the URL, before the method returns without a success callback.
                    notifyFailed(url, -1);
                    return;
                } finally {
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(inputStream);
                    // Releasing the URL here lets the same URL be downloaded again later.
                    if (getPendingUrls(ResourceDownloader.this) != null && !getPendingUrls(ResourceDownloader.this).isEmpty()) {
                        getPendingUrls(ResourceDownloader.this).remove(url);
                    }

                }
            }

            notifySuccess(url, notifyOnSuccess);
        }
    }

    public static Set getPendingUrls(ResourceDownloader downloader){

        return downloader.pendingUrls;
    }


}
