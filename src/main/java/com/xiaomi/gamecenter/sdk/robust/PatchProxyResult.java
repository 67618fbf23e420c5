package com.xiaomi.gamecenter.sdk.robust;

/** What {@link PatchProxy} answers: whether a patch ran in place of the method, and its result. */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
