// Stand-in for AndroidX's RecyclerView (an AAR on Google's Maven, not a jar): the project's reward end page only
// names the type.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
