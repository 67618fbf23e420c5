/*
 * Keeps a fallback log of records in per-day files under an app-private directory and replays them
 * later. writeRecord wraps each key and content in a JSON object, encrypts it with
 * EventStore.encrypt and appends it Base64-encoded as one line to today's file. readRecords
 * reverses this for today's file only and keeps at most the last 100 records. sendPendingRecords
 * starts a PendingLogSender only when no send is running, the log is marked available and a marker
 * file is absent; the sender replays, clears the files and resets the sending flag.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.api.RecordHandler;
import app.util.Base64Codec;
import ad.support.AppContext;
import ad.support.Logger;
import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.onetrack.util.TaskExecutor;

import app.crypto.StringDecryptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Stores records in encrypted daily log files and replays them through a {@link RecordHandler}.
 */

public class FallbackLogStore {
    /**
     * Passed to String.format with the formatted current date to build each day's file name.
     */
    private static String fileNameFormat = StringDecryptor.decrypt2(new byte[] {}, 109);
    /**
     * SimpleDateFormat is not thread-safe; every use here is inside a class-synchronized method.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt2(new byte[] {}, 240));
    private static boolean enabled = false;
    /**
     * Set true after a successful write or a non-empty read, and false when clearFiles finds the
     * directory missing or empty.
     */
    private static volatile boolean available = true;
    /**
     * Set true by sendPendingRecords before it dispatches a sender, and reset by PendingLogSender
     * when its run ends.
     */
    private static volatile boolean sending = false;
    private static final String fileTag = StringDecryptor.decrypt2(new byte[] {}, 83);
    private static final String fileSuffix = StringDecryptor.decrypt2(new byte[] {}, 220);
    public static final String TAG = StringDecryptor.decrypt2(new byte[] {}, 174);
    public static final String FLAG_NAME = StringDecryptor.decrypt2(new byte[] {}, 142);
    public static final long STATE_IDLE = 0L;
    public static final long STATE_PENDING = 1L;
    public static final long STATE_SENT = 2L;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setSending(boolean _sending) {
        sending = _sending;
        return _sending;
    }

    public static boolean canSend() {
        return !sending && available;
    }

    private static String getCacheDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecryptor.decrypt2(new byte[] {}, 248);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Reports whether a marker file in the app files directory is absent; sendPendingRecords
     * starts a send only in that case.
     */
    public static boolean isFlagMissing() {
        File cache_file = new File(AppContext.getContext().getFilesDir(), StringDecryptor.decrypt2(new byte[] {}, 179));
        return !cache_file.exists();
    }

    /**
     * The write happens later on TaskExecutor through a FallbackLogWriteTask, not on the caller's
     * thread.
     */
    public static void enqueueLog(final String event_id, final String obj) {
        TaskExecutor.execute(new FallbackLogWriteTask(event_id, obj));
    }

    /**
     * Synchronized so that checking and setting the sending flag cannot interleave between two
     * callers of this method; a null handler returns without changing any flag.
     */
    public static synchronized void sendPendingRecords(RecordHandler handler) {
        if (!canSend()) {
            return;
        }
        if (handler != null && isFlagMissing()) {
            // The flag is set before dispatch, so a second call made while the sender is still
            // running finds canSend false.
            sending = true;
            TaskExecutor.execute(new PendingLogSender(handler));
        }
    }

    public static void writeLog(String key, String content) {
        writeRecord(key, content);
    }

    private synchronized static void writeRecord(final String event_id, final String info) {
        String currentDate = dateFormat.format(new Date());
        final String logFilePath = String.format(fileNameFormat, currentDate);
        File sLogFile = new File(getCacheDir(), logFilePath);
        BufferedWriter bw = null;
        FileWriter fw = null;

        try {
            // Creates the parent directories when needed so that the first write of a day can
            // create the file.
            if (!sLogFile.exists()) {
                if (sLogFile.getParentFile().exists()) {
                    sLogFile.createNewFile();
                } else {
                    new File(sLogFile.getParentFile().getAbsolutePath()).mkdirs();
                    sLogFile.createNewFile();
                }
            }

            // save to file
            JSONObject record = new JSONObject();
            record.put(StringDecryptor.decrypt2(new byte[] {}, 145), event_id);
            record.put(StringDecryptor.decrypt2(new byte[] {}, 16), info);

            byte[] bytes = EventStore.encrypt(record.toString());
            // Opens in append mode, so each call adds one Base64 line, which is the unit
            // readRecords decodes.
            fw = new FileWriter(sLogFile, true);
            bw = new BufferedWriter(fw);
            bw.write(Base64Codec.encode(bytes));
            bw.newLine();

            available = true;
        } catch (Exception e) {
            // On any failure the record is logged and dropped, and available is left unchanged.
            Logger.error(StringDecryptor.decrypt2(new byte[] {}, 175), StringDecryptor.decrypt2(new byte[] {}, 2) + e.toString());
            e.printStackTrace();
        } finally {
            // close io
            IoUtils.closeQuietly(bw);
            IoUtils.closeQuietly(fw);
        }
    }

    /**
     * Returns null when today's file does not exist, and otherwise returns a list that may be
     * empty.
     */
    public synchronized static List<JSONObject> readRecords() {
        String currentDate = dateFormat.format(new Date());
        String logFilePath = String.format(fileNameFormat, currentDate);
        File sLogFile = new File(getCacheDir(), logFilePath);
        if (!sLogFile.exists()) {
            return null;
        }

        // records read from the current log file
        List<JSONObject> result = new ArrayList<>();
        BufferedReader br = null;
        FileReader fr = null;

        try {
            fr = new FileReader(sLogFile);
            br = new BufferedReader(fr);

            String line;
            // A line that fails to decode or parse ends the loop, and the records read before it
            // are still returned.
            while ((line = br.readLine()) != null) {
                String recoveredRecord = EventStore.decrypt(Base64Codec.decode(line));
                JSONObject record = new JSONObject(recoveredRecord);
                result.add(record);
            }
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[] {}, 254), StringDecryptor.decrypt2(new byte[] {}, 174) + e.toString());
            e.printStackTrace();
        } finally {
            // close io
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(fr);
        }

        // Keeps the newest 100; for example, 250 lines yield the sublist of indices 150 to 249.
        if (result.size() > 100) {
            result = result.subList(result.size() - 100, result.size());
        }

        if (result.size() > 0) {
            available = true;
        }

        return result;
    }

    /**
     * Creates one of two marker files in the app files directory and deletes the other, depending
     * on enable; an IOException is logged and not rethrown.
     */
    public static void setFlag(boolean enable) {
        File cache_file = new File(AppContext.getContext().getFilesDir(), StringDecryptor.decrypt2(new byte[] {}, 30));
        File del_file = new File(AppContext.getContext().getFilesDir(), StringDecryptor.decrypt2(new byte[] {}, 65));
        try {
            if (enable) {
                cache_file.createNewFile();
                if (del_file.exists()) {
                    del_file.delete();
                }
            } else {
                del_file.createNewFile();
                if (cache_file.exists()) {
                    cache_file.delete();
                }
            }
        } catch (IOException e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[] {}, 124), StringDecryptor.decrypt2(new byte[] {}, 121) + enable + StringDecryptor.decrypt2(new byte[] {}, 13), e);
        }
    }

    /**
     * With all true, every file in the log directory is deleted; otherwise only files whose names
     * differ from today's file name, ignoring case, are removed.
     */
    public synchronized static void clearFiles(boolean all) {
        try {
            File sLogDir = new File(getCacheDir());
            if (!sLogDir.exists() || !sLogDir.isDirectory()) {
                available = false;
                return;
            }

            String currentDate = dateFormat.format(new Date());
            String logFilePath = String.format(fileNameFormat, currentDate);
            File[] childFileList = sLogDir.listFiles();
            for (int i = 0; i < childFileList.length; i++) {
                if (childFileList[i].isFile()) {
                    if (all || (!childFileList[i].getName().equalsIgnoreCase(logFilePath))) {
                        childFileList[i].delete();
                    }
                }
            }

            // listFiles also counts subdirectories, so available is cleared only when nothing at
            // all remains.
            if (sLogDir.listFiles().length == 0) {
                available = false;
            }
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[] {}, 60), StringDecryptor.decrypt2(new byte[] {}, 11) + e.toString());
            e.printStackTrace();
        }
    }
}
