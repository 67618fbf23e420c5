package app.util;

import android.os.Handler;

import app.event.bus.MessageDispatcher;

public class HandlerUtils {
    public static void postDelayed2(Runnable r, long time) {
        HandlerHolder.getHandler().postDelayed(r, time);
    }

    public static Handler getHandler() {
        return HandlerHolder.getHandler();
    }

    public static void post2(Runnable r) {
        HandlerHolder.getHandler().post(r);
    }

    public static class HandlerHolder {
        public static final Handler handler = MessageDispatcher.getMainHandler();

        public static Handler getHandler() {
            return handler;
        }
    }
}
