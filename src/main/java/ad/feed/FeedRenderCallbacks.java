package ad.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import ad.manager.AdItem;

// A loaded feed/native ad as the views and the manager read it.
public interface FeedRenderCallbacks {
    AdItem getAdItem();

    AdItem getItem();

    String getType();

    List<String> getImageUrls();

    String getMediaUrl();

    Object getMedia();

    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);

    // Told when a view has laid the ad's container out, with the views that take its clicks.
    interface ContainerCallback {
        void onContainerCreated(AdContainer container, List<View> views, FrameLayout.LayoutParams params);
    }

    // Told of the ad's title as it changes.
    interface Listener {
    }
}
