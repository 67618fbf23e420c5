/*
 * A Robolectric shadow whose static implementations stand in for NativeLogBridge's methods. Each
 * passes its method name and its arguments, joined by single spaces, to Engine.received.
 */
package engine.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// The engine's side of com.mirolia.NativeLogBridge: its native methods, which the game engine implements, record what they receive.
@Implements(com.mirolia.NativeLogBridge.class)
public class EngineNativeLog {
    /**
     * A call with 3 and 7 is recorded as "UdRfuTmMLQ 3 7".
     */
    @Implementation
    protected static void UdRfuTmMLQ(int i, int i2) {
        Engine.received("UdRfuTmMLQ " + i + " " + i2);
    }

    @Implementation
    protected static void HGACaPlifOomXFNMX(int i) {
        Engine.received("HGACaPlifOomXFNMX " + i);
    }

    @Implementation
    protected static void xXNLhF(int i, int i2) {
        Engine.received("xXNLhF " + i + " " + i2);
    }

    @Implementation
    protected static void Qjmn(String str) {
        Engine.received("Qjmn " + str);
    }

    @Implementation
    protected static void gmqnsLefNaBgdtuTde(String str) {
        Engine.received("gmqnsLefNaBgdtuTde " + str);
    }

    @Implementation
    protected static void imWeG(String str) {
        Engine.received("imWeG " + str);
    }

    /**
     * A null argument is recorded as the word null, so ("a", null, "c") gives "BilxzzDYFFFiYkb a
     * null c".
     */
    @Implementation
    protected static void BilxzzDYFFFiYkb(String str, String str2, String str3) {
        Engine.received("BilxzzDYFFFiYkb " + str + " " + str2 + " " + str3);
    }

    @Implementation
    protected static void ilLCOBhIBSGNmusEMOz(String str, String str2, String str3) {
        Engine.received("ilLCOBhIBSGNmusEMOz " + str + " " + str2 + " " + str3);
    }
}
