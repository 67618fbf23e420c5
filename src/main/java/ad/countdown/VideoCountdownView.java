/*
 * Shows a video ad's remaining seconds and a mute toggle, and listens to the events of the player
 * object it is given. bindView inflates the layout once, finds the countdown text and mute button,
 * and registers this object as the button's click listener and as the player's video listener.
 * a(int, int) stores position and duration and rewrites the countdown text, while onVideoStart and
 * onVideoEnd set the videoEnded flag that isSkipEnabled reads.
 */
package ad.countdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.a.a.a.n.a;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.support.AdViewBinder;
import ad.support.IdResolver;

import app.crypto.StringDecryptor;

public class VideoCountdownView implements View.OnClickListener, a.i11Ii11_2 {

  public Context context;
  public a videoPlayer;

  public VideoCountdownView(Context context, a videoPlayer) {
    this.context = context;
    this.videoPlayer = videoPlayer;
  }

  public TextView countdownText;
  public ImageView muteButton;
  public long position;
  public long duration;
  public View adView;
  public boolean videoEnded;

  /**
   * Passes the mute state to the player and marks the button selected when sound is on; muteButton
   * must already be bound by bindView, or this throws.
   */
  public void applyMute(boolean mute) {
    videoPlayer.setMute(mute);
    muteButton.setSelected(!mute);
  }


  /**
   * Does nothing until bindView has created countdownText, so a listener set before binding is not
   * kept.
   */
  public void setClickListener(View.OnClickListener clickListener) {
    if (countdownText != null) {
      countdownText.setOnClickListener(clickListener);
    }
  }

  @Override
  public void a() {
  }

  @Override
  public void a(int currentPosition, int totalDuration) {
    position = currentPosition;
    duration = totalDuration;
    // Remaining milliseconds, clamped to zero once the position passes the duration; for example
    // 15000 total minus 3400 played leaves 11600 ms, which rounds to 12 seconds.
    int sec = Math.max(totalDuration - currentPosition, 0);
    double textValue = (double) Math.round(sec / 1000.0);
    long second = Math.round(textValue);
    String text = String.valueOf(second) + StringDecryptor.decrypt2(new byte[]{}, 181);
    // A suffix is added only when the ad info reports the skip button as visible at the stored
    // position and duration.
    if (isSkipButtonShown()) {
      text = text + StringDecryptor.decrypt2(new byte[]{}, 149);
    }
    countdownText.setText(text);
  }

  @Override
  public void b() {
  }

  @Override
  public void b(boolean mute) {
    applyMute(mute);
  }

  @Override
  public void d() {

  }

  @Override
  public void e() {
    // 不显示静音按钮
    if (muteButton != null) {
      muteButton.setVisibility(View.GONE);
    }
  }


  /**
   * The adView null check makes later calls no-ops, so views and listeners are bound only once.
   */
  public void bindView(ViewGroup container) {
    if (adView == null) {
      adView = AdViewBinder.inflate(context, IdResolver.getLayoutId(StringDecryptor.decrypt2(new byte[]{}, 215)), container);
      countdownText =
          (TextView) AdViewBinder.findClickableView(adView, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 182)), ClickAreaType.TYPE_COUNTDOWN);
      muteButton = (ImageView) AdViewBinder.findView(adView, IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 254)));
      muteButton.setOnClickListener(this);
      videoPlayer.setOnVideoAdListener(this);
    }
  }

  /**
   * Skipping opens once the video has ended or 30000 ms have played: a position of 29999 gives
   * false and 30000 gives true.
   */
  public boolean isSkipEnabled() {
    return videoEnded || position >= 30 * 1000;
  }

  public boolean isSkipButtonShown() {
    if (videoPlayer == null) {
      return false;
    }
    BaseAdInfo baseAdInfo = videoPlayer.getAdInfo();
    if (baseAdInfo == null) {
      return false;
    } else {
      return baseAdInfo.isShowSkipButton(position, duration, 30, 30, false);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == IdResolver.getViewId(StringDecryptor.decrypt2(new byte[]{}, 95))) {
      applyMute(!videoPlayer.f);
    }
  }

  @Override
  public void onVideoStart() {
    videoEnded = false;
  }

  @Override
  public void onVideoEnd() {
    videoEnded = true;
  }

  @Override
  public void onVideoPause() {
  }

  @Override
  public void onVideoResume() {

  }
}
