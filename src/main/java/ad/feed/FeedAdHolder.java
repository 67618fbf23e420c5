/*
 * Wraps one loaded feed ad around its AdItem. Text values such as the title, the image list and
 * the media URL are read from the item's extras. The ad object, logo, rendered bitmap and
 * container view are held in fields that the loading and rendering code sets. Once a view has laid
 * the ad out, attachContainer passes the container to the ContainerCallback set through
 * setCallbacks. attachToView routes clicks on the given views to the item, which reports them
 * through AdController.
 */
package ad.feed;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.manager.AdItem;

// A loaded feed/native ad: its item, the mediation ad behind it, its images, logo and the view it was rendered into.
public class FeedAdHolder implements FeedRenderCallbacks {
    public static final String KEY_TITLE = "title";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_MEDIA = "media";

    public final Application application;
    public final AdItem item;
    private Object templateAd;
    private Bitmap logo;
    private Bitmap bitmap;
    private String tag;
    private View adView;
    private ContainerCallback callbacks;
    private Listener listener;

    public FeedAdHolder(Application application, AdItem item) {
        this.application = application;
        this.item = item;
    }

    @Override
    public AdItem getAdItem() {
        return item;
    }

    @Override
    public AdItem getItem() {
        return item;
    }

    @Override
    public String getType() {
        return item.getType();
    }

    public String getTitle() {
        return value(KEY_TITLE);
    }

    public String getPlacementId() {
        return item.getPlacementId();
    }

    /**
     * A key missing from the item's extras reads as an empty string, so getTitle and getMediaUrl
     * never return null.
     */
    private String value(String key) {
        String value = item.getExtra(key);
        return value == null ? "" : value;
    }

    // The engine lists the ad's images comma-separated.
    @Override
    public List<String> getImageUrls() {
        // An absent or empty value gives a new empty list. Otherwise "a,b" gives ["a","b"] as a
        // fixed-size list backed by the split array, so callers cannot add or remove entries. An
        // empty entry inside, as in "a,,b", is kept, while trailing empty ones are dropped by
        // split.
        String images = value(KEY_IMAGES);
        return TextUtils.isEmpty(images) ? new ArrayList<String>() : Arrays.asList(images.split(","));
    }

    @Override
    public String getMediaUrl() {
        return value(KEY_MEDIA);
    }

    @Override
    public Object getMedia() {
        return templateAd;
    }

    public void setAd(Object templateAd) {
        this.templateAd = templateAd;
    }

    public Object getTemplateAd() {
        return templateAd;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public Bitmap getLogo() {
        return logo;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the same bitmap that getBitmap returns and setBitmap stores.
     */
    public Bitmap getShownView() {
        return bitmap;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // The view the mediation SDK renders the ad into.
    public void attachTo(ViewGroup container) {
        // Only the reference is kept; nothing is added to the container here.
        this.adView = container;
    }

    public View getAdView() {
        return adView;
    }

    public void setCallbacks(ContainerCallback callbacks) {
        this.callbacks = callbacks;
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    // A view has laid the ad out: the mediation side may now show it there.
    public void attachContainer(AdContainer container, List<View> views, FrameLayout.LayoutParams params) {
        // With no ContainerCallback set, the call does nothing.
        if (callbacks != null) {
            callbacks.onContainerCreated(container, views, params);
        }
    }

    // The views that count a click on the ad.
    public void attachToView(ViewGroup container, List<View> views, ViewGroup.LayoutParams params) {
        // One listener is shared by every given view. Each click goes to item.onClicked, which
        // sends the item's slot, app id, tag and source to AdController.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClicked();
            }
        };
        // Any listener a view already had is replaced; an empty list binds nothing.
        for (View view : views) {
            view.setOnClickListener(click);
        }
    }
}
