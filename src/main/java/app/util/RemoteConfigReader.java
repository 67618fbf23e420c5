/*
 * Loads text configuration that ships as an encrypted asset and is unpacked into a zip in app
 * storage. buildCacheName derives the asset and cache file name from AppCode.getCode; extractAsset
 * reads that asset, decrypts it with a padded key, strips a length-marked tail and writes the
 * result under the files directory path. readContent and collectZipContents then read entries from
 * that zip, with plain assets as the fallback. loadEntries decides once per process, through the
 * static loadMode, whether lists come from the zip or from an asset folder, and readContent
 * extracts again on every call while extracted is false.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class RemoteConfigReader {

    // 为true时readContent不再从assets解出本地缓存文件
    public static boolean extracted = false;
    // 0：未确定；1：读取解析后的assets目录；2：读取本地缓存zip；3：读取原assets目录
    public static int loadMode = 0;

    static {
        ByteBuffer.allocate(8);
    }

    // 以补齐为16字节的key同时作为密钥和IV进行解密
    public static byte[] decrypt(byte[] value, String key) {
        // The padded 16-byte key serves as both key and IV, so the same key string always yields
        // the same IV; the algorithm and transformation names are decoded strings. Any Throwable,
        // including bad padding from a wrong key, makes the method return null.
        try {
            byte[] raw = padKey(key);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, XorCipher.decodeXor(new byte[]{}, 248));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 203));
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            return cipher.doFinal(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // 读取本地缓存zip中名称包含key的所有文件内容
    public static List<String> collectZipContents(Context context, String key) {
        String name = buildCacheName(context);
        // The cache name is appended directly to the files directory path with no separator, which
        // matches the path extractAsset writes.
        String path = context.getFilesDir().getAbsolutePath() + name;
        String content = StringDecryptor.decrypt2(new byte[]{}, 251) + name + XorCipher.decodeXor(new byte[]{}, 198) + path;
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 89), content);
        List<String> result = new ArrayList<>();
        try {
            // Entries are matched by substring, so key "a/" also matches "x/a/b"; the lines of a
            // matching entry are joined with no line breaks, and empty entries are skipped. Any
            // failure opening or reading the zip returns null instead of a partial list.
            ZipFile zip = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entry.getName().contains(key)) {
                    Scanner scanner = new Scanner(zip.getInputStream(entry));
                    StringBuilder sb = new StringBuilder();
                    while (scanner.hasNextLine()) {
                        sb.append(scanner.nextLine());
                    }
                    scanner.close();
                    if (!TextUtils.isEmpty(sb.toString())) {
                        result.add(sb.toString());
                    }
                }
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        content = StringDecryptor.decrypt2(new byte[]{}, 253);
        try {
            Logs.logMessage(content, XorCipher.decodeXor(new byte[]{}, 148) + result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A zip with no matching non-empty entries yields an empty list, not null.
        return result;
    }

    public static byte[] decryptString(byte[] value, String key) {
        // Null input and a failed decryption both come back as null; otherwise the decrypted bytes
        // are returned.
        if (value != null) {
            value = decrypt(value, key);
            if (value != null) {
                new String(value);
            }
        }
        return value;
    }

    // 取key的前16字节，不足部分以'0'补齐
    public static byte[] padKey(String key) {
        byte[] bytes = null;
        String data = null;
        byte[] result = null;
        try {
            data = key;
            // getBytes uses the platform default charset and the loop works on bytes, so a
            // multi-byte character can be cut at the 16-byte boundary.
            bytes = data.getBytes();
            result = new byte[16];
            // Keys are truncated or right-padded with ASCII '0' to exactly 16 bytes; e.g. "abc"
            // becomes the bytes of "abc0000000000000". A null key throws inside the try, and the
            // method then returns null.
            for (int i = 0; i < 16; i++) {
                if (bytes.length > i) {
                    result[i] = bytes[i];
                } else {
                    result[i] = (byte) '0';
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 数字串首位与末三位各位之和决定长度（限制在5~32），截取摘要得到缓存名
    public static String buildCacheName(Context context) {
        int total = 0;
        // The code must be at least three characters long with digits at both ends, otherwise
        // substring or Integer.valueOf throws and no name is built.
        String inputValues = AppCode.getCode(context);
        String headValue = inputValues.substring(0, 1);
        String footValue = inputValues.substring(inputValues.length() - 3, inputValues.length());
        int head = Integer.valueOf(headValue).intValue();
        int foot = Integer.valueOf(footValue).intValue();
        // Adds up the last three digits one at a time.
        for (int i = 0; i < footValue.length(); i++) {
            int temp = Integer.valueOf(footValue.substring(i, i + 1)).intValue();
            total += temp;
        }
        // Example: code "7123456789" gives head 7 and 7+8+9 = 24, so total is 31 and the name is
        // the first 31 hex characters; code "1000" gives 1 + 0 = 1, which is clamped up to 5.
        total = head + total;
        if (total < 5) {
            total = 5;
        } else if (total > 32) {
            total = 32;
        }
        // The same code always produces the same name, so extractAsset, readContent and the zip
        // readers agree on one file; the digest must be at least total characters long.
        return HexDigest.digestHex(inputValues).substring(0, total);
    }

    /**
     * 从assets读取以缓存名命名的加密文件，解密后按末尾4字节记录的长度截去尾部数据，写入本地缓存文件
     *
     * @param context
     * @return 解密后的完整数据，失败时返回null
     */
    public static byte[] extractAsset(Context context) {
        String name = buildCacheName(context);
        if (TextUtils.isEmpty(name)) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 191), XorCipher.decodeXor(new byte[]{}, 39));
        }
        InputStream inputStream = null;
        byte[] buffer = null;
        try {
            inputStream = context.getAssets().open(name);
            // The buffer is sized from available() and filled by a single read call before it is
            // replaced by the decrypted bytes.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            buffer = decryptString(buffer, XorCipher.decodeXor(new byte[]{}, 243));
            byte[] intBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                // A null decryption result, or one shorter than four bytes, throws here and the
                // method returns null without writing the file.
                intBytes[i] = buffer[buffer.length - 4 + i];
            }
            // The last four bytes give, big-endian, how many bytes before them are dropped; e.g.
            // 100 decrypted bytes ending 00 00 00 0A give offset 10, so the first 86 bytes are
            // written.
            int offset = readBigEndianInt(intBytes);
            byte[] block1 = new byte[buffer.length - 4 - offset];
            for (int i = 0; i < buffer.length - 4 - offset; i++) {
                block1[i] = buffer[i];
            }
            String path = context.getFilesDir().getAbsolutePath() + name;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // append is false, so an existing cache file is overwritten rather than extended.
            FileOutputStream outputStream = new FileOutputStream(path, false);
            outputStream.write(block1, 0, block1.length);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the whole decrypted buffer, trailer and dropped bytes included, not just the
        // part written to disk.
        return buffer;
    }

    /**
     * 读取offset
     * @param bytes
     * @return offset
     */
    public static int readBigEndianInt(byte[] bytes) {
        int offset = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xFF stops sign extension, so byte 0x80 counts as 128; the bytes {0, 0,
            // 1, 2} give 256 + 2 = 258. A first byte of 0x80 or higher makes the result negative.
            int m = bytes[i] & 0xFF;
            offset += m << 8 * (4 - i - 1);
        }
        return offset;
    }

    /**
     * 首次调用时确定读取方式：assets中存在缓存名文件时读取本地缓存zip，
     * 否则读取key解析后的assets目录，解析结果与key相同时读取key对应的assets目录
     *
     * @param context
     * @param key
     */
    public static List<String> loadEntries(Context context, String key) {
        String name = buildCacheName(context);
        String content = XorCipher.decodeXor(new byte[]{}, 139) + loadMode + XorCipher.decodeXor(new byte[]{}, 146) +
                name + StringDecryptor.decrypt2(new byte[]{}, 41) + key;
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 34), content);
        // Only the first call probes; afterwards the static loadMode is reused for every key, so
        // the choice made for the first key applies to all later ones.
        if (loadMode == 0) {
            try {
                // Opening succeeds only when an asset with the cache name exists; any exception,
                // not only a missing file, sends control to the resolve branch.
                context.getAssets().open(name);
                loadMode = 2;
            } catch (Exception e) {
                content =  StringDecryptor.decrypt2(new byte[]{}, 138) + ConfigManager.getInstance(context).resolve(key);
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 89), content);
                // Mode 1 is chosen when resolve maps key to a different folder name, and mode 3
                // when it returns key unchanged.
                if (!TextUtils.equals(key, ConfigManager.getInstance(context).resolve(key))) {
                    loadMode = 1;
                } else {
                    loadMode = 3;
                }
            }
        }
        if (loadMode == 2) {
            // The trailing separator narrows the substring match in collectZipContents, so "conf"
            // matches "conf/a.txt" but not "config.txt".
            key += File.separator;
            return collectZipContents(context, key);
        } else if (loadMode == 1) {
            return readAssetDirectory(context, ConfigManager.getInstance(context).resolve(key));
        } else if (loadMode == 3) {
            return readAssetDirectory(context, key);
        }
        // Reached only if loadMode holds a value other than 1, 2 or 3.
        return null;
    }

    /**
     * 先从本地缓存zip中读取指定条目，读取不到时从assets读取
     *
     * @param context
     * @param key
     * @return
     */
    public static synchronized String readContent(Context context, String key) {
        // The method is synchronized on the class, so concurrent callers never extract and rewrite
        // the cache file at the same time.
        String name = buildCacheName(context);
        if (TextUtils.isEmpty(name)) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 64), XorCipher.decodeXor(new byte[]{}, 85));
        }
        String key_suffix = key.replaceAll(XorCipher.decodeXor(new byte[]{}, 70), XorCipher.decodeXor(new byte[]{}, 115));
        String content = StringDecryptor.decrypt2(new byte[]{}, 64) + key + StringDecryptor.decrypt2(new byte[]{}, 55) + key_suffix;
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 125), content);
        // Each call made while extracted stays false decrypts the asset and rewrites the cache
        // file before reading it.
        if (extracted == false) {
            extractAsset(context);
        }

        StringBuilder output = new StringBuilder();
        try {
            String path = context.getFilesDir().getAbsolutePath() + name;
            ZipFile zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry myEntry;
            while (entries.hasMoreElements()) {
                ZipEntry thisEntry = entries.nextElement();
                // An entry matches when its name equals key or the rewritten key_suffix; key is
                // then set to the matched name, and if several entries match, their contents are
                // concatenated.
                if (thisEntry.getName().equals(key) || thisEntry.getName().equals(key_suffix)) {
                    myEntry = thisEntry;
                    key = myEntry.getName();
                    Scanner scanner = new Scanner(zipFile.getInputStream(myEntry));
                    while (scanner.hasNextLine()) {
                        output.append(scanner.nextLine());
                    }
                    scanner.close();
                }
            }
            zipFile.close();
            // Empty zip output, whether from no match or from an empty entry, falls back to
            // reading the asset named key directly.
            if (!TextUtils.isEmpty(output.toString())) {
                return output.toString();
            }
            AssetManager assetManager = context.getAssets();
            StringBuilder builder = new StringBuilder();
            String config = "";
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(key)));
                // Lines are joined without separators, and ready() ends the loop once no more
                // input is buffered; an IOException leaves config as the empty string.
                while (reader.ready()) {
                    builder.append(reader.readLine());
                }
                config = builder.toString();
                reader.close();
            } catch (IOException e1) {
                // 读取失败时返回已读到的内容或空串
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure with the zip, such as a missing cache file after a failed extraction,
            // takes the same plain-asset fallback.
            AssetManager assetManager = context.getAssets();
            StringBuilder builder = new StringBuilder();
            String config = "";
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(key)));
                while (reader.ready()) {
                    builder.append(reader.readLine());
                }
                config = builder.toString();
                reader.close();
            } catch (IOException e1) {
                // 读取失败时返回已读到的内容或空串
            }
            return config;
        }
    }

    public static List<String> readAssetDirectory(Context context, String folder) {
        List<String> result = new ArrayList<>();
        try {
            // Each child of folder is read through AssetReader and only non-empty contents are
            // kept; a listing or read failure keeps whatever was already collected, so the result
            // is never null.
            String[] assets = context.getAssets().list(folder);
            if (assets != null && assets.length > 0) {
                for (String s : assets) {
                    String path = folder + File.separator + s;
                    String content = AssetReader.readAsset(path, context);
                    if (!TextUtils.isEmpty(content)) {
                        result.add(content);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = StringDecryptor.decrypt2(new byte[]{}, 118) + folder + XorCipher.decodeXor(new byte[]{}, 211) + result;
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 70), content);
        return result;
    }
}
