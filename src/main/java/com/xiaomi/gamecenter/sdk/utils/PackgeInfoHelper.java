package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.SDKConnection;

/** What the SDK knows of the paying account. */
public class PackgeInfoHelper {
    private static final PackgeInfoHelper INSTANCE = new PackgeInfoHelper();

    public static PackgeInfoHelper getInstance() {
        return INSTANCE;
    }

    /** The kind of account that pays the order: null while none is signed in. */
    public AccountType getAccountType(String orderId) {
        if (MiCommplatform.getInstance().getMiAccountInfo() == null) {
            return null;
        }
        return SDKConnection.getConnectStatus() == 0 ? AccountType.SERVICE_APP : AccountType.SDK;
    }
}
