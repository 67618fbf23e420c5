/*
 * Sends locally stored events to a server in batches, using a background thread. A single shared
 * instance starts a worker thread, and a RetryHandler tied to that thread's looper receives each
 * postUpload request. uploadRecords loops over batches from EventStore. For each batch it turns
 * the events into JSON text, gzips it, encrypts it with a key from the config pair, posts it and
 * reads the reply. A successful batch has its rows deleted before the next query, and a failed one
 * stops the loop with false.
 */
package com.xiaomi.onetrack.storage;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.RemoteConfigManager;
import app.util.Base64Codec;
import com.xiaomi.onetrack.config2.CipherUtils;
import com.xiaomi.onetrack.config2.ConfigManager;
import com.xiaomi.onetrack.http.HttpClient;
import com.xiaomi.onetrack.util.CoreConfig;
import ad.support.Logger;
import com.xiaomi.ad.common.io.IoUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploader {
    /**
     * Set only by the constructor. postUpload checks it for null and logs an error instead of
     * scheduling.
     */
    private RetryHandler handler;
    public static final String configUrl = null;
    public static final String uploadUrl = null;
    public static final String tagPrefix = null;
    private static final String keyName = null;
    private static final String valueName = null;
    private static final String fileName = null;

    /**
     * The JVM initializes Holder once and thread-safely on first use, so the instance and its
     * worker thread are created at most once.
     */
    public static class Holder {
        private static final ReportUploader INSTANCE = new ReportUploader();

        private Holder() {
        }

        public static ReportUploader getInstance() {
            return INSTANCE;
        }
    }

    public static ReportUploader getInstance() {
        return Holder.getInstance();
    }

    private void startWorkerThread() {
        HandlerThread thread = new HandlerThread(StringDecryptor.decrypt2(new byte[]{}, 136));
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first; messages then run on that thread, not the caller's.
        handler = new RetryHandler(thread.getLooper());
    }

    private ReportUploader() {
        startWorkerThread();
    }

    /**
     * Only forwards priority and flag to the handler; the lock guards the read of handler.
     */
    public synchronized void postUpload(int priority, boolean upload) {
        if (handler != null) {
            handler.scheduleMessage(priority, upload);
        } else {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 190), XorCipher.decodeXor(new byte[]{}, 35));
        }
    }

    /**
     * Returns true only for JSON whose error code is 0. optInt yields 0 when the key is absent, so
     * such a reply also counts as success. Code -3 starts a config fetch and still returns false,
     * and parse errors are logged and give false.
     */
    private boolean handleResponse(String responseText) {
        try {
            JSONObject json = new JSONObject(responseText);
            int errorCode = json.optInt(StringDecryptor.decrypt2(new byte[]{}, 87));
            switch (errorCode) {
                case 0:
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 144), XorCipher.decodeXor(new byte[]{}, 224));
                    RemoteConfigManager.submitReport(json);
                    return true;

                case -3:
                    Logger.error(XorCipher.decodeXor(new byte[]{}, 118), XorCipher.decodeXor(new byte[]{}, 210));
                    ConfigManager.getInstance().fetchConfig();
                    break;
                default:
                    Logger.error(XorCipher.decodeXor(new byte[]{}, 5), XorCipher.decodeXor(new byte[]{}, 71) + errorCode);
                    break;
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 211), XorCipher.decodeXor(new byte[]{}, 237), e);
        }
        return false;
    }

    // Uploads stored batches one after another until the last batch has been sent.
    public boolean uploadRecords(int authority) {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 158), XorCipher.decodeXor(new byte[]{}, 238));
        while (true) {
            // A null result means nothing is left for this authority, which counts as success.
            QueryResult result = EventStore.getInstance().queryEvents(authority);
            if (result == null) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 210), XorCipher.decodeXor(new byte[]{}, 185) + authority);
                return true;
            }
            // The ids are kept so that exactly the rows just sent are deleted after a successful
            // upload.
            ArrayList<Long> idList = result.ids;
            boolean uploadRet = uploadPayload(result.events);
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 201), StringDecryptor.decrypt2(new byte[]{}, 237) + uploadRet);
            if (uploadRet) {
                int affectedRows = EventStore.getInstance().deleteByIds(idList);
                // When no rows were deleted, the loop ends instead of querying again, so rows that
                // are still stored are not sent once more in this call.
                if (affectedRows == 0) {
                    Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 130), XorCipher.decodeXor(new byte[]{}, 195), new Throwable());
                    return true;
                } else if (result.isLast) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 171), XorCipher.decodeXor(new byte[]{}, 51) + authority);
                    return true;
                }
            } else {
                // Failure ends the loop at once, and this batch and later ones stay stored.
                return false;
            }
        }
    }

    /**
     * True only if the post returns non-empty text that handleResponse accepts. An exception from
     * config lookup, compression, encryption or posting is logged and gives false.
     */
    private boolean uploadPayload(JSONArray array) {
        boolean isSuccessful = false;
        try {
            String url = CoreConfig.getInstance().getServerUrl();
            String payload = array.toString();
            Logger.debug(XorCipher.decodeXor(new byte[]{-79, -63, -83, -62, -93, -57, -94, -48, -107, -5, -100, -11, -101, -2}, 228), StringDecryptor.decrypt2(new byte[]{}, 175) + payload);
            byte[] data = gzipCompress(payload);
            // Compression runs before encryption, and the bytes posted are the result of both
            // steps. A null from gzipCompress reaches encryptData, which returns null.
            data = encryptData(data);
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 48), StringDecryptor.decrypt2(new byte[]{}, 73) + payload.length() + XorCipher.decodeXor(new byte[]{}, 76) + data.length);
            String response = HttpClient.post(url, data);
            Logger.debug(XorCipher.decodeXor(new byte[]{47, 95, 51, 92, 61, 89, 60, 78, 11, 101, 2, 107, 5, 96}, 122), StringDecryptor.decrypt2(new byte[]{}, 29) + response);
            if (!TextUtils.isEmpty(response)) {
                isSuccessful = handleResponse(response);
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 159), XorCipher.decodeXor(new byte[]{}, 100), e);
        }
        return isSuccessful;
    }

    private static byte[] gzipCompress(String payload) {
        ByteArrayOutputStream os = null;
        GZIPOutputStream gzip = null;
        byte[] compressedData = null;

        try {
            // The uncompressed byte length is only the initial capacity, and the buffer grows if
            // needed.
            os = new ByteArrayOutputStream(payload.getBytes(StringDecryptor.decrypt2(new byte[]{}, 79)).length);
            gzip = new GZIPOutputStream(os);
            gzip.write(payload.getBytes(XorCipher.decodeXor(new byte[]{}, 241)));
            // finish flushes the remaining deflated data and the gzip trailer into os without
            // closing it, so toByteArray sees a complete stream.
            gzip.finish();
            compressedData = os.toByteArray();
        } catch (Exception e) {
            // On failure compressedData stays null, and that null is returned.
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 125), StringDecryptor.decrypt2(new byte[]{}, 128) + e.toString());
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(gzip);
        }

        return compressedData;
    }

    private byte[] encryptData(byte[] data) {
        if (data == null) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 201), StringDecryptor.decrypt2(new byte[]{}, 160));
            return null;
        } else {
            // The first element of the config pair is Base64 text and is decoded to raw key bytes
            // before encryption.
            String encodedKey = ConfigManager.getInstance().getConfigPair()[0];
            byte[] rawKey = Base64Codec.decode(encodedKey);
            return CipherUtils.encrypt(data, rawKey);
        }
    }
}
