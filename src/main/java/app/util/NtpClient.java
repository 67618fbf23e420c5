/*
 * Measures the gap between this device's clock and a time server's with one UDP request and reply.
 * queryServer fills the three fields together on success and leaves them unchanged on failure. The
 * result is tied to the monotonic clock, so a caller can read the server's current time as
 * getServerTime() plus elapsedRealtime() minus getRequestElapsed().
 */
package app.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// A simple SNTP client (RFC 4330): asks a server for the time and keeps the clock offset it gives.
public class NtpClient {
    private static final int NTP_PORT = 123;
    /**
     * Seconds from 1900 to 1970: 70 years plus 17 leap days, which is 2208988800.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
    private long serverTime;
    private long requestElapsed;
    private long offset;

    public boolean queryServer(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // no leap warning, version 3, client mode
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTime(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time comes from the monotonic clock, so a wall-clock change during the
            // wait can't skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);
            long originateTime = readTime(buffer, 24);
            long receiveTime = readTime(buffer, 32);
            long transmitTime = readTime(buffer, 40);
            // Half of the outbound gap plus the return gap. Example: originate 1000, receive 1600,
            // transmit 1610, reply 1210 gives (600 + 400) / 2 = 500 ms ahead.
            offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            serverTime = responseTime + offset;
            requestElapsed = responseTicks;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getRequestElapsed() {
        return requestElapsed;
    }

    public long getOffset() {
        return offset;
    }

    private static long readTime(byte[] buffer, int at) {
        long seconds = readUnsigned32(buffer, at);
        long fraction = readUnsigned32(buffer, at + 4);
        // The 32-bit fraction counts 2^32 parts of a second, so 0x80000000 becomes 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static long readUnsigned32(byte[] buffer, int at) {
        return ((buffer[at] & 0xFFL) << 24) | ((buffer[at + 1] & 0xFFL) << 16) | ((buffer[at + 2] & 0xFFL) << 8) | (buffer[at + 3] & 0xFFL);
    }

    private static void writeTime(byte[] buffer, int at, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        // Bytes are written from index 3 down, so each field is stored big-endian. For example,
        // 500 ms becomes the fraction 0x80000000.
        for (int i = 3; i >= 0; i--) {
            buffer[at + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[at + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
