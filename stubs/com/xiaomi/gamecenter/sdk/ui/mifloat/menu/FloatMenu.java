package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgEntity;

/**
 * Stand-in for the float's menu, whose entries open the platform's own pages (account, gifts, messages): a plain
 * panel that shows the latest float message.
 */
public class FloatMenu {
    private static final int WIDTH_DP = 200;
    private static final int HEIGHT_DP = 120;
    private static final FloatMenu INSTANCE = new FloatMenu();
    private float density = 1f;
    private TextView view;
    private volatile String message = "";

    public static FloatMenu getInstance() {
        return INSTANCE;
    }

    /** The menu's panel in the given context. */
    public View getMenuView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        if (view == null || view.getContext() != context) {
            view = new TextView(context);
            view.setBackgroundColor(Color.DKGRAY);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
        }
        view.setText(message);
        return view;
    }

    public void updateMessage(MiMsgEntity entity) {
        message = entity.getMarqueeMsg() == null ? "" : entity.getMarqueeMsg();
        final TextView shown = view;
        if (shown != null) {
            shown.post(new Runnable() {
                @Override
                public void run() {
                    shown.setText(message);
                }
            });
        }
    }

    public int getMenuWidth() {
        return (int) (WIDTH_DP * density);
    }

    public int getMenuHeight() {
        return (int) (HEIGHT_DP * density);
    }

    public void release() {
        view = null;
        message = "";
    }
}
