package com.xiaomi.gamecenter.sdk.robust;

/** What {@link PatchProxy} answers: whether a patch ran in place of the method ({@code a} in the obfuscated form), and its result. */
public class PatchProxyResult {
    public boolean isSupported;
    public boolean a;
    public Object result;
}
