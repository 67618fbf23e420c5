package com.xiaomi.ad.mediation.internal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stand-in for what the mediation SDK shows (no SDK or ad network here): a placeholder ad, a coloured panel that
// the user can click, with a close button; a video "runs" for VIDEO_MILLIS after it is shown.
public final class StandInAd {
    public static final long VIDEO_MILLIS = 5000;

    public interface Listener {
        void onClicked();

        void onClosed();

        void onVideoComplete();
    }

    public final FrameLayout view;
    private boolean closed;

    public StandInAd(Activity activity, String label, String closeText, final Listener listener) {
        view = new FrameLayout(activity);
        view.setBackgroundColor(0xFF2E7D32);
        TextView body = new TextView(activity);
        body.setText(label);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        view.addView(body, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                listener.onClosed();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    listener.onVideoComplete();
                }
            }
        }, VIDEO_MILLIS);
    }

    // Into the container, or over the activity's content.
    public void showIn(Activity activity, ViewGroup container) {
        if (container != null) {
            container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        } else {
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    public void remove() {
        closed = true;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
