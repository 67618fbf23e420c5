package ad.feed;

import android.view.View;

// The view a native ad is laid into.
public interface AdContainer {
    View getView();
}
