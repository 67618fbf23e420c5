/*
 * Caches bitmaps per ad id in an insertion-ordered list and keeps a separate map from ad id to
 * reward video interaction listener, both reached through one lazily created shared instance.
 * Adding a bitmap first removes any entry with the same id, so each id appears at most once and
 * the newest entry sits at the end. Lookups and removals scan the list linearly through
 * indexOfEntry, and listeners are stored and removed independently of bitmaps.
 */
package ad.reward.cache;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardAdCache {
    public static RewardAdCache instance;
    /**
     * Kept oldest first because additions append; the trim in addBitmap depends on that order and
     * replaces this list with a new one, so an outside reference to the old list stops seeing
     * changes.
     */
    public List<CacheEntry> mEntries = new ArrayList();
    public HashMap<Long, RewardVideoAd.RewardVideoInteractionListener> mListeners = new HashMap<>();

    public class CacheEntry {
        public long adId;
        public Bitmap bitmap;

        public CacheEntry(long adId, Bitmap bitmap) {
            this.adId = adId;
            this.bitmap = bitmap;
        }
    }

    public static RewardAdCache getInstance() {
        if (instance == null) {
            synchronized (RewardAdCache.class) {
                instance = new RewardAdCache();
            }
        }
        return instance;
    }

    public void addBitmap(long adId, Bitmap bitmap) {
        removeEntry(adId);
        this.mEntries.add(new CacheEntry(adId, bitmap));
        // Keeps the cache bounded: once 20 entries are held, the oldest 10 are dropped.
        if (this.mEntries.size() >= 20) {
            this.mEntries = new ArrayList<>(this.mEntries.subList(10, this.mEntries.size()));
        }
    }

    /**
     * Returns the position of the first non-null entry whose id matches, or -1 when none does;
     * null slots are skipped.
     */
    public final int indexOfEntry(long adId) {
        for (int i = 0; i < this.mEntries.size(); i++) {
            CacheEntry cacheEntry = this.mEntries.get(i);
            if (cacheEntry != null && cacheEntry.adId == adId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A second put for the same id replaces the earlier listener; ids are boxed to Long for the
     * map key.
     */
    public void putListener(long adId, RewardVideoAd.RewardVideoInteractionListener rewardVideoInteractionListener) {
        this.mListeners.put(Long.valueOf(adId), rewardVideoInteractionListener);
    }

    public void removeListener(long adId) {
        this.mListeners.remove(Long.valueOf(adId));
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(long adId) {
        return this.mListeners.get(Long.valueOf(adId));
    }

    /**
     * Returns null both when no entry has the id and when the entry was stored with a null bitmap.
     */
    public Bitmap getBitmap(long adId) {
        int indexOfEntry = indexOfEntry(adId);
        if (indexOfEntry < 0) {
            return null;
        }
        return this.mEntries.get(indexOfEntry).bitmap;
    }

    public final void removeEntry(long adId) {
        int indexOfEntry = indexOfEntry(adId);
        if (indexOfEntry >= 0) {
            this.mEntries.remove(indexOfEntry);
        }
    }
}
