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

// The stats reporter (sdk.lifecycle.AdController) reports through AnalyticsBridge to the plug-ins.
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void reportsReachThePlugInsAndTheFunnelStartsOnceAtItsFirstLevel() throws Exception {
        Application app = Fresh.app();
        PluginManager.getInstance().loadPlugin(UmengAnalyticsBridge.class.getName(), app);
        AdController.currentLevel = -1;
        AdController.startTime = 0;

        HashMap<String, String> info = new HashMap<>();
        info.put("step", "consent");
        AdController.report("launch", info);
        AdController.reportEvent("agree");
        assertTrue(MobclickAgent.calls.toString(), MobclickAgent.calls.contains("event launch {step=consent}"));
        assertTrue(MobclickAgent.calls.contains("event agree {agree=agree}"));

        AdController.setLevel(2);
        long start = AdController.getStartTime();
        Thread.sleep(5);
        AdController.setLevel(2);
        AdController.setLevel(1);
        AdController.setLevel(3);
        assertEquals(start, AdController.getStartTime());
        assertEquals(3, AdController.currentLevel);
    }
}
