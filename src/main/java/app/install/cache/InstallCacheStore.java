/*
 * Persists a list of AdInstallEntry as one JSON string in a PrefsStore that is created lazily and
 * shared by every static method. Alongside the JSON it keeps a count, which isEmpty and
 * getEntryCount read without parsing. saveEntries merges new entries into the loaded list,
 * optionally replacing those with the same saveTime, sorts by recordTime and rewrites both values.
 * removeEntry rewrites both values after dropping one match. getFirstEntry returns the first
 * non-null element, which is the oldest entry after a save.
 */
package app.install.cache;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import ad.support.Logger;
import ad.support.PrefsStore;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstallCacheStore {

    public static PrefsStore prefs;

    /**
     * With isRecreate true, stored entries sharing a saveTime with an incoming one are dropped
     * first, so the incoming ones replace them. With false, duplicates are kept side by side. Null
     * or empty input writes nothing.
     */
    public static void saveEntries(List<AdInstallEntry> entries, boolean isRecreate) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        List<AdInstallEntry> list = loadEntries();
        if (list != null) {
            if (isRecreate) {
                List<AdInstallEntry> toDelete = new ArrayList<>();
                for (AdInstallEntry entry : entries) {
                    int index = indexOfEntry(list, entry);
                    if (index != -1) {
                        toDelete.add(list.get(index));
                    }
                }
                // removeAll compares with equals, which AdInstallEntry does not override, so only
                // the exact stored objects collected above are removed.
                list.removeAll(toDelete);
            }
            list.addAll(entries);
            // When nothing is stored or parsing failed, list is null and the caller's own list is
            // sorted in place and saved.
            entries = list;
        }

        // Oldest record first.
        Collections.sort(entries, new Comparator<AdInstallEntry>() {
            @Override
            public int compare(AdInstallEntry a, AdInstallEntry b) {
                // Collections.sort is stable, so entries with equal recordTime keep their merged
                // order: existing entries come before newly added ones.
                if (a.getRecordTime() == b.getRecordTime()) return 0;
                return a.getRecordTime() < b.getRecordTime() ? -1 : 1;
            }
        });

        String json = GsonHolder.getGson().toJson(entries);
        getPrefs().putString(StringDecryptor.decrypt2(new byte[]{}, 44), json);
        // The count is written next to the JSON so isEmpty can answer without parsing.
        int size = entries.size();
        getPrefs().putInt(StringDecryptor.decrypt2(new byte[]{}, 32), size);
    }

    /**
     * Matches on saveTime only, skips null items and returns the first match. entry itself must
     * not be null.
     */
    public static int indexOfEntry(List<AdInstallEntry> list, AdInstallEntry entry) {
        for (int i = 0; i < list.size(); i++) {
            AdInstallEntry item = list.get(i);
            if (item == null) continue;
            if (item.getSaveTime() == entry.getSaveTime()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null both when nothing is stored and when the JSON fails to parse; a parse error is
     * logged, not thrown.
     */
    public static List<AdInstallEntry> loadEntries() {
        String json = getPrefs().getString(XorCipher.decodeXor(new byte[]{}, 114), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<AdInstallEntry> list = null;
        try {
            TypeToken<List<AdInstallEntry>> token = new TypeToken<List<AdInstallEntry>>() {
            };
            list = (List<AdInstallEntry>) GsonHolder.getGson().fromJson(json, token.getType());
        } catch (Exception e) {
            String message = e.getMessage();
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 153), message);
        }

        return list;
    }

    public static void removeEntry(AdInstallEntry entry) {
        // A stored count of 0 ends the call before any JSON is read.
        if (isEmpty()) {
            return;
        }
        List<AdInstallEntry> list = loadEntries();
        if (list == null || list.isEmpty()) {
            // Resets the count when the list is missing or unparsable, so later isEmpty calls
            // return true.
            getPrefs().putInt(XorCipher.decodeXor(new byte[]{}, 90), 0);
            return;
        }
        int index = indexOfEntry(list, entry);
        // Nothing is rewritten when no entry matches.
        if (index == -1) {
            return;
        }
        list.remove(index);

        String json = GsonHolder.getGson().toJson(list);
        getPrefs().putString(XorCipher.decodeXor(new byte[]{}, 91), json);
        int size = list.size();
        getPrefs().putInt(StringDecryptor.decrypt2(new byte[]{}, 238), size);
    }

    public static boolean isEmpty() {
        int count = getEntryCount();
        return count == 0;
    }

    public static int getEntryCount() {
        return getPrefs().getInt(StringDecryptor.decrypt2(new byte[]{}, 124), 0);
    }

    /**
     * Returns null when the list is missing, empty or holds only nulls.
     */
    public static AdInstallEntry getFirstEntry() {
        List<AdInstallEntry> list = loadEntries();
        if (list == null || list.isEmpty()) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            AdInstallEntry entry = list.get(i);
            if (entry != null) {
                index = i;
                break;
            }
        }
        return index == -1 ? null : list.get(index);
    }

    public static void saveTimestamp(final long timestamp) {
        getPrefs().putLong(StringDecryptor.decrypt2(new byte[]{}, 64), timestamp);
    }

    /**
     * Returns 0 when no timestamp has been saved.
     */
    public static long getTimestamp() {
        return getPrefs().getLong(StringDecryptor.decrypt2(new byte[]{}, 114), 0L);
    }

    public static void clearEntries() {
        getPrefs().clear();
    }

    /**
     * Created on first use and reused afterwards by every method of the class.
     */
    public static PrefsStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefsStore(XorCipher.decodeXor(new byte[]{}, 149));
        }
        return prefs;
    }
}
