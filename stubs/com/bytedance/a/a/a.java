// Stand-in for an enum of the outside SDK (obfuscated name a): the action of an event, with the one constant
// that the event payload uses; a() gives the text that the payload carries, the constant's name in lower case.
package com.bytedance.a.a;

import java.util.Locale;

public enum a {
    CLICK;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }
}
