/*
 * Keeps one shared set of settings for a full-screen launch view, fills it once from an XML
 * document, and builds that view and a text dialog from it. loadAdConfig gets the XML from
 * RemoteConfigReader or from an asset file, usually after a double Base64 decode. It copies each
 * child element of the root into the extras map, then moves selected entries into typed fields
 * through getConfigValue and the parse helpers. buildView and the window helpers read those fields
 * back through getInstance(), so the load must run first or the field defaults apply.
 * resolveAdType and resolveAdUrl combine ValueStore values with UpdateConfig to pick an icon and
 * the text for showWebDialog.
 */
package app.core.main.ads.config;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.device.info.DeviceInfoHelper;
import com.valuestore.ValueStore;

import app.util.RemoteConfigReader;
import app.util.Base64Codec;
import app.util.DeviceUtils;
import app.util.Logs;
import utils.ImageUtils;
import sdk.lifecycle.SdkManager;
import app.account.auth.session.UpdateConfig;
import app.config.facade.ConfigFacade;
import app.core.main.ads.widget.StyledTextView;
import app.launch.ui.SupportGesture;

import static app.crypto.StringDecryptor.decrypt2;
import static app.crypto.XorCipher.decodeXor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field is public and also has an accessor. Many flag fields keep whatever value they hold
 * before loading, because parseBoolOr falls back to the current value when a key is absent or
 * empty. Some fields reset to fixed defaults instead: splashDuration becomes 3000, adIndex 0,
 * maxRetries -1, forceOpen false, and most strings "".
 */
public class AdConfig {
    /**
     * Shared instance that getInstance creates on first call. It is public, so any code can
     * replace it, and every later getInstance call then returns the new object.
     */
    public static AdConfig instance;
    public String imagePath;
    public String webUrl;

    public int adType;
    public int adIndex;
    public int maxRetries;
    public int splashDuration;
    /**
     * Default timeout that loadAdConfig keeps when its key is missing. The load falls back to
     * getInstance().getImageTimeout(), which is this value on the shared instance.
     */
    public int imageTimeout = 1000;
    /**
     * Read by buildView as a raw pixel bottom margin for the text column. The value -1, also the
     * load default, makes buildView use 30dp instead.
     */
    public int bottomMargin;
    /**
     * Despite its name, buildView applies this as the text colour of every overlay label. It is
     * parsed from hex, and the load default is opaque black 0xFF000000.
     */
    public int backgroundColor;

    public String closeButtonText;
    public String versionName;
    public String titleText;
    public String textLine1;
    public String iconUrl;
    public String linkCode = "";
    public String fallbackPath = "";
    public String[] tags;
    public boolean forceOpen;
    /**
     * Holds the text of every element child of the XML root, keyed by element name. When two
     * elements share a name, the later one overwrites the earlier.
     */
    public ArrayMap<String, String> extras = new ArrayMap();
    public boolean configLoaded = false;

    public boolean autoRotate = true;
    public boolean fullScreen = true;
    public boolean showLogo = true;
    public boolean hideStatusBar = false;
    public boolean useCache = false;
    public boolean showDebugInfo = true;
    public boolean showTitle = false;
    public boolean immersiveMode = true;
    public boolean clickable = false;
    public boolean showTimer = true;
    /**
     * Makes loadAdConfig run at most once per instance. It is set before any reading, so a load
     * that fails or returns early is not retried on a later call.
     */
    public boolean loadStarted = false;
    public boolean forceCache = false;
    public boolean allowSkip = false;
    public boolean loopAnimation = false;
    public boolean showOverlay = false;

    public String reservedText2 = "";

    /**
     * Changed only through setLoaded; loadAdConfig never writes it, so isLoaded reports what
     * callers set.
     */
    public boolean hasLoaded = false;

    /**
     * Lazily creates the shared instance. Nothing guards concurrent first calls, so two threads
     * racing here could each construct one.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Returns the stored value only when the key exists and maps to a non-null string; otherwise
     * it returns defaultValue. Below API 19 it always returns the default. The parse helpers treat
     * the usual "" default as absent, so a missing key keeps each field's fallback.
     */
    public final String getConfigValue(String key, String defaultValue) {
        String tempConfigValue = defaultValue;
        if (Build.VERSION.SDK_INT >= 19 && getExtras().containsKey(key) && getExtras().get(key)!=null) {
            tempConfigValue = getExtras().get(key);
        }
        return tempConfigValue;
    }

    public void setLoaded(boolean isSuccess){
        this.hasLoaded = isSuccess;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public boolean isHideStatusBar() {
        return hideStatusBar;
    }

    public void setFallbackPath(String path){
        this.fallbackPath = path;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public int getSplashDuration() {
        return splashDuration;
    }

    /**
     * The single argument is passed as buildView's flag: true yields the plain black ImageView,
     * false the laid-out view. buildView's icon-visibility argument is always true from here.
     */
    public View createView(Context context,boolean isGravity){
        return buildView(context,isGravity, true);
    }

    public boolean isLoaded() {
        return hasLoaded;
    }

    public String getCloseButtonText() {
        return closeButtonText;
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * Runs in two phases. The first produces an InputStream of XML text or returns silently on any
     * read error. The second parses that stream and assigns fields in a fixed order. A failure
     * partway through the second phase leaves every later field unassigned.
     */
    public void loadAdConfig(Context context) {
        // The flag is raised before any I/O, so concurrent or repeated calls after the first do
        // nothing, even if the first call failed.
        if(loadStarted) return;
        loadStarted = true;
        InputStream inputStream = null;
        try {
            // The name obtained here has two uses: it is the key for the remote lookup, and
            // otherwise the asset file name to read.
            String accountName = ConfigFacade.shared().decryptKey(decrypt2(new byte[]{100, -97, 28, 79, -106, -112, -11, 53, 53, -17, 113, 98, 92, -81, 52, -127}, 237));
            // Remote content wins when it is non-empty; the asset branches below run only when it
            // is empty or null.
            String key = RemoteConfigReader.readContent(context,accountName);
            if(!TextUtils.isEmpty(key)) {
                try {
                    // The remote text is expected to be Base64 of Base64. The inner decode runs on
                    // the text of the first, and the result is re-encoded with the charset whose
                    // name the decoded constant gives.
                    byte[] f = Base64Codec.decode( key );
                    f = Base64Codec.decode( new String(f) );
                    String content = new String(f);
                    inputStream = new ByteArrayInputStream(content.getBytes(decodeXor(new byte[]{-97, -20, 103, 39, -27, -59, -74, 11, -65, 80}, 148)));
                } catch (Throwable throwable) {
                    // 内容无法解码时按原文解析
                    inputStream = new ByteArrayInputStream(key.getBytes(decrypt2(new byte[]{-20, -128, 26, 61}, 15)));
                }
            }  else {//加载本地assets目录内容
                // An empty name, or one equal to this fixed name, selects a default asset file.
                // That asset is opened directly and parsed as raw XML, with no Base64 decoding.
                if(TextUtils.isEmpty(accountName) || accountName.equals(decrypt2(new byte[]{60, -13, -42, -50, 68, -99, 105, -100, -101, -47, 6, -50, -111, 30, -81, -126}, 115))){
                    inputStream = context.getAssets().open(decodeXor(new byte[]{-48, -47, -98, -23, -21, 24, 95, 64, -58, 83}, 148));
                } else {
                    // Any other name is treated as an asset path. The file must exist, or the open
                    // throws and the outer catch ends the load.
                    InputStreamReader reader = new InputStreamReader(context.getAssets().open(accountName));
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    StringBuffer f = new StringBuffer();
                    String line;
                    // Lines are joined without separators, so Base64 wrapped over several lines
                    // still decodes as one string.
                    while ((line = bufferedReader.readLine()) != null) {
                        f.append(line);
                    }
                    bufferedReader.close();
                    key = new String( Base64Codec.decode( new String(Base64Codec.decode( f.toString() )) ) );
                    String middle = decrypt2(new byte[]{-91, -23, 48, -65}, 253);
                    // Writes the whole decoded configuration text to the trace log, prefixed by a
                    // fixed label.
                    Logs.logTrace(middle,decodeXor(new byte[]{-5, -85, 113, -117, -51, 38, -29, 68, -74, 19, 37, -32, -77, 72, -57, 19, 121, -5, -14, 97, -15, 42, -11, -32, -123, 63, -15, 62, 61, -18, -9, 126, -46, 20, 75, -13, 28, -87, 18, 76, 56, 17, -56, -46, 124, 66, -13, 51, 18, -80, -30, -53, 118, 66, -77, 9, 62, -65, -49, -65}, 177) + key);
                    inputStream = new ByteArrayInputStream(key.getBytes(decrypt2(new byte[]{-25, 9, 110, 4}, 198)));
                }
            }
        } catch (Exception e) {
            // 读取失败时不加载配置
            return;
        }
        // A parse error, a malformed number or a bad hex colour below all land in the final catch.
        // Fields already assigned keep their new values, and the rest keep their old ones.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // A null stream cannot reach here from the branches above, because each branch either
            // assigns the stream or throws into the earlier catch.
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            if(root != null){
                // Only direct children of the root are read. Text and whitespace nodes are skipped
                // by the ELEMENT_NODE test, and getTextContent joins all nested text of an element
                // into one string.
                NodeList nodeList = root.getChildNodes();
                if(nodeList != null){
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node childNode = nodeList.item(i);
                        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                            getExtras().put(nodeList.item(i).getNodeName(), nodeList.item(i).getTextContent());
                        }
                    }
                }

                // adType becomes 0 only when the value equals this constant, ignoring case. Any
                // other value, including an absent key read as "", gives 1.
                adType = !getConfigValue(decrypt2(new byte[]{-87, 12, -62}, 33), "").equalsIgnoreCase(decodeXor(new byte[]{39},  244)) ? 1 : 0;
                configLoaded = parseBoolOr(getConfigValue(decodeXor(new byte[]{37, -14, 78, 34, -52, -89, -99, 112, -45, -23}, 166), ""), configLoaded);
                imagePath = getConfigValue(decodeXor(new byte[]{-38, -4, 47},  45), "");
                iconUrl = getConfigValue(decrypt2(new byte[]{48, 4, 0}, 120), "");
                // This setter and those for the reserved values discard what they get. The lookups
                // still run, so a non-numeric value for the integer keys still throws and stops
                // the load.
                setAdImageTag(getConfigValue(decodeXor(new byte[]{97, 114, 43}, 7), ""));
                autoRotate = parseBoolOr(getConfigValue(decrypt2(new byte[]{49, 0, -87, 13, 45, -31, -41, 15, 89, -36, -64, -41, 47}, 161), ""), autoRotate);
                fullScreen = parseBoolOr(getConfigValue(decrypt2(new byte[]{-26, 100, -5, -21, -64, 21, 47, 72, -21, -4, -39, 94}, 164), ""), fullScreen);
                showLogo = parseBoolOr(getConfigValue(decodeXor(new byte[]{99, 126, -97, 35, 114, -23, -2, 49, -2}, 168), ""), showLogo);
                hideStatusBar = parseBoolOr(getConfigValue(decrypt2(new byte[]{-12, 54, 45, -8, -54, -59, 31, 62, 16, 78, -73, 89}, 127), ""), hideStatusBar);
                useCache = parseBoolOr(getConfigValue(decrypt2(new byte[]{28, 82, -35}, 5), ""), useCache);
                showDebugInfo = parseBoolOr(getConfigValue(decrypt2(new byte[]{-3, 80, 30, -62}, 3), ""), showDebugInfo);
                showTitle = parseBoolOr(getConfigValue(decrypt2(new byte[]{-88, 31, 71, 98, -29, -53}, 205), ""), showTitle);
                immersiveMode = parseBoolOr(getConfigValue(decodeXor(new byte[]{-27, -35, -70, -31, -39, 21, 110, -20, 63, 98, -16, -7, 3}, 181), ""), immersiveMode);
                // The fallback is the literal 3000, not the current field, so a missing key resets
                // any splashDuration set before loading.
                splashDuration = parseIntOr(getConfigValue(decrypt2(new byte[]{-5, 21, 33, -16, -88, -48, 67}, 169), ""), 3000);
                // When the key is missing, the fallback reads the shared instance's current
                // timeout. On the shared instance that keeps the existing value, 1000 unless
                // changed.
                this.imageTimeout = this.parseIntOr(getConfigValue(decodeXor(new byte[]{83, 20, -21, -78, 12, 10, -99, -25, 84, -24}, 120), ""), AdConfig.getInstance().getImageTimeout());
                setReserved(parseIntOr(getConfigValue(decrypt2(new byte[]{53, 50, -1, 45, 9, -52}, 25), ""), 0));
                adIndex = parseIntOr(getConfigValue(decodeXor(new byte[]{-103, -6, -111, 112, 16, -26}, 133), ""), 0);
                // maxRetries falls back to -1 when absent, and bottomMargin below does the same.
                // buildView treats -1 for bottomMargin as "use the built-in default".
                maxRetries = parseIntOr(getConfigValue(decrypt2(new byte[]{-100, -41, -33, 17, 125, 59, -41, -32, -48, -47, 24, 31}, 12), ""), -1);
                forceOpen = parseBoolOr(getConfigValue(decrypt2(new byte[]{97, -2, 115}, 60), ""), false);
                clickable = parseBoolOr(getConfigValue(decodeXor(new byte[]{98, -28, -4, 79, 39, -10, 31, -59, -25, 80}, 252), ""), clickable);
                showTimer = parseBoolOr(getConfigValue(decodeXor(new byte[]{98, -24, -9, 102, 44, -57}, 12), ""), showTimer);
                closeButtonText = getConfigValue(decrypt2(new byte[]{-61, 119, 71, -16, 76, -103, 106, -55, -104, 112, -95, 99, -39, 112, 118}, 113), "");
                webUrl = getConfigValue(decodeXor(new byte[]{122, 44, 18, -81, -59, 28, -20, 8, 50, -55}, 125), "");
                versionName = getConfigValue(decodeXor(new byte[]{115, 113, 22}, 23), "");
                titleText = getConfigValue(decodeXor(new byte[]{91, 57, -10, 33, -34, 32, 77, -78, -40, 48, 53}, 189), "");
                textLine1 = getConfigValue(decrypt2(new byte[]{15, 96, -38, 76}, 0), "");
                // The hex text is parsed as a long and narrowed to int, which keeps the low 32
                // bits. "FF000000" gives opaque black and "80FFFFFF" half-transparent white. A
                // six-digit "FFFFFF" leaves the alpha byte at zero, giving fully transparent
                // white.
                this.backgroundColor = parseHexInt(getConfigValue(decrypt2(new byte[]{50, 35, -2, -56, 52, 56}, 133), ""), 0xFF000000);
                bottomMargin = parseIntOr(getConfigValue(decrypt2(new byte[]{11, -81, 60, 0, 80, 108, -64, 7, -14, 23, -109, -4, 64, 102, 97, 26, -67, 0}, 147), ""), -1);
                forceCache = parseBoolOr(getConfigValue(decrypt2(new byte[]{100, 69, 40}, 236), ""), forceCache);
                allowSkip = parseBoolOr(getConfigValue(decrypt2(new byte[]{75, -23, -69, -46, -51, -57, -60, 123, -45, -25, -23, 120}, 113), ""), allowSkip);
                loopAnimation = parseBoolOr(getConfigValue(decrypt2(new byte[]{59, -26, -63, -87, -57, 84, -106}, 117), ""), loopAnimation);
                showOverlay = parseBoolOr(getConfigValue(decodeXor(new byte[]{70, 5}, 86), ""), showOverlay);
                reservedText2 = getConfigValue(decodeXor(new byte[]{111}, 0), "");
                linkCode = getConfigValue(decodeXor(new byte[]{-5, 50, 22, 101}, 247), "");
                setReservedInt(parseIntOr(getConfigValue(decrypt2(new byte[]{-29, 23, -51, -61, 69, 68}, 168), ""), 0));
                setReservedText(getConfigValue(decrypt2(new byte[]{-95, 124, -111, 22, -10, 86, -89, 0}, 185), ""));
                fallbackPath = getConfigValue(decrypt2(new byte[]{60, 83, 127, 13, 56, -103}, 254), "");
                // When the first key is present, even with empty text, tags is filled from the
                // second key's value. If that value is empty, tags keeps its previous value, which
                // is null before any load. When the first key is absent, tags becomes an empty
                // array.
                if(getConfigValue(decodeXor(new byte[]{96, 31, 107}, 122), null)!=null) {
                    String val = getConfigValue(decrypt2(new byte[]{-55, 69, -15, 37, 30, -97}, 243), "");
                    if(!TextUtils.isEmpty(val)){
                        // String.split treats the separator as a regular expression and drops
                        // trailing empty pieces.
                        tags = val.split(decodeXor(new byte[]{94}, 114));
                    }
                } else {
                    tags = new String[]{};
                }
            }
        } catch (Exception e) {
            // 解析失败时保留已有配置
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Returns the text shown in the dialog when the icon is tapped. For type 2 it returns a fixed
     * string resource when the current resolved type differs or no text is found. For other types
     * an empty or null result is returned as is, and the click handler then shows nothing.
     */
    public String resolveAdUrl(Context context,int type) {
        String f = decodeXor(new byte[]{-3, -97, 50, 89, 113, -44, -100, -47, 110, -25}, 122) + type;
        Logs.logInfo(decrypt2(new byte[]{-96, 54, -60, 104, 9, -77, -86, 70, 126}, 31), f);
        String url = "";
        // resolveAdType is read again here at click time, so a ValueStore change after the view
        // was built can turn a type-2 request into the fixed resource text.
        int t = AdConfig.getInstance().resolveAdType();
        if(type == 2 && t != type ){
            return context.getResources().getString(R.string.g57);
        }
        // A value stored in ValueStore takes priority over the notice text from UpdateConfig.
        url = ValueStore.getValue(decodeXor(new byte[]{-82, 30, 59, -15, 111}, 245));
        if ( TextUtils.isEmpty(url) ) {
            url = AdConfig.getInstance().getNoticeText();
        }

        f = decodeXor(new byte[]{18, -18, -2, -31, 111},32) + url;
        Logs.logInfo(decodeXor(new byte[]{65, -37, -5, 63, 69}, 28), f);
        if(type == 2 && TextUtils.isEmpty(url)){
            return context.getResources().getString(R.string.g57);
        }

        return url;
    }

    public void setLoopAnimation(boolean loopAnimation) {
        this.loopAnimation = loopAnimation;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * An empty or null input gives defValue. Non-hex text, or more than 16 hex digits, throws
     * NumberFormatException to the caller.
     */
    public final int parseHexInt(String input, int defValue) {
        return TextUtils.isEmpty(input) ? defValue : (int) Long.parseLong(input, 16);
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    /**
     * Reads the map field directly, with no API-level check. It returns "" rather than null for a
     * missing key.
     */
    public String getExtra(String key) {
        return (extras != null && extras.containsKey(key)) ? extras.get(key) : "";
    }

    /**
     * A stored mode string wins and must be a plain decimal integer, or NumberFormatException
     * reaches the caller. With nothing stored, the mode comes from UpdateConfig.
     */
    public int resolveAdType() {
        String mode = ValueStore.getValue(decrypt2(new byte[]{-12, -122, 68, 83, 22, -12, -101, -112}, 231));
        if (TextUtils.isEmpty(mode)) {
            return UpdateConfig.getConfig().getMode();
        }
        return Integer.parseInt(mode);
    }

    public ArrayMap<String, String> getExtras() {
        return extras;
    }

    public void setReserved(int reserved) {
        // 忽略该值
    }

    public String getFallbackPath(){
        return fallbackPath;
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    public int getImageTimeout() {
        return imageTimeout;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public boolean isShowOverlay() {
        return showOverlay;
    }

    public void setCloseButtonText(String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }

    /**
     * Fallback text for resolveAdUrl, read fresh from UpdateConfig on each call.
     */
    public String getNoticeText(){
        return UpdateConfig.getConfig().getNotice();
    }

    /**
     * Empty or null input gives defValue. Text that Integer.parseInt rejects throws; surrounding
     * spaces are not trimmed, so " 5" throws too.
     */
    public final int parseIntOr(String input, int defValue) {
        return TextUtils.isEmpty(input) ? defValue : Integer.parseInt(input);
    }

    public void setImageTimeout(int imageTimeout) {
        this.imageTimeout = imageTimeout;
    }

    public void setForceOpen(boolean forceOpen) {
        this.forceOpen = forceOpen;
    }

    /**
     * From API 28, lets the window draw into the display cutout on short edges when the screen is
     * narrow. The ratio is the shorter side over the longer, passed through DeviceUtils.divide
     * with 1 as its third argument. For 1080×2340 it is about 0.46, below 0.8, so the mode is set;
     * a 4:5 screen gives 0.8 and is left alone.
     */
    public void applyCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;

            String s = decodeXor(new byte[]{-69, 73, -44, 34, 4, -59, -72, -83, 50, -43, -60, 20, -12, 23, 80, -88, -111, 0, 29, 123}, 255) + width + decodeXor(new byte[]{97, 27, 93, 31}, 14) + height;
            Logs.logTrace(decrypt2(new byte[]{-5, -20, 90, -73, 82, -21, -79, 11, -53}, 122), s);

            double axisScale = (width < height) ? DeviceUtils.divide((double) width, (double) height, 1)
                    : DeviceUtils.divide((double) height, (double) width, 1);

            String f = decodeXor(new byte[]{-11, -16, 38, -13, 115, -56, 93, -34, -107, 49, -114, -88, 39, 15, 88, -24, 89, -9, 16, 45}, 20)
                    + axisScale;
            Logs.logTrace(decodeXor(new byte[]{71, -123, -86, 113, -51, 121, -118, -13, 64, 62, 79, 5}, 134), f);

            if (axisScale < 0.8) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    /**
     * Shows the given text in a scrolling TextView whose height is capped at half the screen. The
     * dialog ignores back presses and outside taps, so only the button closes it.
     */
    public void showWebDialog(Context context, String url) {
        Dialog dialog = new Dialog(context, R.style.ky5);
        View layout = LayoutInflater.from(context).inflate(R.layout.k0i, null);
        TextView headerText = layout.findViewById(R.id.k_2);
        headerText.setText(context.getResources().getString(R.string.nxs));
        TextView textView = layout.findViewById(R.id.ghm);
        textView.setScrollbarFadingEnabled(false);
        textView.setMaxHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.5));
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(url);

        TextView cancle = layout.findViewById(R.id.cko);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator a = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1, 300);
                a.start();
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is set to 80% of the screen after show(), overriding whatever the dialog style
        // gives. Height wraps the content.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setAdImageTag(String tag) {
        // 忽略该值
    }

    /**
     * Reads the shared instance rather than this, and returns at once unless immersiveMode is set.
     * Cutout handling depends on the showDebugInfo field, and the system UI flags are applied
     * last.
     */
    public void applyImmersive(Activity activity) {

        if (!AdConfig.getInstance().isImmersiveMode())
            return;

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (AdConfig.getInstance().isShowDebugInfo()) {
            applyCutoutMode(activity);
        }

        setImmersiveFlags(activity);

    }

    public String getLinkCode() {
        return this.linkCode;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setReservedText(String reservedText) {
        // 忽略该值
    }

    /**
     * With flag true, returns a black ImageView that fills its parent and has no image. With flag
     * false and hideStatusBar set, nothing is built and null is returned, without a touch
     * listener. Otherwise it inflates the app's own layout, or builds the default layout with an
     * image, an optional text column and a device text line. Either way, a touch listener is
     * attached to the result.
     */
    public View buildView(Context context, boolean flag,boolean isGravity) {
        Logs.logTrace(decodeXor(new byte[]{-66, 19, 126, 52, 116, -85, -44, 124, -24, 5}, 102), decrypt2(new byte[]{}, 229));
        View view = null;
        if (flag) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.BLACK);
            view = imageView;
        } else {
            if (!AdConfig.getInstance().isHideStatusBar()) {
                // A meta-data value from the manifest chooses the image scale type. An unmatched
                // value keeps FIT_XY.
                String p = DeviceUtils.getMetaData(context, decrypt2(new byte[]{63, 59, 29, -88, -112, -77, -128, -15}, 178));
                ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

                if (p.equals(decodeXor(new byte[]{-112, -118, -113}, 149))) {
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                } else if (p.equals(decrypt2(new byte[]{}, 139))) {
                    scaleType = ImageView.ScaleType.FIT_XY;
                } else if (p.equals(decrypt2(new byte[]{}, 205))) {
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                }
                Resources resource = context.getResources();
                String pkgName = context.getPackageName();

                // 优先使用应用自带的布局
                int identifier = resource.getIdentifier(decodeXor(new byte[]{-11, 32, -16, 29, 127, -112, 56, 74, -28, 34}, 2), decrypt2(new byte[]{84, 57, 119, 42, 41, 52}, 49), pkgName);
                if (identifier > 0) {
                    view = View.inflate(context, identifier, null);
                } else {
                    view = View.inflate(context, R.layout.g72, null);
                    ImageView imageView = view.findViewById(R.id.j0q);
                    imageView.setScaleType(scaleType);

                    // FIT_XY also forces the image to match its parent in both directions,
                    // replacing the layout's own size for it.
                    if (scaleType == ImageView.ScaleType.FIT_XY) {
                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(params);
                    }

                    // A configured asset path is loaded as the image. On IOException the trace is
                    // printed and the layout's own image stays. If the file opens but does not
                    // decode, setImageBitmap receives null and the image is cleared.
                    if(!TextUtils.isEmpty(AdConfig.getInstance().getIconUrl())){
                        try {
                            InputStream inputStream = context.getAssets().open(AdConfig.getInstance().getIconUrl());
                            Bitmap image = BitmapFactory.decodeStream(inputStream); // 获取资源图片
                            inputStream.close();
                            imageView.setImageBitmap(image);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        int height = context.getResources().getDisplayMetrics().heightPixels;

                        String f = decodeXor(new byte[]{86, 9, -57, 101, 82, -72, 66, -111, -56, 49, -59, 91, 6, -53, -118, 93, 11, 45}, 238) + width + decodeXor(new byte[]{66, -91, -47, 110}, 115) + height;
                        Logs.logTrace(decrypt2(new byte[]{-125, 48, -11, -94, 29, -123, 102, 15, 74, 59, -98}, 235), f);

                        // Same shorter-over-longer ratio as applyCutoutMode. Below 0.8, for
                        // example about 0.46 on 1080×2340, the first drawable is used; squarer
                        // screens get the second.
                        double axisScale = (width < height) ? DeviceUtils.divide((double) width, (double) height, 1)
                                : DeviceUtils.divide((double) height, (double) width, 1);

                        f = decodeXor(new byte[]{44, 52, -25, 1, 5, -39, 45, -10, -70, 96, -10, -67, 60, 110, -12, -79}, 16) + axisScale;
                        Logs.logTrace(decodeXor(new byte[]{74, -114, -111, 26, -20, 41, -117, -35, 89, 78}, 132), f);

                        int resId;
                        if (axisScale < 0.8) {
                            resId = R.drawable.tns;
                        } else {
                            resId = R.drawable.tdq;
                        }
                        if (resId > 0) {
                            imageView.setImageResource(resId);
                        }
                    }


                    int mainColor = context.getResources().getColor(android.R.color.black);
                    LinearLayout titleContainer = view.findViewById(R.id.xo_);
                    int margin = ImageUtils.dpToPx(context, 6);
                    int defaultMarginInPixels = ImageUtils.dpToPx(context, 30);
                    int fontSmall = 12;

                    // Small text is 14sp in landscape and 12sp otherwise.
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fontSmall = 14;
                    } else {
                        fontSmall = 12;
                    }
                    // The text column is rebuilt only when clickable is set. Otherwise the
                    // container keeps whatever the inflated layout put in it.
                    if (AdConfig.getInstance().isClickable()) {
                        // The configured margin is used as raw pixels. Only the fallback is
                        // converted, from 30dp; the side margins are 6dp.
                        if (AdConfig.getInstance().getBottomMargin() != -1) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
                            params.setMargins(margin, 0, margin, AdConfig.getInstance().getBottomMargin());
                            titleContainer.setLayoutParams(params);
                        } else {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
                            params.setMargins(margin, 0, margin, defaultMarginInPixels);
                            titleContainer.setLayoutParams(params);
                        }

                        // Bold 16sp tip line. Its visibility, set further down, also decides
                        // whether the two close labels appear.
                        TextView tips1 = new TextView(context);
                        tips1.setMaxLines(1);
                        tips1.setGravity(Gravity.CENTER);
                        tips1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tips1.setTextColor(mainColor);
                        tips1.setText(context.getResources().getString(R.string.k64));
                        tips1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                        StyledTextView autoClose = new StyledTextView(context);
                        autoClose.setMaxLines(1);
                        autoClose.setGravity(Gravity.CENTER);
                        autoClose.setTextColor(mainColor);
                        autoClose.setSidePaddingDp(ImageUtils.dpToPx(context, 14));
                        autoClose.setTopPaddingDp(ImageUtils.dpToPx(context, 8));
                        autoClose.setBottomPaddingDp(ImageUtils.dpToPx(context, 6));
                        autoClose.setVisibility(View.GONE);
                        autoClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSmall);
                        // the close labels come up with the tips, whose visibility the timer setting decides below
                        autoClose.postDelayed(() -> {
                            autoClose.setVisibility(tips1.getVisibility());
                        }, 100);

                        StyledTextView close = new StyledTextView(context);
                        close.setMaxLines(1);
                        close.setGravity(Gravity.CENTER);
                        close.setTextColor(mainColor);
                        close.setSidePaddingDp(ImageUtils.dpToPx(context, 14));
                        close.setTopPaddingDp(ImageUtils.dpToPx(context, 8));
                        close.setBottomPaddingDp(ImageUtils.dpToPx(context, 6));
                        close.setVisibility(View.GONE);
                        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSmall);
                        close.postDelayed(() -> {
                            close.setVisibility(tips1.getVisibility());
                        }, 100);

                        // The three title lines start visible and are forced visible again after
                        // 100 ms. Lines that are not added to the container stay off screen even
                        // so.
                        StyledTextView title1 = new StyledTextView(context);
                        title1.setMaxLines(1);
                        title1.setGravity(Gravity.CENTER);
                        title1.setTextColor(mainColor);
                        title1.setSidePaddingDp(ImageUtils.dpToPx(context, 14));
                        title1.setTopPaddingDp(ImageUtils.dpToPx(context, 8));
                        title1.setBottomPaddingDp(ImageUtils.dpToPx(context, 6));
                        title1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSmall);
                        title1.postDelayed(() -> {
                            title1.setVisibility(View.VISIBLE);
                        }, 100);

                        StyledTextView title2 = new StyledTextView(context);
                        title2.setMaxLines(1);
                        title2.setGravity(Gravity.CENTER);
                        title2.setTextColor(mainColor);
                        title2.setSidePaddingDp(ImageUtils.dpToPx(context, 14));
                        title2.setTopPaddingDp(ImageUtils.dpToPx(context, 8));
                        title2.setBottomPaddingDp(ImageUtils.dpToPx(context, 6));
                        title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSmall);
                        title2.postDelayed(() -> {
                            title2.setVisibility(View.VISIBLE);
                        }, 100);

                        StyledTextView title3 = new StyledTextView(context);
                        title3.setMaxLines(1);
                        title3.setGravity(Gravity.CENTER);
                        title3.setTextColor(mainColor);
                        title3.setSidePaddingDp(ImageUtils.dpToPx(context, 14));
                        title3.setTopPaddingDp(ImageUtils.dpToPx(context, 8));
                        title3.setBottomPaddingDp(ImageUtils.dpToPx(context, 6));
                        title3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSmall);
                        title3.postDelayed(() -> {
                            title3.setVisibility(View.VISIBLE);
                        }, 100);


                        // The length of this close text is the reference width for padding all
                        // three title lines.
                        String closeS = context.getResources().getString(R.string.zkf);
                        autoClose.setText(closeS);
                        close.setText(R.string.bv5);

                        // 文字较短时两侧补齐，使其与上方文字宽度相近
                        String titte1Text = (AdConfig.getInstance().getCloseButtonText() + decodeXor(new byte[]{35}, 224) + AdConfig.getInstance().getWebUrl());
                        // Width is estimated by giving ASCII letters and digits 0.5 and every
                        // other character 1. With a 10-character close text and the line "ab12",
                        // total is 2.0 and itemLength is (10 - 2) / 2 + 1 = 5, so five separators
                        // go on each side.
                        if (!TextUtils.isEmpty(titte1Text)) {
                            int length = titte1Text.length();
                            float total = 0;
                            char c;
                            while (--length >= 0) {
                                c = titte1Text.charAt(length);
                                if (Character.isDigit(c)) {
                                    total += 0.5;
                                } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                                    total += 0.5;
                                } else {
                                    total += 1;
                                }
                            }
                            if (closeS.length() > total) {
                                // The int cast truncates: a total of 2.5 gives (10 - 2.5) / 2 + 1
                                // = 4.75, so four separators per side.
                                int itemLength = (int) ((closeS.length() - total) / 2 + 1);
                                if (itemLength > 0) {
                                    StringBuffer f = new StringBuffer();
                                    for (int key = 0; key < itemLength; key++) {
                                        f.append(decodeXor(new byte[]{35}, 224));
                                    }
                                    titte1Text = f.toString() + titte1Text + f.toString();

                                }
                            }
                            title1.setText(titte1Text);
                        }

                        // Built the same way from versionName and titleText, padded with its own
                        // one-character constant.
                        String title2Text = (AdConfig.getInstance().getVersionName() + decodeXor(new byte[]{104}, 137) + AdConfig.getInstance().getTitleText());
                        if (!TextUtils.isEmpty(title2Text)) {
                            int length = title2Text.length();
                            float total = 0;
                            char c;
                            while (--length >= 0) {
                                c = title2Text.charAt(length);
                                if (Character.isDigit(c)) {
                                    total += 0.5;
                                } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                                    total += 0.5;
                                } else {
                                    total += 1;
                                }
                            }
                            if (closeS.length() > total) {
                                int itemLength = (int) ((closeS.length() - total) / 2 + 1);
                                if (itemLength > 0) {
                                    StringBuffer f = new StringBuffer();
                                    for (int key = 0; key < itemLength; key++) {
                                        f.append(decodeXor(new byte[]{-65}, 191));
                                    }
                                    title2Text = f.toString() + title2Text + f.toString();
                                }
                            }
                            title2.setText(title2Text);
                        }

                        // The third line uses textLine1 alone and is padded with a third constant.
                        // The computed count is also logged.
                        String title3Text = (AdConfig.getInstance().getTextLine1());
                        if (!TextUtils.isEmpty(title3Text)) {
                            int length = title3Text.length();
                            float total = 0;
                            char c;
                            while (--length >= 0) {
                                c = title3Text.charAt(length);
                                if (Character.isDigit(c)) {
                                    total += 0.5;
                                } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                                    total += 0.5;
                                } else {
                                    total += 1;
                                }
                            }

                            if (closeS.length() > total) {
                                int itemLength = (int) ((closeS.length() - total) / 2 + 1);
                                String f = decrypt2(new byte[]{-98, 21, -5, 23, 92, -31, 8, -24, -93, 52, -18, 59, -44, 69, -116, -98, 89, -76, -18, -87, -6, 22, 79}, 187) + itemLength;
                                Logs.logInfo(decodeXor(new byte[]{-44, 115, -18, 37, 104, 54, -35, 36, 28}, 82), f);
                                if (itemLength > 0) {
                                    StringBuffer sf = new StringBuffer();
                                    for (int key = 0; key < itemLength; key++) {
                                        sf.append(decodeXor(new byte[]{84}, 220));
                                    }
                                    title3Text = sf.toString() + title3Text + sf.toString();
                                }
                            }
                            title3.setText(title3Text);
                        }

                        // Every label takes the configured colour, replacing the black set when
                        // each was created.
                        title1.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        title2.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        close.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        autoClose.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        title3.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        tips1.setTextColor(AdConfig.getInstance().getBackgroundColor());
                        // The tip and both close labels show only when the close resource text is
                        // non-empty and showTimer is set. The delayed posts above copy tips1's
                        // visibility, so all three end up matching.
                        int visibility = (autoClose.getText().length() > 0 && AdConfig.getInstance().isShowTimer()) ? View.VISIBLE : View.GONE;
                        tips1.setVisibility(visibility);
                        autoClose.setVisibility(visibility);
                        close.setVisibility(visibility);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The layout's own children are removed first, so the column always holds
                        // this fixed order: icon, tip, auto-close, close, then the title lines
                        // that have content.
                        titleContainer.removeAllViews();

                        int type = 0;
                        type = AdConfig.getInstance().resolveAdType();
                        ImageView icon = new ImageView(context);
                        // Types 1 to 3 each pick their own drawable; any other value hides the
                        // icon. A false isGravity hides it in every case, though it is still added
                        // and keeps its listener.
                        switch (type) {
                            case 1:
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.uou));
                                break;
                            case 2:
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hf6));
                                break;
                            case 3:
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.c67));
                                break;
                            default:
                                icon.setVisibility(View.GONE);
                                break;
                        }
                        if(!isGravity){
                            icon.setVisibility(View.GONE);
                        }
                        // The type is fixed when the view is built, but the text is resolved at
                        // tap time through resolveAdUrl.
                        final int adTypeFinal = type;
                        icon.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                String url = resolveAdUrl(context,adTypeFinal);
                                if(!TextUtils.isEmpty(url)){
                                    showWebDialog(context,url);
                                }
                            }
                        });
                        // The icon is 40×50dp, centred, with a 20dp gap below it.
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ImageUtils.dpToPx(context, 40), ImageUtils.dpToPx(context, 50));
                        iconParams.bottomMargin = ImageUtils.dpToPx(context, 20);
                        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                        titleContainer.addView(icon, iconParams);
                        titleContainer.addView(tips1, params);
                        titleContainer.addView(autoClose, params);
                        titleContainer.addView(close, params);
                        // title1 is added only when the close text or web URL is non-empty, title2
                        // only when versionName or titleText is. Lines left out are set to GONE.
                        if (TextUtils.isEmpty(AdConfig.getInstance().getCloseButtonText()) && TextUtils.isEmpty(AdConfig.getInstance().getWebUrl())) {
                            title1.setVisibility(View.GONE);
                        } else {
                            Logs.logInfo(decodeXor(new byte[]{-10, -85, -83, -67, 109}, 147), decodeXor(new byte[]{82, -112, 0, 52, 89}, 151));
                            titleContainer.addView(title1, params);
                        }

                        if (TextUtils.isEmpty(AdConfig.getInstance().getVersionName()) && TextUtils.isEmpty(AdConfig.getInstance().getTitleText())) {
                            title2.setVisibility(View.GONE);
                        } else {
                            titleContainer.addView(title2, params);
                        }

                        if (!TextUtils.isEmpty(AdConfig.getInstance().getTextLine1()))
                            titleContainer.addView(title3, params);
                        else {
                            title3.setVisibility(View.GONE);
                        }

                    }

                    // This device text line is filled for every default-layout build, even when
                    // the clickable text column is skipped. It is hidden when the helper returns
                    // empty text.
                    TextView tv = view.findViewById(R.id.et0);
                    String f = DeviceInfoHelper.getDisplayText();
                    if(!TextUtils.isEmpty(f)){
                        tv.setText(f);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }

                }
            }
        }

        // Opens the support screen after three ACTION_DOWN touches inside the top-left 200×200
        // pixels. The touches need not be consecutive, and touches elsewhere do not reset the
        // count.
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public int touchCount = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();

                        String f = decodeXor(new byte[]{35}, 224) + touchCount;
                        Logs.logTrace(decrypt2(new byte[]{53, 127, -58, 1, 2, -62, -54, 68, -22, 9}, 162), f);


                        if (x < 200 && y < 200) { // 检测左上角区域
                            touchCount++;
                            if (touchCount >= 3) {  // 如果点击三次
                                // Setting the count to -1000 means another 1003 corner touches are
                                // needed before the screen opens again.
                                touchCount = -1000;
                                try {
                                    // Uses the context held by SdkManager rather than the view's
                                    // context. Any exception is printed and ignored.
                                    SupportGesture.launch(SdkManager.getSdkManager().getContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                f = decodeXor(new byte[]{85}, 22) + DeviceInfoHelper.getDebugInfo();
                                Logs.logTrace(decrypt2(new byte[]{74, 79, 112, -74, 18, -72, -101, -71, -19}, 171), f);

                            }
                        }
                    }
                    // Returning true consumes every event that reaches this listener, so the root
                    // view's own click handling never runs. Child views such as the icon still
                    // receive their taps first.
                    return true; // 表示事件被此监听器处理完毕
                }
            });
        }
        return view;
    }


    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    /**
     * Empty or null input gives defValue. Any other text is true only when it equals "true"
     * ignoring case, so "TRUE" gives true and "yes" or "1" give false.
     */
    public final boolean parseBoolOr(String input, boolean defValue) {
        return TextUtils.isEmpty(input) ? defValue : Boolean.parseBoolean(input);
    }

    public void setReservedInt(int reservedInt) {
        // 忽略该值
    }

    public void setShowDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    public boolean isForceOpen() {
        return forceOpen;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setReservedText2(String reservedText2) {
        this.reservedText2 = reservedText2;
    }

    public String getReservedText2() {
        return reservedText2;
    }

    public String getTextLine1() {
        return textLine1;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isForceCache() {
        return forceCache;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * From API 19, replaces the decor view's whole system UI visibility with this set of flags,
     * clearing any flag that was set before.
     */
    public void setImmersiveFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 使布局稳定，以应对状态栏和导航栏出现和消失的情况
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏模式
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 粘性沉浸模式，用户滑动屏幕时界面会显示，然后自动隐藏
            );
        }
    }

    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    public void setSplashDuration(int splashDuration) {
        this.splashDuration = splashDuration;
    }

    public boolean isLoopAnimation() {
        return loopAnimation;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setTextLine1(String textLine1) {
        this.textLine1 = textLine1;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    /**
     * Returns the stored array itself. It is null until a load assigns it, and stays null when the
     * load fails first or the tag value is empty.
     */
    public String[] getTags() {
        return tags;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

}
