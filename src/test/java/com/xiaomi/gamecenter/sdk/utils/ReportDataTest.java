/*
 * Checks that a view report and the click that follows it are built with the same header data and
 * trace. ReportData is initialised with app, SDK and game ids, given a fuid, and startEvent is
 * called before both reports. The records are produced off the test thread and read back as JSON
 * from the log lines written under the DataSDK tag.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The platform SDK's data reports, made on ReportData's own thread and sent through the data SDK. */
@RunWith(RobolectricTestRunner.class)
public class ReportDataTest {
    /** The data SDK's records so far, waiting up to 5 s for the given number. */
    private static List<ShadowLog.LogItem> awaitRecords(int count) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds, because the records are written on another
        // thread.
        long end = System.currentTimeMillis() + 5000;
        List<ShadowLog.LogItem> records = ShadowLog.getLogsForTag("DataSDK");
        while (records.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            records = ShadowLog.getLogsForTag("DataSDK");
        }
        // The count must match exactly, so an extra record fails the test just as a missing one
        // does.
        assertEquals(count, records.size());
        return records;
    }

    @Test
    public void aViewThenAClickOnItsPageGoWithTheHeaderOfNow() throws Exception {
        ReportData.init(RuntimeEnvironment.getApplication(), "app-1", "sdk-1", "game-1", null);
        ReportData.setFuid(42L);
        ReportData.startEvent();
        ReportData.createViewData("eid-1", "event-1", "page-1");
        ReportData.createClickData("eid-2", "button-1");

        List<ShadowLog.LogItem> records = awaitRecords(2);
        JSONObject view = new JSONObject(records.get(0).msg);
        assertEquals("view", view.getString("kind"));
        assertEquals("eid-1", view.getString("eid"));
        assertEquals("page-1", view.getJSONObject("page").getString("pageId"));
        assertEquals("event-1", view.getJSONObject("event").getString("eventId"));
        JSONObject header = view.getJSONObject("header");
        assertEquals("app-1", header.getString("devAppId"));
        // The fuid set as 42L is written as the string "42".
        assertEquals("42", header.getString("fuid"));
        assertTrue(header.has("localTime"));

        JSONObject click = new JSONObject(records.get(1).msg);
        assertEquals("click", click.getString("kind"));
        // The click names no page, yet it carries the page of the view before it.
        assertEquals("page-1", click.getJSONObject("page").getString("pageId"));
        assertEquals("button-1", click.getJSONObject("event").getString("btnId"));
        // createClickData is given no widget id, so none is written.
        assertFalse(click.getJSONObject("event").has("widgetId"));
        // Both records carry the same trace.
        assertEquals(view.getString("trace"), click.getString("trace"));
    }
}
