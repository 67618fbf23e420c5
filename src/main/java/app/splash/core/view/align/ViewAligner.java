/*
 * Reorders the children of one FrameLayout by the ids set before getView. The content view moves
 * to index 0, so it draws first. Then the mark and the button bar are raised above everything in
 * that order, so the button bar ends up on top.
 */
package app.splash.core.view.align;

import android.view.View;
import android.widget.FrameLayout;

import ad.feed.AdContainer;

// Orders a native view's parts in its root: the content at the back, the ad mark and the button bar in front.
public class ViewAligner {
    private final FrameLayout root;
    private int markViewId;
    private int contentViewId;
    private int buttonBarId;

    public ViewAligner(FrameLayout root) {
        this.root = root;
    }

    public void setMarkViewId(int id) {
        markViewId = id;
    }

    public void setContentViewId(int id) {
        contentViewId = id;
    }

    public void setButtonBarId(int id) {
        buttonBarId = id;
    }

    public AdContainer getView() {
        View content = root.findViewById(contentViewId);
        // An id of 0, or one not found in the tree, leaves that step out. Content that is already
        // at index 0, or found deeper than a direct child (index -1), is not moved.
        if (content != null && root.indexOfChild(content) > 0) {
            root.removeView(content);
            root.addView(content, 0);
        }
        bringToFront(markViewId);
        bringToFront(buttonBarId);
        return new AdContainer() {
            @Override
            public View getView() {
                return root;
            }
        };
    }

    private void bringToFront(int id) {
        View view = root.findViewById(id);
        if (view != null) {
            view.bringToFront();
        }
    }
}
