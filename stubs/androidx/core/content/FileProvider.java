// Stand-in for androidx.core's FileProvider (an AAR on Google's Maven, not on Central): the content Uri of a file
// under the given authority, the member the project calls.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
