// Stand-in for the outside SDK's expression error (obfuscated name b): the unchecked exception that the
// expression parser throws with the source it could not parse and the cause.
package com.bytedance.adsdk.a.a;

public class b extends RuntimeException {
    public b(String source, Exception cause) {
        super(source, cause);
    }
}
