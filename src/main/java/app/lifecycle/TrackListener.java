/*
 * Listener that receives each tracked event as one string value.
 */
package app.lifecycle;

public interface TrackListener {
    void onEvent(String value);
}
