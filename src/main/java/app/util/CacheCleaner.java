/*
 * Deletes app storage trees with deleteRecursive, which walks a directory depth-first, logs each
 * child, deletes files and then removes the emptied directory. The clear methods point it at the
 * cache, external cache and files directories and at two paths built around the package name.
 * clearAll runs all five clears and then deletes each extra path the caller passes. Only
 * directories are processed, so a path that names a plain file, or does not exist, is left as it
 * is.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class CacheCleaner {
    public static void deletePath(String path) {
        deleteRecursive(new File(path));
    }

    public static void clearAppDataDir(Context context) {
        deleteRecursive(new File(XorCipher.decodeXor(new byte[]{}, 197) + context.getPackageName() + StringDecryptor.decrypt2(new byte[]{}, 72)));
    }

    /**
     * With no extra paths, only the five built-in clears run.
     */
    public static void clearAll(Context context, String... strings) {
        clearCacheDir(context);
        clearExternalCacheDir(context);
        clearAppDataDir(context);
        clearAppSharedDir(context);
        clearFilesDir(context);
        for (String str : strings) {
            deletePath(str);
        }
    }

    public static void deleteRecursive(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                String pathMessage = StringDecryptor.decrypt2(new byte[]{}, 56) + child.getPath();
                Log.i(XorCipher.decodeXor(new byte[]{}, 210), pathMessage);

                try {
                    // Subdirectories recurse, so each child directory is emptied and removed
                    // before its parent is deleted below.
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        boolean deleted = child.delete();
                        Log.i(StringDecryptor.decrypt2(new byte[]{}, 199), XorCipher.decodeXor(new byte[]{}, 177) + deleted);
                    }
                } catch (Exception e) {
                    String errorMessage = StringDecryptor.decrypt2(new byte[]{}, 106) + e.toString();
                    Log.i(XorCipher.decodeXor(new byte[]{}, 162), errorMessage);
                }
            }

            // The result is ignored, so a directory that still holds any child stays in place.
            dir.delete();
        }
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    public static void clearAppSharedDir(Context context) {
        deleteRecursive(new File(StringDecryptor.decrypt2(new byte[]{}, 72) + context.getPackageName() + XorCipher.decodeXor(new byte[]{}, 4)));
    }

    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearExternalCacheDir(Context context) {
        // The external cache is cleared only when the storage state equals the decoded state
        // string.
        if (Environment.getExternalStorageState().equals(XorCipher.decodeXor(new byte[]{}, 117))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }
}
