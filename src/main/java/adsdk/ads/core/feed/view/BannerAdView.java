/*
 * Abstract banner view built on NativeAdView that shows one ad held in the inherited adItem.
 * loadContent picks its content in order: an ad view the item already has, then a view it has
 * already shown, then an image loaded through the shared ImageCache from the first non-empty image
 * URL, falling back to the placement id. A successful load sets the shared contentReady flag,
 * attaches any pendingCallback container and calls notifyComplete. notifyComplete refreshes
 * adImageTag and then either calls the listener or hands the view to AdManager2. Failures are
 * reported through adImageTag or AdItem.reportStatus, chosen by whether the tag status is -1.
 */
package adsdk.ads.core.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import ad.manager.AdManager2;
import ad.manager.AdItem;
import adsdk.ads.core.manager.AdListener;
import ad.feed.AdContainer;
import ad.feed.FeedAdHolder;
import ad.feed.FeedRenderCallbacks;
import image.cache.ImageCache;
import app.util.Logs;
import utils.ImageUtils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.List;

public abstract class BannerAdView extends NativeAdView {
    public BannerAdView(Context context, FeedAdHolder adItem) {
        this(context, null, adItem);
    }

    public BannerAdView(Context context, AttributeSet attrs, FeedAdHolder adItem) {
        this(context, attrs, 0, adItem);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyle, FeedAdHolder adItem) {
        super(context, attrs, defStyle, adItem);
        // The auto-load passes a null listener, so a successful image load ends in
        // AdManager2.addBannerView rather than a callback. It runs before any subclass field
        // initializer, so overrides reached from here cannot rely on subclass fields.
        if (isAutoLoad()) {
            loadContent(null);
        }
    }


    public int getRefreshInterval(AdItem item) {
        int s = item.getIntValue(StringDecryptor.decrypt2(new byte[]{}, 86));
        // Only negative values fall back to 1000; zero and positive values pass through, so -1
        // gives 1000 and 0 gives 0.
        return (s < 0) ? 1000 : s;
    }


    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecryptor.decrypt2(new byte[]{}, 252));
        // A null bitmap gives a plain coloured placeholder instead of an empty view.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 228)));
        }
        return imageView;
    }

    @Override
    public void notifyComplete(AdListener listener, String adId) {
        // A null adImageTag skips all status handling, but the listener or manager below is still
        // notified.
        if (adImageTag != null) {
            adImageTag.resetState();
            adImageTag.refreshState();
            // Status -1 takes the error-report branch. Otherwise the tag is invalidated unless its
            // text value equals a fixed string, compared ignoring case.
            if (adImageTag.getStatus() != -1) {
                if (!XorCipher.decodeXor(new byte[]{}, 240).equalsIgnoreCase(adImageTag.getTextValue(StringDecryptor.decrypt2(new byte[]{}, 47)))) {
                    adImageTag.invalidate();
                }
            } else {
                AdItem.reportStatus(adImageTag.getTextValue(XorCipher.decodeXor(new byte[]{}, 166)), AdItem.EventType.ERROR_LOG, adImageTag.getDefaultMessage());
            }
        }
        // Exceptions from the listener or the manager are logged rather than thrown, so the
        // image-load callback that calls this does not fail.
        try {
            if (listener != null) {
                listener.onComplete(this, adId);
            } else {
                AdManager2.obtain().addBannerView(this, adId);
            }
        } catch (Exception e) {
            Logs.logThrowable(StringDecryptor.decrypt2(new byte[]{}, 63), StringDecryptor.decrypt2(new byte[]{}, 165), e);
        }
    }

    public void addHeader(LinearLayout root) {
        // With no adItem, nothing is added to root.
        if (adItem == null) return;
        // The title label is added only when the title is non-empty.
        if (!TextUtils.isEmpty(adItem.getTitle())) {
            TextView tvSource = new TextView(getContext());
            tvSource.setId(R.id.tv_source);
            tvSource.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 60)));
            tvSource.setText(adItem.getTitle());
            tvSource.setPadding(ImageUtils.dpToPx(getContext(), 5), 0, ImageUtils.dpToPx(getContext(), 5), 0);
            tvSource.setGravity(Gravity.CENTER);
            tvSource.setTextColor(Color.WHITE);
            tvSource.setTextSize(10f);
            tvSource.setText(adItem.getTitle());
            LinearLayout.LayoutParams tvSourceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.addView(tvSource, tvSourceLp);
        }
        int height = ImageUtils.dpToPx(getContext(), 15);
        int width;
        ImageView iconImageView = new ImageView(getContext());
        if (adItem.getBitmap() != null) {
            // The icon is 15dp high, and its width keeps the bitmap's aspect ratio. For example, a
            // 200x50 bitmap at a 45px height (3x density) gets a width of 200*45/50 = 180px.
            width = (adItem.getBitmap().getWidth() * height) / adItem.getBitmap().getHeight();
            iconImageView.setImageBitmap(adItem.getBitmap());
        } else {
            // Without a bitmap, the icon uses a fixed 30dp width and a bundled drawable.
            width = ImageUtils.dpToPx(getContext(), 30);
            iconImageView.setImageResource(R.drawable.s_0);
        }
        iconImageView.setId(R.id.v7z);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ImageUtils.dpToPx(getContext(), 15));
        layoutParams.leftMargin = ImageUtils.dpToPx(getContext(), 10);
        root.addView(iconImageView, layoutParams);
    }

    public void bindTitle(final TextView titleView) {
        adItem.setCallback(new FeedRenderCallbacks.Listener() {
        });
    }


    /**
     * This delegates to the shared ImageCache; the result arrives through the callback's onBitmap
     * or onError.
     */
    public void loadImage(String imageUrl, ImageCache.Callback callback) {
        ImageCache.shared().load(getContext(), imageUrl, callback);
    }


    /**
     * Returns the first non-empty image URL, so ["", "u2"] gives "u2". A null, empty or all-blank
     * list falls back to the placement id, and a missing adItem gives null.
     */
    public String getDisplayText() {
        if (adItem != null) {
            List<String> imgs = adItem.getImageUrls();
            if (imgs != null && imgs.size() > 0) {
                for (String imgUrl : imgs) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        return imgUrl;
                    }
                }
            }
            return adItem.getPlacementId();
        }
        return null;
    }

    @Override
    public void attachListener(AdContainer container) {
        // The cast to FrameLayout.LayoutParams throws if the container's parent is not a
        // FrameLayout. It is caught and logged here.
        try {
            adItem.attachContainer(container, showLogo, (FrameLayout.LayoutParams) container.getView().getLayoutParams());
        } catch (Exception e) {
            Logs.logThrowable(StringDecryptor.decrypt2(new byte[]{}, 213), XorCipher.decodeXor(new byte[]{}, 131), e);
        }

        // This step has its own try, so a failure in the first attach step does not skip it.
        try {
            adItem.attachToView((ViewGroup) container.getView(), showLogo, container.getView().getLayoutParams());
        } catch (Exception e) {
            Logs.logThrowable(XorCipher.decodeXor(new byte[]{}, 166), XorCipher.decodeXor(new byte[]{}, 33), e);
        }
    }

    /**
     * 广告处理，加载广告
     *
     * @param listener 加载完成后的回调，可为空
     */
    @Override
    public void loadContent(final AdListener listener) {
        // 已有广告视图时直接使用
        View wrappedView = adItem.getAdView();
        if (wrappedView != null) {
            // A View can have only one parent, and addView throws if it already has one, so the
            // view is detached first.
            if (wrappedView.getParent() != null) {
                ((ViewGroup) wrappedView.getParent()).removeView(wrappedView);
            }
            contentReady = true;
            attachToContainer(wrappedView);
            // This path and the shown-view path return without notifying the listener. Because
            // contentReady is now true, a later notifyIfReady delivers the completion.
            return;
        }

        // The URL is only needed once both reuse paths have been ruled out.
        String url = getDisplayText();
        if (adItem.getShownView() != null) {
            contentReady = true;
            setImage(adItem.getShownView());
            return;
        }

        // With no URL, the failure is reported and the listener is never called.
        if (TextUtils.isEmpty(url)) {
            if (adImageTag.getStatus() != -1) {
                adImageTag.reportStat(XorCipher.decodeXor(new byte[]{}, 90), XorCipher.decodeXor(new byte[]{}, 27), "", "");
            } else {
                AdItem.reportStatus(adImageTag.getTextValue(XorCipher.decodeXor(new byte[]{}, 64)), AdItem.EventType.CLICK, adImageTag.getDefaultMessage());
            }
            return;
        }

        loadImage(url, new ImageCache.Callback() {
            @Override
            public void onError(String imageUrl, String error) {
                // Both callbacks check adImageTag for null before reporting and log a message
                // instead.
                if (adImageTag == null) {
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 138), StringDecryptor.decrypt2(new byte[]{}, 181));
                    return;
                }
                if (adImageTag.getStatus() != -1) {
                    adImageTag.reportStat(XorCipher.decodeXor(new byte[]{}, 184), error, "", "");
                } else {
                    AdItem.reportStatus(adImageTag.getTextValue(XorCipher.decodeXor(new byte[]{}, 5)), AdItem.EventType.CLICK, adImageTag.getDefaultMessage());
                }
            }

            @Override
            public void onBitmap(String imageUrl, final Bitmap bitmap) {
                if (adImageTag == null) {
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 120), XorCipher.decodeXor(new byte[]{}, 183));
                    return;
                }

                // A null bitmap is reported and contentReady stays false.
                if (bitmap == null) {
                    adImageTag.reportStat(StringDecryptor.decrypt2(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 178), "", "");
                    return;
                }

                // Drawing a recycled bitmap throws on Android, so it is reported and never shown.
                if (bitmap.isRecycled()) {
                    adImageTag.reportStat(XorCipher.decodeXor(new byte[]{}, 199), StringDecryptor.decrypt2(new byte[]{}, 17), "", "");
                    return;
                }
                // The bitmap is kept on adItem, where addHeader reads it to size the icon.
                // contentReady is set before notifying, so notifyIfReady can repeat the completion
                // later.
                adItem.setBitmap(bitmap);
                contentReady = true;
                setImage(bitmap);
                // This attaches a container that was registered before the image finished loading.
                if (pendingCallback != null) {
                    attachListener(pendingCallback.getView());
                }

                notifyComplete(listener, getAdId());
            }
        });
    }

    @Override
    public void notifyIfReady(AdListener listener) {
        // Before content is ready this does nothing; the completion then comes from the image-load
        // callback.
        if (contentReady) {
            if (pendingCallback != null) {
                attachListener(pendingCallback.getView());
            }
            notifyComplete(listener, getAdId());
        }
    }

}
