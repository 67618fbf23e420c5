/*
 * Key hooks for the cache manager: normalize URLs, encode and decode keys, validate keys.
 */
package app.download.cache;

/**
 * 缓存管理器使用的键转换接口，由 DiskLruCacheStore 实现。
 */
public interface StringTransformer {
    String normalize(String rawUrl);

    String encrypt(String key);

    String decrypt(String encoded);

    boolean isValid(String key, boolean isLogoUrl);
}
