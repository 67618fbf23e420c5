/*
 * TextView that shows a whole-second counter. setSeconds shows the start value and posts a tick
 * that lowers it and reposts itself each second.
 */
package com.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

// The seconds left before an ad can be skipped, counting down once a second.
public class CountdownView extends TextView {
    private long duration;
    private int seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick stops at zero: setSeconds(3) shows 3, 2, 1, 0 over three seconds, then
            // posts nothing.
            if (seconds > 0) {
                seconds--;
                setText(String.valueOf(seconds));
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }

    public void setDuration(int millis) {
        duration = millis;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
        // Removing the pending tick first keeps repeated calls from running two countdowns at
        // once.
        removeCallbacks(tick);
        setText(String.valueOf(seconds));
        postDelayed(tick, 1000);
    }
}
