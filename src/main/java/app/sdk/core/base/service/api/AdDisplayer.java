/*
 * A single-method hook through which the ad layer asks the display to reload.
 */
package app.sdk.core.base.service.api;

public interface AdDisplayer {
    void reload();
}
