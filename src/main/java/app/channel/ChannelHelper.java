/*
 * Reads the install channel from HumeSDK once and caches two forms of it: the raw string, and a
 * trimmed string without a numeric suffix. getRawChannel relies on getCsjChannel to fill both
 * fields.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.convert.hume.readapk.HumeSDK;

import app.singleton.Singleton;
import app.util.Logs;

public class ChannelHelper extends Singleton {
    public String csjChannel = null;
    public String rawChannel = null;

    // 获取渠道信息的单例对象
    public static ChannelHelper getShared(){
        return (ChannelHelper) Singleton.getInstance(ChannelHelper.class);
    }

    /**
     * For example, "abc_12" gives "abc" and sets rawChannel to "abc_12", while "abc_x" and "a_1_2"
     * are kept whole. A value longer than 30 characters becomes "error_csj" and leaves rawChannel
     * unset.
     */
    public final String readChannel(Context ctx){
        String csjChannel = "";
        try {
            if(ctx != null) {
                csjChannel = HumeSDK.getChannel(ctx);
                if(csjChannel.length() > 0){
                    if(csjChannel.length() > 30){
                        csjChannel = "error_csj";
                    } else {
                        rawChannel = csjChannel;

                        // 形如 xxx_数字 的渠道去掉数字后缀
                        if(csjChannel.contains("_")){
                            String[] arr = csjChannel.split("_");
                            if(arr.length == 2){
                                try {
                                    Integer.parseInt(arr[1]);
                                    csjChannel = csjChannel.split("_")[0];
                                } catch (Exception ex){
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // If getChannel returns null, the length check throws and null is returned.
            e.printStackTrace();
        }
        return csjChannel;
    }

    public String getCsjChannel(Context ctx) {
        // The first result is cached even when it is empty, so the channel is never read again.
        if(csjChannel == null) {
            csjChannel = readChannel(ctx);
            Logs.logTrace("", " csj channel : " + csjChannel);

            if (TextUtils.isEmpty(csjChannel))
                csjChannel = "";
        }

        return csjChannel;
    }

    public String getRawChannel(Context ctx){
        if(rawChannel == null) {
            // If csjChannel was already cached, nothing is read again, so a rawChannel left unset
            // stays empty.
            getCsjChannel(ctx);
            if(TextUtils.isEmpty(rawChannel))
                rawChannel = "";
        }

        return rawChannel;
    }
}
