/*
 * Supplies the video area for reward templates. initVideoViews inflates a layout resolved by name
 * into this container and finds the texture video view and background image inside it, tagging
 * each as its own click area type. Mute changes update the player and are then forwarded to one
 * optional listener. applyOrientation resizes the background image to fill the height in landscape
 * and the width otherwise.
 */
package ad.template.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ad.click.ClickBinder;
import ad.support.AdViewBinder;
import ad.support.IdResolver;
import ad.video.BaseVideoContainerView;
import app.crypto.XorCipher;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoView extends BaseVideoContainerView {
    public View videoContainer;
    public TextureVideoView textureVideoView;
    public ImageView backgroundImageView;
    /**
     * Only one listener is kept; each setTemplateVideoListener call replaces it, and null stops
     * forwarding.
     */
    public TemplateVideoView.MuteListener muteListener;

    public TemplateVideoView(Context context) {
        super(context);
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        // The player is muted or unmuted before the listener hears of it, so the listener sees the
        // updated state.
        setMute(isMute);
        if (muteListener != null) {
            muteListener.onMuteChanged(isMute);
        }
    }

    @Override
    public void applyOrientation(int screenOrientation) {
        super.applyOrientation(screenOrientation);
        // Requires initVideoViews to have set backgroundImageView, and its parent to give
        // FrameLayout parameters.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        // Landscape gives WRAP_CONTENT width with MATCH_PARENT height. Every other value,
        // including ORIENTATION_UNDEFINED, takes the portrait branch.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        backgroundImageView.setLayoutParams(params);
    }

    @Override
    public void initVideoViews(Context context) {
        videoContainer = AdViewBinder.inflate(context,
                IdResolver.findTypeSeven(XorCipher.decodeXor(new byte[]{}, 0xb5)), this);
        // The video is tagged TYPE_VIDEO and the image below TYPE_PICTURE, so their clicks stay
        // distinguishable.
        textureVideoView = (TextureVideoView) AdViewBinder.findClickableView(videoContainer,
                IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x2c)), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = (ImageView) AdViewBinder.findClickableView(videoContainer,
                IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x6d)), ClickAreaType.TYPE_PICTURE);
        // Binds a no-op click listener to this container
        ClickBinder.bind(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    public void setTemplateVideoListener(MuteListener listener) {
        this.muteListener = listener;
    }

    public interface MuteListener {
        void onMuteChanged(boolean isMute);
    }
}
