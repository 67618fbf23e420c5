package app.download.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import iI11iiIi.I111II1;
import iI11iiIi.II;
import iI11iiIi.i11Ii11_2;
import iI11iiIi.iI1I11I1_2;
import iI11iiIi.ii1IIi1i;
import iI11iiIi.ii1iIi11;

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
    public int lastPercent;
    public RandomAccessFile outputFile;
    public long resumeOffset;
    public II client;
    public iI1I11I1_2 call;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public iI1I11I1.i11Ii11.I11111.I11111.I11111.I11111<Result> startWork() {
        return I1111.iI1I11I1.I11111.i1IIii1i_2.I11111(completer ->
                DownloadWorker.this.doWork(completer)
        );
    }

    private Object doWork(I1111.iI1I11I1.I11111.i1IIii1i_2.I11111 completer) {
        i11Ii11_2 callback = new i11Ii11_2() {
            @Override
            public void i1IIii1i(iI1I11I1_2 call, IOException e) {
                completer.iIIiIII1(e);
            }

            @Override
            public void I11111(iI1I11I1_2 call, ii1IIi1i response) {
                completer.i1IIii1i(ListenableWorker.Result.success());
            }
        };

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
        download(tag, dirPath, taskId, imageKey, md5, record, openFile, pos, all, callback);
        return callback;
    }

    public void postEvent(TaskEvent event) {
        EventBus.getDefault().post(event);
    }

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
        PrefsUtils.putString2(XorCipher.decodeXor(new byte[]{}, 157), tag, path);
        if (openFile) {
            FileOpener.openFile(getApplicationContext(), file);
        }
    }

    public void download(String tag, String dirPath, long taskId, String imageKey, String md5, boolean record, boolean openFile,
                         int pos, int all, i11Ii11_2 callback) {
        final File file = new File(dirPath + StringDecryptor.decrypt2(new byte[]{}, 173));
        String logMsg = StringDecryptor.decrypt2(new byte[]{}, 44) + file.getPath();
        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 67), logMsg);
        if (!file.exists() || file.isDirectory()) {
            resumeOffset = 0;
        } else {
            try {
                outputFile = new RandomAccessFile(file, XorCipher.decodeXor(new byte[]{}, 26));
                resumeOffset = outputFile.length();
            } catch (FileNotFoundException e) {
                callback.i1IIii1i(null, e);
            } catch (IOException e) {
                callback.i1IIii1i(null, e);
            }
        }

        logMsg = StringDecryptor.decrypt2(new byte[]{}, 104) + resumeOffset;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 201), logMsg);

        client = new II();
        ii1iIi11.i1IIii1i_2 builder = new ii1iIi11.i1IIii1i_2();
        builder.i1iIi1I(tag);
        final String str = StringDecryptor.decrypt2(new byte[]{}, 246) + resumeOffset + XorCipher.decodeXor(new byte[]{}, 199);
        builder.iI11iiIi(XorCipher.decodeXor(new byte[]{}, 116), str);
        ii1iIi11 request = builder.iIIiI1Ii();

        call = client.i1I11i(request);
        call.I11111(new i11Ii11_2() {
            @Override
            public void i1IIii1i(iI1I11I1_2 call, IOException e) {
                postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                callback.i1IIii1i(call, e);
            }

            @Override
            public void I11111(iI1I11I1_2 call, ii1IIi1i response) {
                int code = response.iIIII1I();
                String str = StringDecryptor.decrypt2(new byte[]{}, 184) + code;
                Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 225), str);
                // Partial content: append to the existing file from the resume offset
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream inputStream = null;
                    int currentProgress;
                    long readProgress;
                    int bufferSize = 2 * 1024;   // 2K
                    final byte[] buffer = new byte[bufferSize];
                    try {
                        long totalNumK = response.i1IiiiiI().iiiiiii1();
                        Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 253), XorCipher.decodeXor(new byte[]{}, 153) + totalNumK);
                        recordStart(record, imageKey, md5, pos, all, tag);
                        postEvent(new TaskEvent(taskId, 0, 0, (int)((float)totalNumK / (float)totalNumK * 100)));
                        inputStream = response.i1IiiiiI().i111I();
                        if (outputFile == null) {
                            outputFile = new RandomAccessFile(file, XorCipher.decodeXor(new byte[]{}, 127));
                        }

                        readProgress = resumeOffset;
                        long currentNumK = readProgress + totalNumK;
                        outputFile.seek(readProgress);
                        while (true) {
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
                                    long readNumberK = outputFile.getFilePointer();
                                    String r = XorCipher.decodeXor(new byte[]{}, 200) + readNumberK;
                                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 22), r);
                                    recordProgress(currentProgress, tag, record);
                                    postEvent(new TaskEvent(taskId, 1, currentProgress, readNumberK));
                                }
                            }
                        }

                        notifyFinished(file.getPath(), tag, record, openFile);
                        postEvent(new TaskEvent(taskId, 2, file.getPath()));
                        callback.I11111(call, response);
                    } catch (IOException e) {
                        postEvent(new TaskEvent(taskId, 3, (int) taskId, e.getMessage()));
                        callback.i1IIii1i(call, e);
                    } finally {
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
                    final I111II1 responseBody = response.i1IiiiiI();
                    if (responseBody != null) {
                        String info = XorCipher.decodeXor(new byte[]{}, 200) + responseBody.toString();
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 246), info);
                    }
                    IOException exception = new IOException(response.i11IiiII());
                    postEvent(new TaskEvent(taskId, 3, (int) taskId, exception.getMessage()));
                    callback.i1IIii1i(call, exception);
                }
            }
        });
    }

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
        if (null != call) {
            call.cancel();
        }
    }

}
