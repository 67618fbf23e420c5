package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.domain.DomainRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsUtils;
import core.test.Fresh;
import sdk.lifecycle.SdkManager;

// The server domain (nothing in the program calls AssetXmlConfig): with no remote config bundled, the stored
// reply names the domain, which goes to the router once the SDK is ready. Its keys are hidden strings, "" here.
@RunWith(RobolectricTestRunner.class)
public class AssetXmlConfigTest {

    @Test
    public void theStoredDomainIsRoutedOnceTheSdkIsReady() {
        Application app = Fresh.app();
        SdkManager.getSdkManager().init(app);
        PrefsUtils.putString("", "", "api.example.test");

        assertTrue(AssetXmlConfig.getInstance().applyIfReady());
        assertEquals("api.example.test", DomainRouter.domain);
    }
}
