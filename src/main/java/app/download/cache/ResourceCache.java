/*
 * Process-wide cache built once by init from a size-capped disk store, which also acts as the key
 * transformer, and a thread-pool downloader; getInstance returns null until init has run.
 */
package app.download.cache;

import android.content.Context;

import ad.support.PathResolver;
import app.crypto.StringDecryptor;

/**
 * 资源缓存入口，负责组合索引仓库与多线程下载器。
 */
public class ResourceCache extends DownloadCacheManager {
    /**
     * volatile so the double-checked init publishes a fully built instance to other threads.
     */
    public static volatile ResourceCache instance;

    public ResourceCache(StringTransformer serializer, Downloader downloader) {
        super(serializer, downloader);
    }

    /**
     * 返回全局单例缓存，需提前完成 {@link #init(Context)} 调用。
     */
    public static ResourceCache getInstance() {
        return instance;
    }

    /**
     * 构建全局缓存实例，采用双重检查锁定保证线程安全。
     */
    public static void init(Context appContext) {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                // The second check inside the lock stops two racing callers from each opening a
                // store.
                if (instance == null) {
                    // 209715200L = 200 MB
                    DiskLruCacheStore indexer = DiskLruCacheStore.open(
                            PathResolver.resolve(appContext, StringDecryptor.decrypt2(new byte[]{}, 70)),
                            209715200L);
                    ResourceDownloader downloader = new ResourceDownloader(appContext);
                    instance = new ResourceCache(indexer, downloader);
                }
            }
        }
    }
}
