package ad.video;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

// The frame of a template's video: its subclass lays out the video surface and the background image; the frame
// keeps the mute state and the screen orientation.
public abstract class BaseVideoContainerView extends FrameLayout {
    public boolean mute = true;
    public int screenOrientation;

    public BaseVideoContainerView(Context context) {
        super(context);
        initVideoViews(context);
    }

    public abstract void initVideoViews(Context context);

    public abstract void onMuteChanged(boolean mute);

    public abstract TextureVideoView getTextureVideoView();

    public abstract ImageView getBackgroundImageView();

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void applyOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
