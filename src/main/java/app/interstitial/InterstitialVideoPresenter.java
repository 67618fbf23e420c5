/*
 * Binds an interstitial video ad's inflated layout to its texts, icon and buttons, and relays
 * playback callbacks from InterstitialVideoView to an outside listener. bindViews must run before
 * bindAdInfo and before any callback touches the views, because it creates them and registers this
 * object with the video view. Progress callbacks record play position and duration, which
 * shouldShowSkipButton uses to decide whether a countdown tap skips. Skip taps, end of playback
 * and b() all lead to handleSkipMode or finishVideoAd.
 */
package app.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.BitmapUtil;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import ad.analytics.tracking.AdTracker;
import ad.support.AdTypeChecker;
import ad.support.AdViewBinder;
import ad.support.IdResolver;

import utils.ImageUtils;

/**
 * 插屏视频广告视图的绑定与控制
 */
public class InterstitialVideoPresenter implements a.i11Ii11_2 {
    public Context context;

    public ViewGroup adContainer;
    public View rootView;
    public TextView countdownView;
    public ImageView muteButton;
    public TextView brandView;
    public TextView summaryView;
    public TextView adMarkView;
    public TextView actionButton;
    public ImageView iconView;
    public ImageView closeButton;

    public InterstitialVideoView videoView;
    /**
     * Treated as milliseconds, since the countdown divides by 1000. It is reset to 0 on video
     * start and compared with 5 * 1000 in the skip check.
     */
    public long playPosition;
    public long videoDuration;

    /**
     * Reports the SKIP event when a countdown tap acts as a skip.
     */
    public AdTracker<BaseAdInfo> skipCounter;
    /**
     * Optional. Every use is null-checked, so events are dropped until setVideoListener is called.
     */
    public InterstitialVideoView.d_2 videoListener;
    public BaseAdInfo adInfo;

    public InterstitialVideoPresenter(Context context, InterstitialVideoView videoView, BaseAdInfo adInfo) {
        this.context = context;
        this.videoView = videoView;
        this.adInfo = adInfo;
        this.skipCounter = new AdTracker<>(context, XorCipher.decodeXor(new byte[]{}, 0xA7));
    }

    public void bindViews(ViewGroup container) {
        // 避免重复填充及绑定视图
        if (rootView == null) {
            // 填充广告view并绑定控件
            rootView = AdViewBinder.inflate(context, IdResolver.getLayoutId(adInfo.getTemplateType()), container);
            // The mute, countdown and close views must exist, because listeners are set on them
            // below without null checks. The clickable areas go through setClickListenerIfPresent
            // instead.
            adContainer = (ViewGroup) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0xF8)), ClickAreaType.TYPE_OTHER);
            countdownView = (TextView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0xDE)), ClickAreaType.TYPE_COUNTDOWN);
            muteButton = (ImageView) AdViewBinder.findView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x3C)));
            brandView = (TextView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[]{}, 0x85)), ClickAreaType.TYPE_BRAND);
            summaryView = (TextView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x48)), ClickAreaType.TYPE_SUMMARY);
            adMarkView = (TextView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0xAA)), ClickAreaType.TYPE_ADMARK);
            actionButton = (TextView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(StringDecryptor.decrypt2(new byte[]{}, 0xAA)), ClickAreaType.TYPE_BUTTON);
            iconView = (ImageView) AdViewBinder.findClickableView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x16)), ClickAreaType.TYPE_ICON);
            closeButton = (ImageView) AdViewBinder.findView(rootView, IdResolver.findTypeSix(XorCipher.decodeXor(new byte[]{}, 0x66)));
            // 设置点击静音事件
            muteButton.setOnClickListener(view -> InterstitialVideoPresenter.this.setMuted(!videoView.f));
            // 设置跳过按钮点击事件
            countdownView.setOnClickListener(view -> {
                // When the skip rule holds, the tap skips and reports SKIP. Otherwise it is handed
                // to the listener the same way as taps on the ad areas.
                if (shouldShowSkipButton()) {
                    handleSkipMode();
                    skipCounter.report(AdEvent.SKIP, adInfo);
                } else {
                    if (videoListener != null) {
                        videoListener.a(view);
                    }

                }
            });
            // 设置关闭事件
            closeButton.setOnClickListener(view -> {
                // Closing hides the video and notifies the listener without calling finishVideoAd,
                // so onVideoEnd is not forwarded.
                videoView.k();
                videoView.setVisibility(View.GONE);
                if (videoListener != null) {
                    videoListener.a();
                }
            });

            // 设置视频监听器
            videoView.setOnVideoAdListener(this);

            // 设置点击事件
            setClickListenerIfPresent(adContainer, createClickListener());
            setClickListenerIfPresent(brandView, createClickListener());
            setClickListenerIfPresent(summaryView, createClickListener());
            setClickListenerIfPresent(adMarkView, createClickListener());
            setClickListenerIfPresent(actionButton, createClickListener());
            setClickListenerIfPresent(iconView, createClickListener());
        }
    }

    /**
     * 设置监听器
     *
     * @param view          视图
     * @param clickListener 监听器
     */
    public final void setClickListenerIfPresent(View view, View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    public void bindAdInfo(BaseAdInfo adInfo) {
        // 设置文案
        brandView.setText(adInfo.getBrand());
        summaryView.setText(adInfo.getSummary());
        actionButton.setText(adInfo.getButtonName());
        adMarkView.setText(adInfo.getAdMark());
        // 设置按钮样式
        AdViewBinder.applyActionStyle(actionButton);
        // 设置图片
        String iconPath = adInfo.getIconLocalPath();
        // The decoded bitmap is passed to BitmapUtil.a together with 30 dp converted to pixels. An
        // empty path leaves the icon view as inflated.
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap icon = BitmapFactory.decodeFile(iconPath, ImageUtils.getDecodeOptions());
            Bitmap roundedIcon = BitmapUtil.a(icon, ImageUtils.dpToPx(context, 30), BitmapUtil.HalfType.ALL);
            iconView.setImageBitmap(roundedIcon);
        }
    }

    /**
     * Each call builds a new listener. videoListener is read at click time, so a later
     * setVideoListener still takes effect.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListener != null) {
                    videoListener.a(view);
                }
            }
        };
    }

    /**
     * 设置静音模式
     *
     * @param mute 是否静音
     */
    public void setMuted(boolean mute) {
        videoView.setMute(mute);
        // The button is selected while sound is on, the inverse of mute.
        muteButton.setSelected(!mute);
    }

    public void setVideoListener(InterstitialVideoView.d_2 videoListener) {
        this.videoListener = videoListener;
    }

    public final void handleSkipMode() {
        // If getSkipMode returns 0 for a non-template ad, the video is hidden at once, as the
        // close button does. Any other mode, or a template ad, ends it through finishVideoAd.
        if (BaseAdInfo.getSkipMode(adInfo, 5) == 0 && !AdTypeChecker.isTemplateAd(adInfo)) {
            if (videoView != null) {
                videoView.k();
                videoView.setVisibility(View.GONE);
            }
            if (videoListener != null) {
                videoListener.a();
            }
        } else {
            finishVideoAd();
        }
    }

    public final boolean shouldShowSkipButton() {
        // Template ads and a null adInfo never get a skip button.
        if (AdTypeChecker.isTemplateAd(adInfo)) {
            return false;
        }
        if (adInfo != null) {
            // The last argument becomes true once more than 5000 ms have played: position 6000
            // passes true, position 4000 passes false.
            return adInfo.isShowSkipButton(playPosition, videoDuration, 5, playPosition > 5 * 1000);
        }
        return false;
    }

    @Override
    public void onVideoStart() {
        playPosition = 0;
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void onVideoResume() {
        if (videoListener != null) {
            videoListener.onVideoResume();
        }
    }

    @Override
    public void onVideoPause() {
        if (videoListener != null) {
            videoListener.onVideoPause();
        }

    }

    @Override
    public void a(int playPosition, int videoDuration) {
        // For template ads the progress is ignored, so the stored position and duration do not
        // change.
        if (AdTypeChecker.isTemplateAd(adInfo)) {
            return;
        }
        this.playPosition = playPosition;
        this.videoDuration = videoDuration;
        // Remaining seconds, rounded and never negative. Duration 15000 with position 4300 gives
        // 10.7, shown as 11; a position past the duration shows 0.
        double roundedDuration = Math.max(videoDuration - playPosition, 0) / 1000.0;
        double finalRoundedDuration = Math.round(roundedDuration);
        long numberToFormat = Math.round(finalRoundedDuration);
        String formattedDuration = String.valueOf(numberToFormat);

        // When skipping is allowed, a suffix string is appended to the number.
        if (shouldShowSkipButton()) {
            formattedDuration += XorCipher.decodeXor(new byte[]{}, 0xE6);
        }

        countdownView.setText(formattedDuration);
    }

    @Override
    public void onVideoEnd() {
        // Playback end takes the same branch as a skip tap but reports no SKIP.
        handleSkipMode();

    }

    @Override
    public void b() {
        finishVideoAd();
    }

    /**
     * Forwards onVideoEnd and releases the video. If rewardAutoSkip() holds, it then calls the
     * listener's a(View) with null.
     */
    public final void finishVideoAd() {
        if (videoListener != null) {
            videoListener.onVideoEnd();
        }
        releaseVideo();
        if (adInfo.rewardAutoSkip()) {
            if (null != videoListener) {
                videoListener.a(null);
            }
        }

    }

    public final void releaseVideo() {
        // Skipped for template ads and when there is no video view.
        if (null != videoView && !AdTypeChecker.isTemplateAd(adInfo)) {
            videoView.k();
            videoView.p();
        }
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
        // Null-checked, so a call before bindViews does nothing.
        if (muteButton != null) {
            muteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Goes through setMuted so the button state stays in step with the video.
     */
    @Override
    public void b(boolean mute) {
        //设置是否静音
        setMuted(mute);
    }
}
