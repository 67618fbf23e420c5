/*
 * Millisecond constants and a check for whether a timestamp lies too far from now.
 */
package ad.support;

/**
 * 时间工具。
 *
 */
public final class TimeUtils {
    public static int HOUR  = 1000 * 60 * 60;
    public static int SECOND= 1000;
    public static int MINUTE= 1000 * 60;
    public static int DAY   = 1000 * 60 * 60 * 24;

    public static boolean isTimeout(long host, long timeout) {
        // abs makes a future timestamp count too: host 10 s ahead with timeout 5000 gives 10000 >
        // 5000, so true. A gap exactly equal to timeout is not a timeout.
        return Math.abs(System.currentTimeMillis() - host) > timeout;
    }
}
