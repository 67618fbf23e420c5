/*
 * Keeps a process-wide map from a tag to whether verification passed for it, with every public
 * method synchronized on the class. setTrue and setFalse store the state, and query reads it,
 * treating an unknown tag as false. Each query also records a statistics event, 2094 when notCache
 * is set and 2092 otherwise. notCache changes only which event is logged, not the lookup.
 */
package com.xiaomi.gamecenter.sdk.ui;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证结果处理
 */
public class VerifyStateCache {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so states last for the life of the process. No method here removes an entry, and a
     * tag set twice keeps only the latest value.
     */
    private static Map<String, Boolean> stateMap = new HashMap<>();
    private static boolean initialized = false;
    private final static String KEY = XorCipher.decodeXor(new byte[]{}, 101);

    private VerifyStateCache() {
    }

    public synchronized static boolean query(boolean notCache, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(notCache ? (byte) 1 : (byte) 0), tag}, null, changeQuickRedirect, true, 1089,
                new Class[]{boolean.class, String.class}, boolean.class);
        if (result.isSupported) {
            // A patch that handles query supplies the boolean result itself, skipping both
            // tracking and the lookup.
            return (Boolean) result.result;
        }
        if (notCache) {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(2094).eventType(StringDecryptor.decrypt2(new byte[]{}, 20)).build());
        } else {
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(2092).build());
        }
        Boolean state = stateMap.get(tag);
        // An absent tag maps to false; for example, query(false, "x") before any setTrue("x")
        // returns false.
        return state != null ? state : false;
    }

    public synchronized static void setTrue(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 1091, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        stateMap.put(tag, true);
    }

    public synchronized static void setFalse(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, null, changeQuickRedirect, true, 1090, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        stateMap.put(tag, false);
    }
}
