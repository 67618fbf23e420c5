// Stand-in for the ad SDK's base video ad view (an obfuscated name in the SDK). Nothing is played here: it keeps the
// ad it shows, its mute state (field f) and the listener that its playback events go to.
package c.a.a.a.a.n;

import android.content.Context;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class a extends FrameLayout {
    public boolean f = true;
    private final BaseAdInfo adInfo;
    public i11Ii11_2 videoAdListener;

    // Playback events of a video ad view.
    public interface i11Ii11_2 {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();

        // Progress: the position and the duration, in milliseconds.
        void a(int position, int duration);

        // The player was prepared.
        void a();

        // The video could not be played.
        void b();

        // The mute state changed.
        void b(boolean mute);

        // The video was released.
        void d();

        // The video has no sound track.
        void e();
    }

    public a(Context context, BaseAdInfo adInfo) {
        super(context);
        this.adInfo = adInfo;
    }

    public BaseAdInfo getAdInfo() {
        return adInfo;
    }

    public void setMute(boolean mute) {
        f = mute;
    }

    public void setOnVideoAdListener(i11Ii11_2 listener) {
        videoAdListener = listener;
    }
}
