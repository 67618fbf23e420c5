/*
 * Keeps a process-wide clock that can be corrected by NTP. syncWithServers queues a background
 * task that queries each configured server in order. The first server that answers sets an
 * elapsed-realtime base and a corrected wall-time base, and later ones are not tried.
 * getCurrentDate adds the time elapsed since that base, so the result is not affected by later
 * changes to the device's wall clock. With the default empty servers array, the task ends without
 * syncing.
 */
package app.util;

import android.os.SystemClock;

import app.crypto.StringDecryptor;
import app.task.TaskExecutor;

import java.util.Date;

public class TimeSync {
    public static String logTag = "DNTimeUtils";
    public long wallTimeBase;
    public long baseElapsed;
    public static TimeSync instance;
    public boolean synced = false;
    public String[] servers = {};

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public Date getCurrentDate() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Falls back to the local clock until a server sync has happened
        if (this.baseElapsed == 0) {
            return new Date(elapsedRealtime + System.currentTimeMillis() - SystemClock.elapsedRealtime());
        }
        // For example, with baseElapsed 1000 and wallTimeBase W, a call at elapsed time 6000
        // returns W plus 5000 milliseconds.
        return new Date(elapsedRealtime - this.baseElapsed + wallTimeBase);
    }

    public void syncWithServers() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                NtpClient ntpClient = new NtpClient();
                for (String str : servers) {
                    // Each server gets a 30000 timeout; a failure moves on to the next server.
                    if (ntpClient.queryServer(str, 30000)) {
                        // The server time, advanced by the elapsed time since the request, is
                        // divided into seconds; the result is only logged.
                        long timeStamp = (ntpClient.getServerTime() + SystemClock.elapsedRealtime() - ntpClient.getRequestElapsed()) / 1000;
                        Logs.logTrace(logTag, StringDecryptor.decrypt2(new byte[]{}, 63) + timeStamp);
                        baseElapsed = SystemClock.elapsedRealtime();
                        // The wall-time base comes from the local clock plus the reported offset,
                        // not from the logged timestamp.
                        wallTimeBase = System.currentTimeMillis() + ntpClient.getOffset();
                        synced = true;
                        return;
                    }
                }
            }
        });
    }
}
