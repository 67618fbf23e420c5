/*
 * Builds a Dialog with the given theme and content layout, then each time it is shown resizes its
 * window, turning the dp sizes into pixels by the display density.
 */
package sdk.privacy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

// A dialog of the given style and layout, its window sized in dp (a negative size keeps that layout size).
public class CustomDialog extends Dialog {
    private final float widthDp;
    private final float heightDp;

    public CustomDialog(Context context, float widthDp, float heightDp, int layout, int style) {
        super(context, style);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        setContentView(layout);
    }

    @Override
    public void show() {
        // Sizing follows super.show(), so the window already exists and the new size overrides the
        // layout's.
        super.show();
        Window window = getWindow();
        if (window != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: 300 dp at density 2.0 gives 600 px; -1 or -2 pass through unchanged as
            // MATCH_PARENT or WRAP_CONTENT.
            params.width = widthDp < 0 ? (int) widthDp : (int) (widthDp * density);
            params.height = heightDp < 0 ? (int) heightDp : (int) (heightDp * density);
            window.setAttributes(params);
        }
    }
}
