/*
 * Mutable holder of eight public int fields, all zero until set, with no range checks.
 */
package ad.analytics.tracking;

public class AdMetrics {
    public int loadState;
    public int adCount;
    public int sortIndex;
    public int priority;
    public int position;
    public int duration;
    public int adType;
    public int retryCount;
}
