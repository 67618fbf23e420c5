/*
 * Loads a text configuration once per process and answers key lookups from it. The constructor
 * hashes a key from AppInfo into a nested path, reads that content through RemoteConfigReader,
 * Base64-decodes it and parses it line by line. Each line becomes a plain entry in values, or,
 * when its key carries the section prefix, an entry in the sections map under the most recent
 * plain key. Because of this, the order of lines in the source decides which section an entry
 * joins. The lookup methods read these maps and never change them.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class ConfigManager {
    public static final String logTag = StringDecryptor.decrypt2(new byte[]{}, 234);
    public static ConfigManager instance;
    public HashMap<String, String> values = new HashMap<>();
    public HashMap<String, HashMap> sections = new HashMap<>();

    public ConfigManager(Context context) {
        Logs.logInfo(logTag, StringDecryptor.decrypt2(new byte[]{}, 199) + buildPath(AppInfo.getKey(context)));
        String str = loadContent(buildPath(AppInfo.getKey(context)), context);
        str = new String(Base64Codec.decode(str));
        if (!TextUtils.isEmpty(str)) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(str.getBytes(Charset.forName(XorCipher.decodeXor(new byte[]{}, 15)))), Charset.forName(XorCipher.decodeXor(new byte[]{}, 48))));
            String str2 = "";
            try {
                while (true) {
                    // Reading stops as soon as the reader reports no more ready input, which for
                    // this in-memory stream means the decoded text is used up.
                    if (!bufferedReader.ready()) {
                        break;
                    }
                    str = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(str)) {
                        String[] split = str.split(StringDecryptor.decrypt2(new byte[]{}, 108));
                        // Only lines that split into exactly two parts are kept; lines with no
                        // separator or with more than one separator are dropped silently.
                        if (split != null && split.length == 2) {
                            // Prefixed keys belong to the section of the last plain key
                            if (!split[0].startsWith(StringDecryptor.decrypt2(new byte[]{}, 162)) || str2 == "") {
                                // replaceAll treats its first argument as a regular expression, so
                                // the removed pattern applies to the key text before it is stored.
                                str = split[0].replaceAll(StringDecryptor.decrypt2(new byte[]{}, 190), "");
                                this.values.put(str, split[1].replaceAll(StringDecryptor.decrypt2(new byte[]{}, 23), ""));
                                // The plain key becomes the owner of any prefixed lines that
                                // follow, until the next plain key replaces it.
                                str2 = str;
                            } else {
                                HashMap hashMap;
                                if (!this.sections.containsKey(str2)) {
                                    hashMap = new HashMap();
                                    this.sections.put(str2, hashMap);
                                } else {
                                    hashMap = this.sections.get(str2);
                                }
                                // Section entries keep their key and value exactly as split,
                                // unlike top-level entries, which have characters stripped.
                                hashMap.put(split[0], split[1]);
                            }
                        }
                    }
                }
                // The logged count covers top-level values only, not section entries.
                Logs.logInfo(logTag, StringDecryptor.decrypt2(new byte[]{}, 64) + this.values.size());
            } catch (IOException ignored) {
            }
        } else {
            Logs.logInfo(logTag, XorCipher.decodeXor(new byte[]{}, 88));
        }
    }

    public static String loadContent(String str, Context context) {
        // A null context gives an empty string, which the constructor then Base64-decodes before
        // its emptiness check.
        return context == null ? "" : RemoteConfigReader.readContent(context, str);
    }

    public static ConfigManager getInstance(Context context) {
        // The instance is created lazily without synchronization, and only the first caller's
        // context is used; later contexts are ignored.
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public String resolve(String str) {
        // Unknown keys resolve to themselves, so callers always get a non-null string back for a
        // non-null key.
        return this.values.containsKey(str) ? this.values.get(str) : str;
    }

    public final String buildPath(String str) {
        str = HexDigest.digestHex(str);
        // Needs a digest of at least two characters; for example a digest "ab12" becomes "a/b/12"
        // with '/' as the separator.
        return str.substring(0, 1) + File.separator + str.substring(1, 2) + File.separator + str.substring(2);
    }

    public String lookupInSection(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (TextUtils.isEmpty(str2)) {
            return "";
        }
        if (!this.sections.containsKey(str)) {
            return "";
        }
        HashMap hashMap = this.sections.get(str);
        // Returns the first key that contains str2 as a substring; HashMap order is unspecified,
        // so when several keys match, which one wins is not fixed.
        for (Object key : hashMap.keySet()) {
            String next = (String) key;
            if (next.contains(str2)) {
                return (String) hashMap.get(next);
            }
        }
        return "";
    }

    public String resolveValue(String str, boolean z) {
        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 117), StringDecryptor.decrypt2(new byte[]{}, 168) + str + XorCipher.decodeXor(new byte[]{}, 93) + z);
        if (z) {
            // Exact mode matches resolve(): the stored value, or the input itself when absent.
            return this.values.containsKey(str) ? this.values.get(str) : str;
        } else {
            for (String next : this.values.keySet()) {
                if (next.contains(XorCipher.decodeXor(new byte[]{}, 241))) {
                    if (str.contains(StringDecryptor.decrypt2(new byte[]{}, 155))) {
                        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 197), XorCipher.decodeXor(new byte[]{}, 219) + next);
                        String[] split = str.split(XorCipher.decodeXor(new byte[]{}, 137));
                        String[] split2 = next.split(XorCipher.decodeXor(new byte[]{}, 106));
                        // A key matches when both strings split into at least two parts and their
                        // first two parts are equal; later parts are not compared.
                        if (split.length >= 2 && split2.length >= 2 && split[0].equals(split2[0]) && split[1].equals(split2[1])) {
                            return this.values.get(next);
                        }
                    }
                }
            }
            // No matching key means the input is returned unchanged.
            return str;
        }
    }
}
