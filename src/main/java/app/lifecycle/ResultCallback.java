/*
 * Callback through which an agent's answer arrives as a Payload.
 */
package app.lifecycle;

public interface ResultCallback {
    void onResult(Payload payload);
}
