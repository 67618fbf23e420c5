/*
 * Exposes a page's Activity and lets callers attach a tagged view.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface PageHost {
    Activity getActivity();

    void attachView(View view, String tag);
}
