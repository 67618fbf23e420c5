// Stand-in for the disk LRU cache that DiskLruCacheStore names without a package. Its callers read an entry's
// getString(0) as the path of the entry's file (the downloader writes there, fetchPath returns it), which
// com.jakewharton:disklrucache's getString (the file's content) is not; Glide's fork of that cache
// (com.github.bumptech.glide:disklrucache) hands out the entry files, so this hands on to it.
package app.download.cache;

import java.io.File;
import java.io.IOException;

public final class DiskLruCache {
    private final com.bumptech.glide.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    // The entry being written, or null while another edit of it is open.
    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    // The committed entry, or null.
    public Snapshot get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public static final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        // The path to write value `index` to; it becomes the entry's file on commit.
        public String getString(int index) throws IOException {
            return editor.getFile(index).getPath();
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }

    public static final class Snapshot {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value value;

        Snapshot(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            this.value = value;
        }

        // The path of the file that holds value `index`.
        public String getString(int index) {
            return value.getFile(index).getPath();
        }

        public void close() {
        }
    }
}
