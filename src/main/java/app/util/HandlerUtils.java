/*
 * Posts runnables to the handler from AppContext.getMainHandler. The holder fetches that handler
 * once, when the class is first loaded, and keeps it in a static final field.
 */
package app.util;

import android.os.Handler;

import ad.support.AppContext;

public class HandlerUtils {
    public static void postDelayed(Runnable r, long time) {
        HandlerHolder.getHandler().postDelayed(r, time);
    }

    public static Handler getHandler() {
        return HandlerHolder.getHandler();
    }

    public static void post(Runnable r) {
        HandlerHolder.getHandler().post(r);
    }

    public static class HandlerHolder {
        public static final Handler handler = AppContext.getMainHandler();

        public static Handler getHandler() {
            return handler;
        }
    }
}
