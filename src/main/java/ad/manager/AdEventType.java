/*
 * Names two ad event kinds: reported and completed.
 */
package ad.manager;

public enum AdEventType {
    REPORTED, COMPLETED
}
