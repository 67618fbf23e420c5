/*
 * Runs StatsReporter over a fresh hub with the Umeng bridge plug-in loaded and reads what reached
 * MobclickAgent's recorded calls. It then checks the level funnel's start time and current level.
 */
package sdk.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milevio.umeng.UmengAnalyticsBridge;
import com.plugin.manager.PluginManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import core.test.Fresh;

// The stats reporter (sdk.lifecycle.StatsReporter) reports through AnalyticsBridge to the plug-ins.
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void reportsReachThePlugInsAndTheFunnelStartsOnceAtItsFirstLevel() throws Exception {
        Application app = Fresh.app();
        PluginManager.getInstance().loadPlugin(UmengAnalyticsBridge.class.getName(), app);
        // The level state is static, so it is reset to no level and no start time before use.
        StatsReporter.currentLevel = -1;
        StatsReporter.startTime = 0;

        HashMap<String, String> info = new HashMap<>();
        info.put("step", "consent");
        StatsReporter.report("launch", info);
        StatsReporter.reportEvent("agree");
        assertTrue(MobclickAgent.calls.toString(), MobclickAgent.calls.contains("event launch {step=consent}"));
        // reportEvent with a single name sends that name as both key and value.
        assertTrue(MobclickAgent.calls.contains("event agree {agree=agree}"));

        StatsReporter.setLevel(2);
        long start = StatsReporter.getStartTime();
        // The 5 ms pause makes a second start show up as a changed start time; repeating level 2,
        // then setting 1 and 3, must leave it unchanged while the current level ends at 3.
        Thread.sleep(5);
        StatsReporter.setLevel(2);
        StatsReporter.setLevel(1);
        StatsReporter.setLevel(3);
        assertEquals(start, StatsReporter.getStartTime());
        assertEquals(3, StatsReporter.currentLevel);
    }
}
