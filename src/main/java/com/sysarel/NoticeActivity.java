/*
 * Shows a text passed in the intent as a small window anchored to the top, which closes on its
 * close view or on any touch outside it. onCreate sets the orientation, window flags and window
 * position before super.onCreate, then fills in the text and adjusts it for landscape. Each time
 * the window is shown, it also stores a boolean preference as true.
 */
package com.sysarel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.ads.config.AdConfig;
import app.util.Logs;
import app.util.PrefsUtils;
import utils.ImageUtils;

public class NoticeActivity extends Activity {

    public String message;

    public TextView messageView;



    /**
     * Returns 0 if the looked-up dimension resource is not found, and 30 dp converted to pixels
     * only when the lookup throws.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 96), XorCipher.decodeXor(new byte[]{}, 245), XorCipher.decodeXor(new byte[]{}, 165));
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            return ImageUtils.dpToPx(this, 30);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //目标android 9+ 8.0以后不能强制屏幕方向
        int target = 0;
        target = getApplicationInfo().targetSdkVersion;//目标版本
        int curr = AdConfig.getInstance().getOrientation();
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // P is API 28 and O is API 26, so an app targeting 28 or higher that runs on API 26 or 27
        // keeps the default orientation and only logs.
        if (target >= android.os.Build.VERSION_CODES.P && currentVersion >= android.os.Build.VERSION_CODES.O && currentVersion < android.os.Build.VERSION_CODES.P) {
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 165), XorCipher.decodeXor(new byte[]{}, 166));
        } else {
            setRequestedOrientation(curr);
        }

        /* 窗口外的触摸交给下层窗口，并接收窗口外的点击事件 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        int y = 0;
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value counts as landscape; any other value
        // takes the portrait branch and moves the window down by the status bar height.
        if (curr == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            y = 0;
        } else {
            y = getStatusBarHeight();
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP;
        windowParams.horizontalMargin = 0.0f;
        if (curr == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.verticalMargin = 0.0f;
        }
        // Because gravity is TOP, y is an offset down from the top edge, which keeps the window
        // below the status bar in portrait.
        windowParams.y = y;
        window.setAttributes(windowParams);
        // The window attributes are set before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w8d);
        findViewById(R.id.gx8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text to show is read from a string extra under a fixed key.
        message = getIntent().getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 136));


        messageView = findViewById(R.id.i3h);
        // In landscape the text becomes 10 sp and left-aligned, spans the full width, and gets 10
        // dp side margins and a 2 dp top margin.
        if (curr == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 46));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            messageView.setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ImageUtils.dpToPx(this, 10), ImageUtils.dpToPx(this, 2),
                    ImageUtils.dpToPx(this, 10), 0);
            messageView.setLayoutParams(params);
        }
        messageView.setText(message);
        // Sets a fixed boolean preference to true each time the window is created.
        PrefsUtils.putBoolean(StringDecryptor.decrypt2(new byte[]{}, 58), StringDecryptor.decrypt2(new byte[]{}, 194), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // FLAG_WATCH_OUTSIDE_TOUCH delivers taps outside the window as ACTION_OUTSIDE, and such a
        // tap closes the window and is consumed.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }


}
