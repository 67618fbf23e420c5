// Stand-in for ByteDance's Hume channel SDK, which reads the channel that its packaging tool writes into the APK.
// This build is not packaged by that tool, so no channel is stamped and the answer is the empty channel.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
