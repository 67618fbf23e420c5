/*
 * Opens a file in an external viewer, using FLAG_ACTIVITY_NEW_TASK so that any Context can start
 * the activity. On Android N and later it passes a FileProvider URI whose authority is the package
 * name plus a suffix, and grants the viewer read access. Earlier versions pass a plain file URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class FileOpener {
    public static void openFile(Context context, File file) {
        if (file == null) {
            return;
        }
        Intent intent;
        Uri uri;
        String type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(XorCipher.decodeXor(new byte[]{}, 219));
            // setFlags is followed by addFlags below, so the intent ends up with both the read
            // grant and NEW_TASK.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecryptor.decrypt2(new byte[]{}, 9), file);
            type = StringDecryptor.decrypt2(new byte[]{}, 65);
        } else {
            intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 110));
            uri = Uri.fromFile(file);
            type = XorCipher.decodeXor(new byte[]{}, 34);
        }
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
