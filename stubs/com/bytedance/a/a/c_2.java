// Stand-in for an enum of the outside SDK (obfuscated name c_2): the type of an event's label, with the one constant
// that the event payload uses; a() gives the text that the payload carries, the constant's name in lower case.
package com.bytedance.a.a;

import java.util.Locale;

public enum c_2 {
    NO_VALUE;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }
}
