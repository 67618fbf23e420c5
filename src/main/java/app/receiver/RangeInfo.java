/*
 * Mutable record of an int start and end plus an enabled flag, which every new instance sets to
 * true.
 */
package app.receiver;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class RangeInfo {
    public int end;
    public boolean enabled;
    public int start;

    public RangeInfo(int i, int i2) {
        this.enabled = true;
        this.start = i;
        this.end = i2;
    }

    @Override
    public String toString() {
        // Lists end, enabled, then start, each after a decoded label, and closes with a brace.
        return XorCipher.decodeXor(new byte[]{}, 148) + this.end + StringDecryptor.decrypt2(new byte[]{}, 128) + this.enabled + XorCipher.decodeXor(new byte[]{}, 131) + this.start + "}";
    }
}
