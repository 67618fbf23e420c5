// Stand-in for the ad SDK's exposure probe: an empty view added to an ad's container that tells its listener when
// it is shown (attached in a shown container, or its window becomes visible) or hidden.
package ui.ad.common.widget.view.exposure;

import android.view.View;
import android.view.ViewGroup;

public class ShownView extends View {
    private OnShownListener listener;

    public interface OnShownListener {
        void onViewHidden();

        void onViewShown();
    }

    public ShownView(ViewGroup container) {
        super(container.getContext());
    }

    public void setOnShownListener(OnShownListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && isShown()) {
            listener.onViewShown();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener == null) {
            return;
        }
        if (visibility == VISIBLE && isShown()) {
            listener.onViewShown();
        } else {
            listener.onViewHidden();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onViewHidden();
        }
    }
}
