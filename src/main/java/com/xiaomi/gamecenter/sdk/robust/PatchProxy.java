package com.xiaomi.gamecenter.sdk.robust;

/**
 * Entry of every patchable method: runs the loaded patch of that method, if any. With no patch loaded the answer is
 * "not supported" and the method runs its own body.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
            int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null) {
            String methodId = String.valueOf(methodNumber);
            Object[] params = args;
            if (!isStatic) {
                params = new Object[args.length + 1];
                System.arraycopy(args, 0, params, 0, args.length);
                params[args.length] = current;
            }
            if (redirect.isSupport(methodId, params)) {
                result.isSupported = true;
                result.result = redirect.accessDispatch(methodId, params);
            }
        }
        return result;
    }
}
