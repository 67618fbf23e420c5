/*
 * Video container for templates that inflates a layout holding a TextureVideoView and a background
 * ImageView, marks them as video and picture click areas, and sends their clicks and mute changes
 * to one VideoListener. The listener is optional and can be replaced at any time; every callback
 * checks it for null when it fires. The view fields are filled by initVideoViews and must be set
 * before applyOrientation runs, since that method dereferences backgroundImage. Orientation
 * changes switch the background image between filling the height and filling the width.
 */
package ad.template.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ad.click.ClickBinder;
import ad.support.IdResolver;
import ad.support.AdViewBinder;
import ad.video.BaseVideoContainerView;
import app.crypto.StringDecryptor;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoView extends BaseVideoContainerView {

    /**
     * Receiver of click and mute callbacks; while null, those events are dropped.
     */
    public VideoListener listener;
    public ImageView backgroundImage;
    /**
     * Root of the inflated layout, used as the search root when looking up the texture and
     * background views.
     */
    public View container;
    public TextureVideoView textureView;

    public TemplateVideoView(Context context) {
        super(context);
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // The mute state is applied to this view first and only then reported to the listener.
        setMute(mute);
        if (listener != null) {
            listener.onMuteChanged(mute);
        }
    }

    @Override
    public void applyOrientation(int screenOrientation) {
        super.applyOrientation(screenOrientation);
        // The cast requires the background image's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        // Landscape fills the height with content width; portrait fills the width with content
        // height.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        backgroundImage.setLayoutParams(layoutParams);
    }

    @Override
    public void initVideoViews(Context context) {
        // The layout id is resolved from a resource name at runtime and inflated with this view as
        // parent.
        container = AdViewBinder.inflate(
                context, IdResolver.getLayoutId(
                        StringDecryptor.decrypt2(new byte[]{}, 221)),
                this);
        // The texture view is found with click area type TYPE_VIDEO and the background with
        // TYPE_PICTURE, so the two regions carry different area types.
        textureView = (TextureVideoView) AdViewBinder.findClickableView(container, IdResolver.getViewId(
                StringDecryptor.decrypt2(new byte[]{}, 183)),
                ClickAreaType.TYPE_VIDEO);
        backgroundImage = (ImageView) AdViewBinder.findClickableView(container, IdResolver.getViewId(
                StringDecryptor.decrypt2(new byte[]{}, 13)),
                ClickAreaType.TYPE_PICTURE);
        // Both views forward to the same callback with the tapped View, so the listener can tell
        // video clicks from background clicks.
        ClickBinder.bind(backgroundImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
        ClickBinder.bind(textureView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureView;
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImage;
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setTemplateVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks through which the hosting template learns of clicks on the video area and of mute
     * toggles.
     */
    public interface VideoListener {
        /**
         * 视图被点击时触发
         */
        void onViewClick(View view);

        /**
         * 静音状态改变时触发
         */
        void onMuteChanged(boolean mute);
    }

}
