/*
 * Holds a width, a height and an x/y offset as public mutable ints, and formats them as one
 * string. toString joins four label fragments with the values in the order width, height, offsetX,
 * offsetY and ends with "}".
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class FloatBounds {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int width;

    public int height;
    public int offsetX;
    public int offsetY;

    @Override
    public String toString() {
        // When the redirect supports this call, its result is cast to String and returned in place
        // of the built string.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1200, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return XorCipher.decodeXor(new byte[]{}, 210) + width + XorCipher.decodeXor(new byte[]{}, 152) + height + XorCipher.decodeXor(new byte[]{}, 179) + offsetX + StringDecryptor.decrypt2(new byte[]{}, 61) + offsetY + "}";
    }
}
