/*
 * A Robolectric shadow whose static implementations stand in for SdkBridge's methods. Each records
 * its method name, any int arguments and the parameter map, separated by spaces, through
 * Engine.received.
 */
package engine.host;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The engine's side of com.torletor.SdkBridge: its native methods, which the game engine implements, record what they receive.
@Implements(com.torletor.SdkBridge.class)
public class EngineSdkBridge {
    /**
     * The map is written by HashMap.toString, e.g. {a=1, b=2}; with several keys the order follows
     * hashing, not insertion.
     */
    @Implementation
    protected static void QIOLDbJdavZaUGTzhP(HashMap<String, String> params) {
        Engine.received("QIOLDbJdavZaUGTzhP " + params);
    }

    @Implementation
    protected static void UySinvOaCPcyYnhIqNa(int agent, HashMap<String, String> params) {
        Engine.received("UySinvOaCPcyYnhIqNa " + agent + " " + params);
    }

    @Implementation
    protected static void iBgEHZVkZFiud(HashMap<String, String> params) {
        Engine.received("iBgEHZVkZFiud " + params);
    }

    @Implementation
    protected static void xgdmvH(HashMap<String, String> params) {
        Engine.received("xgdmvH " + params);
    }

    @Implementation
    protected static void eeuYoH(int agent, HashMap<String, String> params) {
        Engine.received("eeuYoH " + agent + " " + params);
    }

    @Implementation
    protected static void nUfvq(int agent, HashMap<String, String> params) {
        Engine.received("nUfvq " + agent + " " + params);
    }

    /**
     * This one takes two ints, so agent 4 with value 1 is recorded as "XgQZzHrMs 4 1".
     */
    @Implementation
    protected static void XgQZzHrMs(int agent, int value) {
        Engine.received("XgQZzHrMs " + agent + " " + value);
    }

    @Implementation
    protected static void rfenPVmMwCCbfW(int agent, HashMap<String, String> params) {
        Engine.received("rfenPVmMwCCbfW " + agent + " " + params);
    }
}
