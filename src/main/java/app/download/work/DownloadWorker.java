/*
 * Downloads one file in the background under WorkManager and resumes from whatever bytes the
 * target file already holds. startWork wraps doWork in a future, and doWork reads the job
 * parameters and gives download a callback that completes that future with success or with the
 * error. download opens any partial file to learn its length, then enqueues an OkHttp request that
 * carries that offset in a header. The response callback streams the body into the file and posts
 * TaskEvent objects on EventBus, and it can also update notifications. The fields call,
 * outputFile, resumeOffset and lastPercent are shared by download, the OkHttp response thread and
 * onStopped, which cancels the call.
 */
package app.download.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;

import app.event.bus.notify.NotificationHelper;
import app.util.FileOpener;
import app.util.Logs;
import app.util.PrefsUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

public class DownloadWorker extends ListenableWorker {
    /**
     * Highest whole percent already reported. It starts at 0 and only rises, so a progress event
     * is posted at most once per percent.
     */
    public int lastPercent;
    /**
     * Stays null until an existing partial file is opened in download, or until the file is
     * created on the first 2xx response. It is closed in the finally block after streaming.
     */
    public RandomAccessFile outputFile;
    /**
     * Number of bytes already on disk when the request is built. It is reset to 0 when the server
     * answers 200 with the whole file.
     */
    public long resumeOffset;
    public OkHttpClient client;
    /**
     * Kept so that onStopped can cancel the transfer.
     */
    public Call call;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        // The future completes only when the callback built in doWork is invoked. The object that
        // doWork returns becomes the resolver's tag, not the work result.
        return CallbackToFutureAdapter.getFuture(completer ->
                DownloadWorker.this.doWork(completer)
        );
    }

    private Object doWork(CallbackToFutureAdapter.Completer completer) {
        // This callback is the only link to the future: onFailure fails it with the exception, and
        // onResponse marks the work as successful. download invokes it after its own events and
        // notifications.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completer.setException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                completer.set(ListenableWorker.Result.success());
            }
        };

        // Missing keys fall back to defaults: no recording, a position and count of 1, task id -1,
        // and opening the file when done. The string entries may be null.
        Data inputData = getInputData();
        String tag = inputData.getString(StringDecryptor.decrypt2(new byte[]{}, 124));
        String dirPath = inputData.getString(XorCipher.decodeXor(new byte[]{}, 143));
        boolean record = inputData.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 73), false);
        int pos = inputData.getInt(StringDecryptor.decrypt2(new byte[]{}, 102), 1);
        int all = inputData.getInt(XorCipher.decodeXor(new byte[]{}, 245), 1);
        long taskId = inputData.getLong(XorCipher.decodeXor(new byte[]{}, 118), -1);
        boolean openFile = inputData.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 217), true);
        String imageKey = inputData.getString(StringDecryptor.decrypt2(new byte[]{}, 126));
        String md5 = inputData.getString(StringDecryptor.decrypt2(new byte[]{}, 3));
        // download returns as soon as the request is enqueued, so doWork returns before any bytes
        // arrive.
        download(tag, dirPath, taskId, imageKey, md5, record, openFile, pos, all, callback);
        return callback;
    }

    public void postEvent(TaskEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * The notification helper is used only when the job asked for recording. The same flag gates
     * recordProgress and the finished notice.
     */
    public final void recordStart(boolean record, String imageKey, String md5, int pos, int all, String tag) {
        if (record) {
            NotificationHelper.getInstance(getApplicationContext()).recordStart(imageKey, md5, tag, pos, all);
        }
    }

    public final void notifyFinished(String path, String tag, boolean record, boolean openFile) {
        File file = new File(path);
        if (record) {
            NotificationHelper.getInstance(getApplicationContext()).notifyFinished(file, tag);
        }
        // Passes the tag and the finished path to PrefsUtils whether or not recording is on.
        PrefsUtils.putString(XorCipher.decodeXor(new byte[]{}, 157), tag, path);
        if (openFile) {
            FileOpener.openFile(getApplicationContext(), file);
        }
    }

    public void download(String tag, String dirPath, long taskId, String imageKey, String md5, boolean record, boolean openFile,
                         int pos, int all, Callback callback) {
        // The target is a fixed name appended to dirPath, so a later run for the same directory
        // resumes the same file.
        final File file = new File(dirPath + StringDecryptor.decrypt2(new byte[]{}, 173));
        String logMsg = StringDecryptor.decrypt2(new byte[]{}, 44) + file.getPath();
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 67), logMsg);
        // A missing file or a directory leaves outputFile null and starts at byte 0. The file is
        // then created on the first 2xx response.
        if (!file.exists() || file.isDirectory()) {
            resumeOffset = 0;
        } else {
            try {
                outputFile = openFile(file, XorCipher.decodeXor(new byte[]{}, 26));
                resumeOffset = outputFile.length();
            } catch (FileNotFoundException e) {
                // An open failure is reported through the callback, which fails the work's future.
                // resumeOffset keeps its earlier value.
                callback.onFailure(null, e);
            } catch (IOException e) {
                callback.onFailure(null, e);
            }
        }

        logMsg = StringDecryptor.decrypt2(new byte[]{}, 104) + resumeOffset;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 201), logMsg);

        client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(tag);
        // The header value places resumeOffset between two fixed strings, so the request carries
        // the offset to resume from. addHeader drops the header if its name is empty.
        final String str = StringDecryptor.decrypt2(new byte[]{}, 246) + resumeOffset + XorCipher.decodeXor(new byte[]{}, 199);
        addHeader(builder, XorCipher.decodeXor(new byte[]{}, 116), str);
        Request request = builder.build();

        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancellation from onStopped arrive here. Status 3 is posted
                // on each failure after the request is sent, before the future is failed.
                postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String str = StringDecryptor.decrypt2(new byte[]{}, 184) + code;
                Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 225), str);
                // Partial content: append to the existing file from the resume offset;
                // a full answer (the range not taken) is written from the start
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        // A 200 carries the whole file, so writing restarts at byte 0 instead of
                        // appending.
                        resumeOffset = 0;
                    }
                    InputStream inputStream = null;
                    int currentProgress;
                    long readProgress;
                    int bufferSize = 2 * 1024;   // 2K
                    final byte[] buffer = new byte[bufferSize];
                    try {
                        // contentLength covers only this body, so for a 206 it is the remaining
                        // bytes. It is -1 when the length is unknown.
                        long totalNumK = response.body().contentLength();
                        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 253), XorCipher.decodeXor(new byte[]{}, 153) + totalNumK);
                        recordStart(record, imageKey, md5, pos, all, tag);
                        postEvent(new TaskEvent(taskId, 0, 0, (int)((float)totalNumK / (float)totalNumK * 100)));
                        inputStream = response.body().byteStream();
                        if (outputFile == null) {
                            outputFile = openFile(file, XorCipher.decodeXor(new byte[]{}, 127));
                        }

                        readProgress = resumeOffset;
                        // currentNumK is the expected final size. For example, 3000 bytes on disk
                        // and a 206 with 7000 more gives 10000. After one 2048-byte read,
                        // readProgress is 5048, so the progress is 50 percent.
                        long currentNumK = readProgress + totalNumK;
                        // Seeking to the offset makes a 206 append after the existing bytes, while
                        // a 200 writes from the start.
                        outputFile.seek(readProgress);
                        while (true) {
                            // read returns up to 2048 bytes, or -1 at the end of the stream. Only
                            // the bytes actually read are written.
                            int readKb = inputStream.read(buffer);
                            if (readKb == -1) {
                                break;
                            } else {
                                readProgress += readKb;
                                outputFile.write(buffer, 0, readKb);
                                currentProgress = (int) ((float)readProgress / (float)currentNumK * 100);
                                if (currentProgress > lastPercent) {
                                    lastPercent = currentProgress;
                                    String percent = XorCipher.decodeXor(new byte[]{}, 141) + currentProgress;
                                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 164), percent);
                                    // The file pointer after the write equals readProgress, and it
                                    // is reported as the number of bytes on disk.
                                    long readNumberK = outputFile.getFilePointer();
                                    String r = XorCipher.decodeXor(new byte[]{}, 200) + readNumberK;
                                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 22), r);
                                    recordProgress(currentProgress, tag, record);
                                    postEvent(new TaskEvent(taskId, 1, currentProgress, readNumberK));
                                }
                            }
                        }

                        // Completion runs only after the whole body is written. The future
                        // succeeds last, after the finished event with status 2.
                        notifyFinished(file.getPath(), tag, record, openFile);
                        postEvent(new TaskEvent(taskId, 2, file.getPath()));
                        callback.onResponse(call, response);
                    } catch (IOException e) {
                        postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                        callback.onFailure(call, e);
                    } finally {
                        // Both streams are closed on success and on failure. A close error is
                        // ignored, so it cannot replace the outcome already sent to the callback.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputFile != null) {
                                outputFile.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // Any other status, such as 404, counts as failure. The body is only logged,
                    // and an IOException carrying the status message fails the work.
                    final ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String info = XorCipher.decodeXor(new byte[]{}, 200) + responseBody.toString();
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 246), info);
                    }
                    IOException exception = new IOException(response.message());
                    postEvent(new TaskEvent(taskId, 3, (int) taskId, exception.getMessage()));
                    callback.onFailure(call, exception);
                }
            }
        });
    }

    // A header named by an empty string is left out; a file mode named so is an I/O failure of the file.
    static void addHeader(Request.Builder builder, String name, String value) {
        if (!name.isEmpty()) {
            builder.addHeader(name, value);
        }
    }

    /**
     * RandomAccessFile throws IllegalArgumentException for a mode it does not accept. Rethrowing
     * it as an IOException lets callers handle every open failure in one catch.
     */
    static RandomAccessFile openFile(File file, String mode) throws IOException {
        try {
            return new RandomAccessFile(file, mode);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /**
     * Forwards the percentage only when recording, so plain downloads report progress through
     * EventBus alone.
     */
    public final void recordProgress(int percentage, String tag, boolean record) {
        if (record) {
            NotificationHelper.getInstance(getApplicationContext()).recordProgress(percentage, tag);
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();
        String msg = XorCipher.decodeXor(new byte[]{}, 226);
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 125), msg);
        // call is still null if the work stops before download has built the request. Cancelling
        // an enqueued OkHttp call makes it fail with an IOException, which reaches the failure
        // paths in download.
        if (null != call) {
            call.cancel();
        }
    }

}
