/*
 * Tells whether a file's image MIME type, read by decoding only its bounds, matches an entry in
 * supportedMimeTypes.
 */
package ad.support;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageChecker {
    public static final String[] supportedMimeTypes = {};

    public static boolean isSupportedImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixel memory is allocated. outMimeType stays null if the
        // file cannot be decoded, and null matches no non-null entry.
        BitmapFactory.decodeFile(imagePath, options);

        for (String mimeType : supportedMimeTypes) {
            if (TextUtils.equals(options.outMimeType, mimeType)) {
                return true;
            }
        }

        return false;
    }
}
