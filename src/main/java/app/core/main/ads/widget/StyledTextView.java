package app.core.main.ads.widget;

import android.content.Context;
import android.widget.TextView;

// A text line of the splash view whose padding is set side by side: both sides, the top, the bottom,
// each keeping the others. The callers give the padding already in pixels (ImageUtils.dpToPx).
public class StyledTextView extends TextView {
    public StyledTextView(Context context) {
        super(context);
    }

    public void setSidePaddingDp(int padding) {
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setTopPaddingDp(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    public void setBottomPaddingDp(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }
}
