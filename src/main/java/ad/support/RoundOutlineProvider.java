package ad.support;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// Clips a view to a rectangle with rounded corners of the given radius.
public class RoundOutlineProvider extends ViewOutlineProvider {
    public final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
