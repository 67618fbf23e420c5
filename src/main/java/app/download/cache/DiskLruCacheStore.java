/*
 * Wraps a disk LRU cache so callers can address entries by any string key, which is hashed to a
 * hex digest before use. Writing takes two steps: decrypt opens an editor and parks it in entries,
 * and isValid later commits or aborts that editor and flushes. normalize reads the stored value
 * through a snapshot. Each entry holds one value, at index 0.
 */
package app.download.cache;

import ad.support.Logger;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.HexDigest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DiskLruCacheStore implements StringTransformer {
    /**
     * Editors opened by decrypt, keyed by the caller's raw key and held until isValid finishes
     * them, with at most one per key.
     */
    public ConcurrentHashMap<String, DiskLruCache.Editor> entries = new ConcurrentHashMap<>();
    public DiskLruCache diskCache;

    public static DiskLruCacheStore open(String cacheDir, long size) {
        try {
            DiskLruCacheStore cacheStore = new DiskLruCacheStore();
            // App version 1 and one value per entry, so every read and write uses index 0. Any
            // failure is logged and the caller gets null.
            cacheStore.diskCache = DiskLruCache.open(new File(cacheDir), 1, 1, size);
            return cacheStore;
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 255), StringDecryptor.decrypt2(new byte[]{}, 152), e);
        }
        return null;
    }

    @Override
    public String encrypt(String key) {
        // The hashed key plus a fixed suffix. DownloadCacheManager passes this name to its proxy
        // service.
        return hashKey(key) + XorCipher.decodeXor(new byte[]{}, 171);
    }

    @Override
    public String decrypt(String key) {
        try {
            if (diskCache == null) {
                return null;
            }
            DiskLruCache.Editor editor = diskCache.edit(hashKey(key));
            if (editor != null) {
                // putIfAbsent keeps only the first editor for a key. A second call while one is
                // parked returns null instead of the value.
                if (entries.putIfAbsent(key, editor) == null) {
                    return editor.getString(0);
                }
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 165), StringDecryptor.decrypt2(new byte[]{}, 104), e);
        }
        return null;
    }

    @Override
    public String normalize(String key) {
        String result = null;
        try {
            if (diskCache == null) {
                return null;
            }
            DiskLruCache.Snapshot snapshot = diskCache.get(hashKey(key));
            if (snapshot != null) {
                result = snapshot.getString(0);
                // The snapshot is closed as soon as the value is read, so the entry is not held
                // open.
                snapshot.close();
                diskCache.flush();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 59), e);
        }
        return result;
    }

    @Override
    public boolean isValid(String key, boolean isValid) {
        DiskLruCache.Editor editor = entries.get(key);
        // The editor is removed before it is finished, so a failed commit leaves no parked editor.
        // With no parked editor the call does nothing and returns true.
        entries.remove(key);
        if (editor != null) {
            try {
                if (isValid) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                if (diskCache == null) {
                    return false;
                }
                diskCache.flush();
            } catch (Exception e) {
                Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 190), StringDecryptor.decrypt2(new byte[]{}, 124), e);
                return false;
            }
        }
        return true;
    }

    public final String hashKey(String key) {
        return HexDigest.digestHex(key);
    }
}
