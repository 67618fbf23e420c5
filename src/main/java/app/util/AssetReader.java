/*
 * Reads a bundled asset as text, but only after assetExists has confirmed it is there. assetExists
 * splits the path into a parent directory and a file name, then scans the AssetManager listing of
 * that directory for an exact name match. readAsset returns an empty string when the asset is
 * missing, has an empty name or fails to read, so callers never get an exception from it. The text
 * is decoded as UTF-8 on KitKat and later, and with a charset built from a decoded name on older
 * versions.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.singleton.Singleton;

public class AssetReader extends Singleton {
    public static String readAsset(String assetName, Context context) {
        if (assetExists(assetName, context)) {
            try {
                InputStream input = context.getAssets().open(assetName);
                // The buffer is sized from available(), so the text holds as many bytes as the
                // stream reported when it was opened.
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return new String(buffer, StandardCharsets.UTF_8);
                } else {
                    return new String(buffer, Charset.forName(XorCipher.decodeXor(new byte[]{}, 117)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing asset and an IOException both end here, so callers cannot tell them apart from
        // an asset that is really empty.
        return "";
    }

    public static boolean assetExists(String assetName, Context context) {
        if (TextUtils.isEmpty(assetName)) {
            return false;
        }
        AssetManager assetManager = context.getAssets();
        String parentDir = "";
        try {
            // The split happens only when the decoded separator is found after index 0, so a name
            // with no separator is matched against the asset root listing.
            if (assetName.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 243)) > 0 && assetName.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 243)) < assetName.length()) {
                parentDir = assetName.substring(0, assetName.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 213)));
                assetName = assetName.substring(assetName.lastIndexOf(StringDecryptor.decrypt2(new byte[]{}, 104)) + 1, assetName.length());
            }
            // A directory that cannot be listed throws IOException, which is printed and reported
            // as not existing.
            String[] fileNames = assetManager.list(parentDir);
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName.equals(assetName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
