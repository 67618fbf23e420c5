/*
 * Forces one side of a FrameLayout to follow the other by a ratio before normal measuring. Mode 0
 * sets the width from the height, mode 1 sets the height from the width, and any other mode, or a
 * ratio of 0, leaves the measure specs unchanged.
 */
package com.obronia;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ex.qqdzz.mi.R;

/**
 * 比例布局，按预定比例放置控件
 *
 */

public class RatioLayout extends FrameLayout {

    private float ratio = 0.0f;

    /**
     * Stays -1, meaning no adjustment, unless set through setMode or read by the two-argument
     * constructor, where it defaults to 0.
     */
    private int mode = -1;

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setMode(int v) {
        this.mode = v;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * 设置比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 模式0：宽度按高度乘比例；模式1：高度按宽度除比例
        if (mode == 0) {
            int h = MeasureSpec.getSize(heightMeasureSpec);
            if (ratio != 0) {
                // Example: mode 0, height 200 px, ratio 1.5 gives an exact width of 300 px.
                widthMeasureSpec = MeasureSpec
                        .makeMeasureSpec((int) (h * ratio),
                                MeasureSpec.EXACTLY);
            }
        } else if (mode == 1) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            if (ratio != 0) {
                // Example: mode 1, width 300 px, ratio 1.5 gives an exact height of 200 px; the
                // int cast drops any fraction.
                heightMeasureSpec = MeasureSpec
                        .makeMeasureSpec((int) (w / ratio),
                                MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        // 读取比例和模式属性
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                R.attr.tl7, R.attr.jca});

        // Indexes 0 and 1 follow the order of the attribute array above.
        ratio = a.getFloat(0, 0.0f);
        mode = a.getInt(1, 0);

        a.recycle(); // 手动释放存储数组
    }

    public RatioLayout(Context context) {
        super(context);
    }

}
