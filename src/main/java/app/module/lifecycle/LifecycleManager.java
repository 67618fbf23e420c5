/*
 * Finds module classes through JSON descriptors in the app's assets and drives them through
 * startup. It also fans Activity and Application events out to listeners and relays payment
 * results to one listener. applicationAttachBaseContext fills moduleClassNames and then runs
 * reInit, the attach pass; init later runs the init pass over the same names. ModuleLifecycle
 * objects are cached in modules by class name, so both passes act on one object, and other classes
 * get a reflective call that takes a Context. Each pass runs at most once, guarded by its own
 * flag.
 */
package app.module.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.config.facade.ConfigFacade;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.singleton.Singleton;
import app.util.AssetReader;
import app.util.Logs;
import sdk.lifecycle.SdkManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class LifecycleManager extends Singleton {
    /**
     * Listeners get events in the order they were added, and duplicates are kept. Adding a
     * listener during dispatch makes the ArrayList iterator throw ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> lifecycleListeners;
    /**
     * Filled in folder-listing order by loadModuleList. It must be filled before init, because
     * init sets its flag even when the list is empty.
     */
    private final ArrayList<String> moduleClassNames;
    private boolean initialized;
    private boolean reInitialized;
    private PayResultListener payResultListener;
    /**
     * Only ModuleLifecycle objects are cached here, keyed by class name. Other module classes are
     * created anew by each pass.
     */
    private HashMap<String, ModuleLifecycle> modules;

    public LifecycleManager() {
        super();
        this.lifecycleListeners = new ArrayList<>();
        this.moduleClassNames = new ArrayList<>();
        this.initialized = false;
        this.reInitialized = false;
        this.payResultListener = null;
        this.modules = new HashMap<>();
    }

    public static LifecycleManager getInstance() {
        return (LifecycleManager) Singleton.getInstance(LifecycleManager.class);
    }

    // Collects module class names from the JSON descriptors in the configured assets folder.
    public void loadModuleList(Context context) {
        // Clearing first keeps repeated calls from adding the same names twice.
        this.moduleClassNames.clear();
        try {
            String str1 = ConfigFacade.shared().decryptKey(XorCipher.decodeXor(new byte[]{}, 80));
            String[] filelist = context.getAssets().list(str1);
            if(filelist == null) {
                return;
            }

            int count = filelist.length;
            if(count > 0) {
                String str2 = StringDecryptor.decrypt2(new byte[]{}, 2);
                int i;
                for(i = 0; i < count; ++i) {
                    String s = filelist[i];
                    // Only files ending with the decoded suffix are read. Their path is the
                    // folder, a decoded separator and the file name.
                    if(s.endsWith(str2)) {
                        String content = AssetReader.readAsset(str1 + XorCipher.decodeXor(new byte[]{}, 23) + s, context);
                        if(!TextUtils.isEmpty(((CharSequence)content))) {
                            JSONObject jsonObj = new JSONObject(content);
                            // A descriptor without the checked key is skipped silently.
                            if(jsonObj.has(XorCipher.decodeXor(new byte[]{}, 78))) {
                                String className = jsonObj.getString(StringDecryptor.decrypt2(new byte[]{}, 143));
                                this.moduleClassNames.add(className);
                            }
                        }
                    }
                }
            }
        }
        catch(JSONException e) {
            // Both catches sit outside the loop, so one unreadable or malformed descriptor ends
            // the scan. Names already collected stay in the list.
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void activityOnCreate(Activity activity) {
        // Every dispatch method follows this pattern: iterate in order and skip null entries.
        Iterator listeners = this.lifecycleListeners.iterator();
        for(; listeners.hasNext(); ) {
            Object listener = listeners.next();
            if(listener != null)  {
                ((LifecycleListener)listener).onActivityCreate(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        Iterator listeners = this.lifecycleListeners.iterator();
        for(; listeners.hasNext(); ) {
            Object listener = listeners.next();
            if(listener != null) {
                ((LifecycleListener)listener).onActivityPause(activity);
            }
        }
    }

    public void activityOnResume(Activity activity) {
        Iterator listeners = this.lifecycleListeners.iterator();
        for(; listeners.hasNext(); ) {
            Object listener = listeners.next();
            if(listener != null) {
                LifecycleListener lifecycleListener = (LifecycleListener) listener;
                lifecycleListener.onActivityResume(activity);
            }
        }
    }

    public void addLifeCycleListener(LifecycleListener listener) {
        this.lifecycleListeners.add(listener);
    }

    public void applicationAttachBaseContext(Application context) {
        // Discovery and the attach pass run before listeners hear onAttachBaseContext.
        loadModuleList(context);
        reInit();

        Iterator listeners = this.lifecycleListeners.iterator();
        for(; listeners.hasNext(); ) {
            Object listener = listeners.next();
            if(listener != null) {
                LifecycleListener value = (LifecycleListener) listener;
                value.onAttachBaseContext(context);
            }
        }
    }

    public void applicationOnCreate(Application context) {
        Iterator listeners = this.lifecycleListeners.iterator();
        for(; listeners.hasNext(); ) {
            Object listener = listeners.next();
            if(listener != null)
                ((LifecycleListener)listener).onApplicationCreate(context);
        }
    }

    public void init() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt2(new byte[]{}, 210));
        sb.append(this.moduleClassNames.toString());
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 45), sb.toString());
        // The trace line with the module list is logged on every call, even when the guard
        // returns.
        if(this.initialized) {
            return;
        }

        // The flag is set before any module runs, so a later call never retries. initExts catches
        // its own exceptions, so one failing module does not stop the others.
        this.initialized = true;

        Iterator moduleclassnames = this.moduleClassNames.iterator();
        for(; moduleclassnames.hasNext(); ) {
            Object moduleclassname = moduleclassnames.next();
            initExts(((String)moduleclassname));
        }
    }

    public void initExts(String className) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt2(new byte[]{}, 19));
        sb.append(className);
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 125), sb.toString());
        ClassLoader loader = LifecycleManager.class.getClassLoader();
        try {
            // A module cached by reInit still has initialized set to false, so onInit runs on that
            // same object.
            if (modules.containsKey(className)) {
                String clsModuleLifecycle = StringDecryptor.decrypt2(new byte[]{}, 184);
                Logs.logInfo(clsModuleLifecycle, StringDecryptor.decrypt2(new byte[]{}, 148) + className);
                ModuleLifecycle moduleLifecycle = modules.get(className);
                if (moduleLifecycle != null && moduleLifecycle.initialized == false) {
                    clsModuleLifecycle = XorCipher.decodeXor(new byte[]{}, 79);
                    Logs.logInfo(clsModuleLifecycle, XorCipher.decodeXor(new byte[]{}, 3));
                    moduleLifecycle.onInit(SdkManager.getSdkManager().getApplication());
                }
                return;
            }
            // The class needs a public no-argument constructor. Load or construction failures are
            // printed by the outer catch, and the module is skipped.
            Class cls = loader.loadClass(className);
            Object instance1 = cls.newInstance();
            if (instance1 == null) {
                return;
            }
            if (instance1 instanceof ModuleLifecycle) {
                Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 233), StringDecryptor.decrypt2(new byte[]{}, 160));
                ModuleLifecycle moduleLifecycle = (ModuleLifecycle) instance1;
                // The object is marked before onInit and cached only after it. If onInit throws,
                // the error is printed and nothing is cached.
                moduleLifecycle.initialized = true;
                moduleLifecycle.onInit(SdkManager.getSdkManager().getApplication());
                modules.put(className, moduleLifecycle);
                return;
            }
            // Not a ModuleLifecycle: call its init-style method taking a Context by reflection.
            String methodName = XorCipher.decodeXor(new byte[]{}, 182);
            try {
                // getDeclaredMethod finds only methods declared on the class itself, not inherited
                // ones. A missing method throws NoSuchMethodException, which the inner catch
                // prints.
                Method method = cls.getDeclaredMethod(methodName, Context.class);
                if (method != null) {
                    method.invoke(instance1, SdkManager.getSdkManager().getContext());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void onPayResult(int count, long s) {
        // With no listener set, the result is dropped.
        PayResultListener resultListener = this.payResultListener;
        if(resultListener != null) {
            resultListener.onPayResult2(count, s);
        }
    }

    public void reInit() {
        // applicationAttachBaseContext calls this right after loadModuleList, so the list is
        // filled by then.
        if(this.reInitialized) {
            return;
        }

        this.reInitialized = true;
        Iterator moduleclassnames = this.moduleClassNames.iterator();
        for(; moduleclassnames.hasNext(); ) {
            Object moduleclassname = moduleclassnames.next();
            String s = (String)moduleclassname;

            ClassLoader loader = LifecycleManager.class.getClassLoader();
            try {
                if (modules.containsKey(moduleclassname)) {
                    String clsModuleLifecycle = XorCipher.decodeXor(new byte[]{}, 221);
                    Logs.logInfo(clsModuleLifecycle, XorCipher.decodeXor(new byte[]{}, 32) + s);
                    ModuleLifecycle moduleLifecycle = modules.get(s);
                    // This branch is reached only for modules already cached by initExts. Those
                    // have reInitialized false, so their attach step runs on the cached object.
                    if (moduleLifecycle != null && moduleLifecycle.reInitialized == false) {
                        clsModuleLifecycle = StringDecryptor.decrypt2(new byte[]{}, 72);
                        Logs.logInfo(clsModuleLifecycle, XorCipher.decodeXor(new byte[]{}, 134));
                        moduleLifecycle.onAttachBaseContext(SdkManager.getSdkManager().getApplication());
                    }
                    // An already loaded module is not loaded again; the pass goes on with the next.
                    continue;
                } else {
                    Class cls = loader.loadClass(s);
                    Object instance1 = cls.newInstance();
                    if (instance1 == null) {
                        continue;
                    }
                    if (instance1 instanceof ModuleLifecycle) {
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 5), XorCipher.decodeXor(new byte[]{}, 181));
                        ModuleLifecycle moduleLifecycle = (ModuleLifecycle) instance1;
                        // This pass sets only reInitialized, so initExts later sees initialized as
                        // false and calls onInit on this same object.
                        moduleLifecycle.reInitialized = true;
                        moduleLifecycle.onAttachBaseContext(SdkManager.getSdkManager().getApplication());
                        modules.put(s, moduleLifecycle);
                    } else {
                        // Not a ModuleLifecycle: call its attach-style method taking a Context by reflection.
                        String methodName = XorCipher.decodeXor(new byte[]{}, 38);
                        try {
                            // As in initExts, only a method declared on the class with one Context
                            // parameter is called, using SdkManager's context. Failures here leave
                            // no trace.
                            Method method = cls.getDeclaredMethod(methodName, Context.class);
                            if (method != null) {
                                method.invoke(instance1, SdkManager.getSdkManager().getContext());
                            }
                        } catch (Exception ignored) {
                            // failures are silently skipped here
                        }
                    }
                }
            }catch (Exception ignored){
                // a module that fails here is silently skipped
            }
        }
    }

    public void setOnPayResult(PayResultListener listener) {
        // Replaces any earlier listener, and passing null turns forwarding off.
        this.payResultListener = listener;
    }

    /**
     * Fanned out by the dispatch methods above. onAttachBaseContext arrives after the modules'
     * attach pass.
     */
    public interface LifecycleListener {
        void onActivityResume(Activity activity);

        void onActivityCreate(Activity activity);

        void onAttachBaseContext(Application application);

        void onActivityPause(Activity activity);

        void onApplicationCreate(Application application);
    }

    public interface PayResultListener {
        void onPayResult2(int count, long s);
    }
}
