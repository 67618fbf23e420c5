/*
 * Static front end for analytics records. The many createBackData, createClickData and
 * createViewData overloads fill absent arguments with null and funnel into one eight-argument form
 * each, which posts a task to a single background HandlerThread; createAntiData posts its own
 * task. Because one thread runs them all, tasks run in the order they were posted. init builds an
 * HBean header from device, ROM, locale and identifier values and hands it to DataSDK. startEvent
 * refreshes the trace id, replaces the page queue and captures DataSDK's header, which initHeader
 * later stamps, so startEvent must run before initHeader.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.HBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;
import com.xiaomi.gamecenter.sdk.AppInfoHelper;
import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReportData {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Also names the worker thread below.
     */
    static final String TAG = Logger.DEF_TAG + XorCipher.decodeXor(new byte[]{}, 205);
    /**
     * Defaults to 2 and is written into the header by both init and initHeader. startEvent(int)
     * replaces it, so those later calls pick up the new value.
     */
    private static int sdkType = 2;
    private static String appId;
    /**
     * Null until startEvent runs; initHeader dereferences it and throws NullPointerException if
     * called earlier.
     */
    static HBean header;
    /**
     * Each startEvent swaps in a new empty queue, so this reference no longer reaches earlier
     * entries.
     */
    static ConcurrentLinkedQueue<PageBean> plb;
    /**
     * Started in the static block, so every posted reporting task runs on this one thread.
     */
    private static HandlerThread sThread = new HandlerThread(TAG);
    private static Handler mHandler;

    static {
        sThread.start();
        // Must follow start(), because HandlerThread.getLooper returns null for a thread that is
        // not alive.
        mHandler = new Handler(sThread.getLooper());
    }

    /**
     * init's parameters of the same names shadow this field and the next; init writes those values
     * into the header, not here.
     */
    private static String sdkJarVersion;
    private static String gameVersion;

    static PageBean pb;
    static PageBean lastPb;
    static EventBean eb;
    /**
     * String form set by setFuid; null until then, and copied into the header by initHeader.
     */
    private static String fuid;

    public static void access$100() {
        // Whenever PatchProxy reports isSupported, each method in this class skips the rest of its
        // body, including any posting or locking that follows.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1740, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        initHeader();
    }

    /**
     * Posts while holding the class lock; AntiDataTask receives the time first, then eventId and
     * eid.
     */
    public static void createAntiData(String eventId, String eid, long eventTime) {
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{eventId, eid, eventTime}, null, changeQuickRedirect, true, 1739, new Class[]{String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Returns at once; the record is built later on the worker thread.
            mHandler.post(new AntiDataTask(eventTime, eventId, eid));
        }
    }

    public static void createBackData(String eid) {
        if (PatchProxy.proxy(new Object[]{eid}, null, changeQuickRedirect, true, 1738, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only eid is set; every other field is null.
        createBackData(eid, null, null, null, null, null, null);
    }

    public static void createBackData(String eid, String eventId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId}, null, changeQuickRedirect, true, 1736, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The parameter named eventId fills the pageId slot of the seven-argument form, and the
        // eventId slot gets null.
        createBackData(eid, null, eventId, null, null, null, null);
    }

    public static void createBackData(String eid, String eventId, String pageId, String exqi, String ref1, String postion, String extra) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId, exqi, ref1, postion, extra}, null, changeQuickRedirect, true, 1723, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same fields with no item list.
        createBackData(eid, eventId, pageId, exqi, ref1, postion, extra, null);
    }

    public static void createBackData(String eid, String eventId, String pageId, String exqi, String ref1, String postion, String extra, List<ItemBean> iblist) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId, exqi, ref1, postion, extra, iblist}, null, changeQuickRedirect, true, 1724, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only this overload posts back data; the others route through it.
        mHandler.post(new BackDataTask(eid, eventId, pageId, exqi, ref1, postion, extra, iblist));
    }

    public static void createClickData(String eid, String btnId) {
        if (PatchProxy.proxy(new Object[]{eid, btnId}, null, changeQuickRedirect, true, 1726, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, createClickData("e", "b") passes eid "e", widgetId null and btnId "b".
        createClickData(eid, null, btnId, null, null, null, null);
    }

    public static void createClickData(String eid, String widgetId, String btnId) {
        if (PatchProxy.proxy(new Object[]{eid, widgetId, btnId}, null, changeQuickRedirect, true, 1727, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(eid, widgetId, btnId, null, null, null, null);
    }

    public static void createClickData(String eid, String widgetId, String btnId, String pageId) {
        if (PatchProxy.proxy(new Object[]{eid, widgetId, btnId, pageId}, null, changeQuickRedirect, true, 1728, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createClickData(eid, widgetId, btnId, pageId, null, null, null);
    }

    public static void createClickData(String eid, String widgetId, String btnId, String pageId, String ref1, String postion, String extra) {
        if (PatchProxy.proxy(new Object[]{eid, widgetId, btnId, pageId, ref1, postion, extra}, null, changeQuickRedirect, true, 1718, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same fields with no item list.
        createClickData(eid, widgetId, btnId, pageId, ref1, postion, extra, null);
    }

    public static void createClickData(String eid, String widgetId, String btnId, String pageId, String ref1, String postion, String extra, List<ItemBean> iblist) {
        if (PatchProxy.proxy(new Object[]{eid, widgetId, btnId, pageId, ref1, postion, extra, iblist}, null, changeQuickRedirect, true, 1719, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        mHandler.post(new ClickDataTask(eid, widgetId, btnId, pageId, ref1, postion, extra, iblist));
    }

    public static void createClickData(String eid, String eventId, List<ItemBean> iblist) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, iblist}, null, changeQuickRedirect, true, 1725, new Class[]{String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The parameter named eventId fills the btnId slot; widgetId and pageId are null.
        createClickData(eid, null, eventId, null, null, null, null, iblist);
    }

    public static void createNoticeBackData(String eid, String eventId, String pageId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId}, null, changeQuickRedirect, true, 1737, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same result as the seven-argument createBackData with the last four fields null.
        createBackData(eid, eventId, pageId, null, null, null, null);
    }

    public static void createNoticeClickData(String eid, String eventId, String pageId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId}, null, changeQuickRedirect, true, 1729, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Arguments shift: eventId becomes widgetId, pageId becomes btnId, and the pageId slot
        // gets null.
        createClickData(eid, eventId, pageId, null, null, null, null);
    }

    public static void createNoticeViewData(String eid, String eventId, String position, String pageId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, position, pageId}, null, changeQuickRedirect, true, 1732, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // position is passed as extra, while the postion slot stays null.
        createViewData(eid, eventId, pageId, null, null, null, position);
    }

    public static void createViewData(String eid) {
        if (PatchProxy.proxy(new Object[]{eid}, null, changeQuickRedirect, true, 1734, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only eid is set; all other fields and the item list are null.
        createViewData(eid, null, null, null, null, null, null);
    }

    public static void createViewData(String eid, String eventId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId}, null, changeQuickRedirect, true, 1735, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // As with createBackData(eid, eventId), the second argument lands in the pageId slot.
        createViewData(eid, null, eventId, null, null, null, null);
    }

    public static void createViewData(String eid, String eventId, String pageId) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId}, null, changeQuickRedirect, true, 1730, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(eid, eventId, pageId, null, null, null, null);
    }

    public static void createViewData(String eid, String eventId, String pageId, String exqi) {
        if (PatchProxy.proxy(new Object[]{eid, eventId, pageId, exqi}, null, changeQuickRedirect, true, 1731, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        createViewData(eid, eventId, pageId, exqi, null, null, null);
    }

    /**
     * Holds the class lock while calling the eight-argument form, which locks it again; Java
     * monitors are reentrant, so this does not deadlock.
     */
    public static void createViewData(String eid, String eventId, String pageId, String exqi, String ref1, String postion, String extra) {
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{eid, eventId, pageId, exqi, ref1, postion, extra}, null, changeQuickRedirect, true, 1720, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
                return;
            }
            createViewData(eid, eventId, pageId, exqi, ref1, postion, extra, null);
        }
    }

    public static void createViewData(String eid, String eventId, String pageId, String exqi, String ref1, String postion, String extra, List<ItemBean> iblist) {
        synchronized (ReportData.class) {
            if (PatchProxy.proxy(new Object[]{eid, eventId, pageId, exqi, ref1, postion, extra, iblist}, null, changeQuickRedirect, true, 1721, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
                return;
            }
            // Posting happens under the class lock, so concurrent view reports are queued one at a
            // time.
            mHandler.post(new ViewDataTask(eid, eventId, pageId, exqi, ref1, postion, extra, iblist));
        }
    }

    public static void createViewData(String eid, List<ItemBean> iblist) {
        if (PatchProxy.proxy(new Object[]{eid, iblist}, null, changeQuickRedirect, true, 1733, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Carries only eid and the item list.
        createViewData(eid, null, null, null, null, null, null, iblist);
    }

    public static void init(Application app, String appId, String sdkJarVersion, String gameVersion, String fuid) {
        if (PatchProxy.proxy(new Object[]{app, appId, sdkJarVersion, gameVersion, fuid}, null, changeQuickRedirect, true, 1715, new Class[]{Application.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created outside the try so the finally block can hand DataSDK a header even if setup
        // stopped partway, leaving some fields unset.
        HBean hb = new HBean();
        try {
            DataSDK.setLogEnabled(DebugUtils.isDebugMode());
            DataSDK.initHeader(new HeaderProvider());
            hb.setSdkType(sdkType);
            hb.setAndroid(Build.VERSION.RELEASE);
            OSUtils.ROM mRom = OSUtils.getRom();
            // Built as the ROM name, then the base version with a separator if it is not negative,
            // then the version with another separator if it is non-null. For example, base version
            // -1 and a null version give just the name.
            String os_version = mRom.name() + (mRom.getBaseVersion() < 0 ? "" : StringDecryptor.decrypt2(new byte[]{}, 252) + mRom.getBaseVersion()) + (mRom.getVersion() != null ? StringDecryptor.decrypt2(new byte[]{}, 49) + mRom.getVersion() : "");
            hb.setOs(os_version);
            Locale locale = app.getResources().getConfiguration().locale;
            hb.setLang(locale.getLanguage());
            hb.setRegion(locale.getCountry());
            // Passing false and 0 (TimeZone.SHORT) gives the short standard-time name, ignoring
            // daylight saving.
            hb.setTimeZone(TimeZone.getDefault().getDisplayName(false, 0));
            // These five values are read from AppInfoHelper's fields as they stand when init runs,
            // so anything filled in later is not seen here.
            hb.setImeiMd5(AppInfoHelper.md5Uuid);
            hb.setImeiSha1(AppInfoHelper.encodedUuid);
            hb.setImeiSha2(AppInfoHelper.hashedUuid);
            hb.setUa(AppInfoHelper.deviceSerial);
            hb.setOaid(AppInfoHelper.cachedSdkInfo);
            hb.setDevAppId(appId);
            hb.setSdkJarVersion(sdkJarVersion);
            // gameVersion is stored as the service version, and the fuid argument as the client
            // version; ReportData.fuid itself is set only by setFuid.
            hb.setSdkServiceVersion(gameVersion);
            hb.setClientVersion(fuid);
            Logger.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 63) + app);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The data SDK is initialized even when the header setup failed
            try {
                // Only Exceptions are caught here, so an Error thrown by initDataSDK propagates to
                // the caller.
                DataSDK.initDataSDK(app, hb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the captured header on each call, taking the local time at the moment of the call
     * and the current network type.
     */
    static void initHeader() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        header.setLocalTime(System.currentTimeMillis());
        header.setNetwork(AppInfoHelper.networkType);
        header.setFuid(fuid);
        header.setSdkType(sdkType);
    }

    public static void setFuid(long fuid) {
        if (PatchProxy.proxy(new Object[]{fuid}, null, changeQuickRedirect, true, 1714, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // For example, setFuid(12345L) stores "12345".
        ReportData.fuid = String.valueOf(fuid);
    }

    public static void startEvent() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The trace id is renewed before the new queue and header are taken.
        DataSDK.updataTraceId();
        ReportData.plb = new ConcurrentLinkedQueue();
        ReportData.header = DataSDK.getHeader();
    }

    public static void startEvent(int type) {
        if (PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 1717, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DataSDK.updataTraceId();
        ReportData.plb = new ConcurrentLinkedQueue();
        ReportData.header = DataSDK.getHeader();
        // The type is changed after the header is fetched, so it reaches the header only when
        // initHeader next runs.
        ReportData.sdkType = type;
    }
}
