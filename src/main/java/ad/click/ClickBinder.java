package ad.click;

import android.view.View;

public final class ClickBinder {

    // Sets the click listener of a view that the layout may not have.
    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
