package app.ad.stats;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.manager.AdItem;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import sdk.lifecycle.SdkManager;
import app.sdk.base.core.util.IdResolver;
import app.util.Logs;
import app.util.MmkvStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DailyAdReporter {

    // 日期变化时记录当日计数并清零
    public static void checkDailyReport() {
        String tag1 = XorCipher.decodeXor(new byte[]{}, 56);
        String tag2 = StringDecryptor.decrypt2(new byte[]{}, 102);
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecryptor.decrypt2(new byte[]{}, 193));

        Date now = new Date();
        String todayStr = sdf.format(now);

        String lastReportDate = MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 251), "");
        if (!todayStr.equals(lastReportDate)) {
            String countLog = StringDecryptor.decrypt2(new byte[]{}, 227) + MmkvStore.getInt(XorCipher.decodeXor(new byte[]{}, 142), 0) + StringDecryptor.decrypt2(new byte[]{}, 219) + MmkvStore.getInt(XorCipher.decodeXor(new byte[]{}, 215), 0);

            Logs.logTrace(tag1, countLog);
            MmkvStore.putInt(XorCipher.decodeXor(new byte[]{}, 96), 0);
            MmkvStore.putInt(XorCipher.decodeXor(new byte[]{}, 39), 0);
            String resetLog = StringDecryptor.decrypt2(new byte[]{}, 222);
            String newDate = sdf.format(new Date());
            MmkvStore.putString(XorCipher.decodeXor(new byte[]{}, 215), newDate);
            Logs.logTrace(tag2, resetLog);

        }


    }

    public static void reportAdInfo(AdItem item) {
        HashMap<String, String> map = BaseAdInfo.adInfoMap;
        if (map == null) {
            return;
        }

        String adIdKey = XorCipher.decodeXor(new byte[]{}, 147);

        String adId = item.getAdId();

        map.put(adIdKey, adId);

        String adTypeKey = XorCipher.decodeXor(new byte[]{}, 41);
        String adType = String.valueOf(item.getAdType());

        map.put(adTypeKey, adType);

        String adSourceKey = XorCipher.decodeXor(new byte[]{}, 48);
        String adSource = item.getAdSource();

        map.put(adSourceKey, adSource);
        String log = StringDecryptor.decrypt2(new byte[]{}, 128) + map;

        String tag = XorCipher.decodeXor(new byte[]{}, 217);
        Logs.logTrace(tag, log);

        String eventKey = XorCipher.decodeXor(new byte[]{}, 173);
        IdResolver.report(SdkManager.getSdkManager().getContext(), eventKey, map);
    }


}
