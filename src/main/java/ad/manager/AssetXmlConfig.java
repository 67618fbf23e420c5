package ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.domain.DomainRouter;

import com.plugin.manager.PluginManager;
import app.http.HttpApi;
import app.http.HttpResponse;
import app.singleton.Singleton;
import app.task.Task;
import app.task.TaskExecutor;
import app.util.Logs;
import app.util.PrefsUtils;
import app.util.TextCodec;
import app.ads.config.ConfigLoader;
import app.config.facade.ConfigFacade;
import sdk.lifecycle.SdkManager;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AssetXmlConfig extends Singleton {
    public HashMap<String, String> extras;
    public ConfigLoader configLoader;
    public boolean configLoaded;

    public AssetXmlConfig() {
        StringDecryptor.decrypt2(new byte[]{}, 149);
        extras = new HashMap<>();
        configLoader = null;
        configLoaded = false;
    }

    public static AssetXmlConfig getInstance() {
        return (AssetXmlConfig) Singleton.getInstance(AssetXmlConfig.class);
    }

    public boolean applyIfReady() {
        boolean _result = false;
        String _domain = resolveSource();
        if (!TextUtils.isEmpty(_domain) && SdkManager.getInstance().isSdkReady()) {
            DomainRouter.applyDomain(_domain);
            _result = true;
        }
        return _result;
    }

    // Takes the source from the remote config, falls back to the stored preference,
    // and tracks which of the two supplied it.
    public final String resolveSource() {
        ConfigLoader _cfg = getConfigLoader(SdkManager.getInstance().getContext());
        HashMap<String, String> params = new HashMap<>();
        String _domain = "";
        if (_cfg != null) {
            _domain = _cfg.getSource();
        }
        params.put(StringDecryptor.decrypt2(new byte[]{}, 44), StringDecryptor.decrypt2(new byte[]{}, 176));
        if (TextUtils.isEmpty(_domain)) {
            params.put(XorCipher.decodeXor(new byte[]{}, 158), StringDecryptor.decrypt2(new byte[]{}, 144));
            _domain = PrefsUtils.getString(StringDecryptor.decrypt2(new byte[]{}, 204), StringDecryptor.decrypt2(new byte[]{}, 213), "");
        }
        if (TextUtils.isEmpty(_domain)) {
            params.put(StringDecryptor.decrypt2(new byte[]{}, 179), StringDecryptor.decrypt2(new byte[]{}, 105));
        }
        PluginManager.getInstance().event(SdkManager.getInstance().getContext(), StringDecryptor.decrypt2(new byte[]{}, 217), params);
        return _domain;
    }

    public ConfigLoader getConfigLoader(Context context) {
        if (configLoader == null) {
            configLoader = ConfigLoader.load(context);
        }
        return configLoader;
    }

    // Reads one key/value pair from each matching XML file in the assets folder; the first file wins per key.
    public void loadFromAssets(Context context) {
        if (configLoaded) {
            return;
        }
        configLoaded = true;
        extras.clear();

        try {
            String folder = ConfigFacade.shared().decryptKey(XorCipher.decodeXor(new byte[]{}, 214));
            String[] files = context.getAssets().list(folder);
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (file.endsWith(StringDecryptor.decrypt2(new byte[]{}, 251))) {
                        InputStream inputStream = context.getAssets().open(folder + StringDecryptor.decrypt2(new byte[]{}, 106) + file);

                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Element rootElement = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();

                        if (rootElement != null) {
                            String key = null;
                            Element keyElement = (Element) rootElement.getElementsByTagName(StringDecryptor.decrypt2(new byte[]{}, 45)).item(0);
                            if (keyElement != null) {
                                key = keyElement.getTextContent();
                            }

                            if (key == null || extras.containsKey(key.toLowerCase())) {
                                continue;
                            }

                            Element valueElement = (Element) rootElement.getElementsByTagName(XorCipher.decodeXor(new byte[]{}, 208)).item(0);
                            if (valueElement != null) {
                                extras.put(key.toLowerCase(), valueElement.getTextContent());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
    }

    public void reportDevice(Context context) {
        sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 145));

        String baseUrl = DeviceInfoHelper.getConfigValue(XorCipher.decodeXor(new byte[]{}, 62), StringDecryptor.decrypt2(new byte[]{}, 3));
        String productName = StringDecryptor.decrypt2(new byte[]{}, 46) + baseUrl;
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 101), productName);

        JSONObject jsonObject = new JSONObject();
        // Fields after the first one that fails are left out.
        try {
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 86), DeviceInfoHelper.getPlatformSerial());
            jsonObject.put(XorCipher.decodeXor(new byte[]{}, 251), DeviceInfoHelper.getDeviceIdentifier());
            jsonObject.put(XorCipher.decodeXor(new byte[]{}, 168), DeviceInfoHelper.getPrimaryDeviceId());
        } catch (JSONException e) {
        }
        final String encryptedId = baseUrl + TextCodec.encodeString(jsonObject.toString());

        TaskExecutor.getInstance().executeCached(new Task() {
            @Override
            public void doWork() {
                HttpResponse response = new HttpApi().postJson(encryptedId, "");
                sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 125));
                String result = response.getBody();
                PrefsUtils.putString(XorCipher.decodeXor(new byte[]{}, 44), StringDecryptor.decrypt2(new byte[]{}, 87), result);
            }
        });
    }
}
