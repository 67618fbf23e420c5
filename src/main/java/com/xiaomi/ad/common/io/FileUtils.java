/*
 * Writes a string or byte array to a file and reads a whole file back as a string. Failures come
 * back as a false or null result instead of an exception. writeString adds the value from
 * XorCipher.decodeXor to the text and passes it to writeBytes. Both reading and writing close
 * their streams through IoUtils.closeQuietly.
 */
package com.xiaomi.ad.common.io;

import ad.support.Logger;

import app.crypto.XorCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    public static boolean writeString(String content, File target) {
        if (content == null) {
            return false;
        }
        // The text is encoded with the platform default charset before writing.
        return writeBytes((content + XorCipher.decodeXor(new byte[]{}, 189)).getBytes(), target);
    }

    public static String readString(File target) {
        if (target == null) {
            return null;
        }
        String ret = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(target);
            // The array is sized by available() and filled by a single read call.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            ret = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return ret;
    }

    /**
     * Returns true only when opening, writing and flushing all succeed.
     */
    public static boolean writeBytes(byte[] content, File target) {
        if (content == null) {
            return false;
        }
        FileOutputStream fos = null;
        boolean isReady = false;
        try {
            fos = new FileOutputStream(target);
            fos.write(content);
            fos.flush();
            isReady = true;
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 179), XorCipher.decodeXor(new byte[]{}, 61), e);
            // After a failure the partly written file is deleted, so no truncated content remains.
            if (target.exists()) {
                target.delete();
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return isReady;
    }
}
