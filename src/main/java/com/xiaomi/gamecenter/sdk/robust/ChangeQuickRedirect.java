package com.xiaomi.gamecenter.sdk.robust;

/**
 * A loaded hot patch for one class: it says which of the class's numbered methods it replaces and runs the replacement.
 * Each patchable class holds one in its static {@code changeQuickRedirect} field; while that is null, no patch is loaded.
 */
public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
