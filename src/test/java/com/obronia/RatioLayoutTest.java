package com.obronia;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ex.qqdzz.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The ratio layout (no layout of the program uses it): in mode 1 its height follows its width by the ratio that
// its attributes give.
@RunWith(RobolectricTestRunner.class)
public class RatioLayoutTest {

    @Test
    public void theHeightFollowsTheWidthByTheRatio() {
        RatioLayout layout = new RatioLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tl7, "1.6").addAttribute(R.attr.jca, "1").build());

        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        assertEquals(400, layout.getMeasuredWidth());
        assertEquals(250, layout.getMeasuredHeight());
    }
}
