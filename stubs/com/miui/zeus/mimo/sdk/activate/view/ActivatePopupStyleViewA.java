// Stand-in for the ad SDK's install-activation popup view, style A: a title with an open and a cancel button.
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivatePopupStyleViewA extends LinearLayout {
    private final TextView title;
    private final Button open;
    private final Button cancel;

    protected ActivatePopupStyleViewA(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        addView(title);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        cancel.setText("Cancel");
        open = new Button(context);
        open.setText("Open");
        buttons.addView(cancel);
        buttons.addView(open);
        addView(buttons);
    }

    public static ActivatePopupStyleViewA create(Activity activity) {
        return new ActivatePopupStyleViewA(activity);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setClickOpenBtn(View.OnClickListener listener) {
        open.setOnClickListener(listener);
    }

    public void setClickCancelBtn(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
