/*
 * Single-method callback that hands over an ad entry for processing.
 */
package app.ad.listener;

import app.ad.model.AdEntry;

public interface AdCallback {

    void onResult(AdEntry entry);
}
