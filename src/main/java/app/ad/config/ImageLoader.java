/*
 * Loads an ad item's feed image, records its pixel width and height in an item's extras, and
 * reports failures back to the ad item. loadImage resolves the feed callbacks through AdManager2,
 * then takes one of three exclusive paths. It downloads the first image URL through the shared
 * ImageCache, or reuses a bitmap already held, or reports an error when nothing displayable
 * exists.
 */
package app.ad.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import ad.feed.FeedRenderCallbacks;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import image.cache.ImageCache;

import java.util.HashMap;

public class ImageLoader {

    /**
     * A null item returns silently without any report.
     */
    public static void loadImage(final AdItem adItem) {
        if (adItem == null) {
            return;
        }

        final FeedRenderCallbacks feedCallbacks = AdManager2.obtain().resolveFeed(adItem);
        if (feedCallbacks == null) {
            // Without feed callbacks the item gets a failure report and loading stops.
            adItem.reportFailure(XorCipher.decodeXor(new byte[]{}, 181),
                    StringDecryptor.decrypt2(new byte[]{}, 54), "", "");
            return;
        }

        // Download the first image and record its size once it arrives
        if (feedCallbacks.getImageUrls() != null && feedCallbacks.getImageUrls().size() > 0) {
            // Only the first URL in the list is fetched.
            final String url = feedCallbacks.getImageUrls().get(0);
            ImageCache.shared().load(AdManager2.obtain().getApplication(), url, new ImageCache.Callback() {
                @Override
                public void onBitmap(String url, Bitmap bitmap) {
                    // Keeps only the first bitmap that arrives, so a later callback neither
                    // replaces it nor records its size again.
                    if (bitmap != null && feedCallbacks.getBitmap() == null) {
                        feedCallbacks.setBitmap(bitmap);
                        // Sizes go into the extras of the callbacks' own AdItem, which may differ
                        // from the adItem passed in. A null item or null extras skips both
                        // recording and logging.
                        AdItem ad = feedCallbacks.getAdItem();
                        if (ad != null) {
                            HashMap<String, String> extras = ad.getExtras();
                            if (extras != null) {
                                extras.put(XorCipher.decodeXor(new byte[]{}, 194),
                                        String.valueOf(bitmap.getWidth()));
                                extras.put(StringDecryptor.decrypt2(new byte[]{}, 204),
                                        String.valueOf(bitmap.getHeight()));

                                // The first trace joins placement and ad ids with a decoded
                                // separator. For a 600 by 400 bitmap, the second trace holds 600
                                // and 400.
                                String msg = StringDecryptor.decrypt2(new byte[]{}, 122)
                                        + adItem.getPlacementId() + StringDecryptor.decrypt2(new byte[]{}, 77) + adItem.getAdId();
                                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 138), msg);

                                msg = StringDecryptor.decrypt2(new byte[]{}, 161)
                                        + bitmap.getWidth() + StringDecryptor.decrypt2(new byte[]{}, 131)
                                        + bitmap.getHeight();
                                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 50), msg);
                            }
                        }
                    }
                }

                @Override
                public void onError(String url, String error) {
                    // Download failures are reported on the original adItem, with the URL and
                    // error text joined into one message.
                    adItem.reportError(XorCipher.decodeXor(new byte[]{}, 107),
                            XorCipher.decodeXor(new byte[]{}, 45) + url + StringDecryptor.decrypt2(new byte[]{}, 254) + error,
                            "", "");
                }
            });
        } else if (feedCallbacks.getBitmap() != null) {
            // Bitmap already present: record its size
            AdItem ad = feedCallbacks.getAdItem();
            // Reached only when there are no image URLs. If no bitmap is held either, an error is
            // reported only when the media URL is empty, the media is null and the type differs
            // from one decoded value.
            if (ad != null) {
                HashMap<String, String> extras = ad.getExtras();
                if (extras != null) {
                    extras.put(XorCipher.decodeXor(new byte[]{}, 25), String.valueOf(feedCallbacks.getBitmap().getWidth()));
                    extras.put(XorCipher.decodeXor(new byte[]{}, 166), String.valueOf(feedCallbacks.getBitmap().getHeight()));
                }
            }
        } else if (TextUtils.isEmpty(feedCallbacks.getMediaUrl()) && feedCallbacks.getMedia() == null
                && !TextUtils.equals(feedCallbacks.getType(), StringDecryptor.decrypt2(new byte[]{}, 78))) {
            // Nothing to show: report an error
            adItem.reportError(StringDecryptor.decrypt2(new byte[]{}, 19),
                    StringDecryptor.decrypt2(new byte[]{}, 97), "", "");
        }
    }
}
