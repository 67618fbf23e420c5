/*
 * Shows a consent screen whose text carries tappable links to privacy, user and (when a service
 * URL is configured) service pages, and records the user's choice. Buttons tagged 1 (close), 2
 * (agree) and 3 (negative) route through onClick, where the agreement flag from UpdateConfig
 * decides whether to refuse at once or first show a confirmation dialog built by createMyDialog.
 * Agree and refuse both go to the PermissionChecker singleton and its optional taskInfo callback
 * before the activity finishes. The root view is hidden while the confirmation dialog is up and
 * shown again when the user returns from it. companyIndex, read from the launching intent, is
 * passed to every page opener.
 */
package com.valvatec.agreement;

import app.ui.base.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ex.qqdzz.mi.R;

import app.util.Logs;
import app.util.DeviceUtils;
import app.ads.config.AdConfig;
import app.account.auth.session.UpdateConfig;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import sdk.privacy.PermissionChecker;
import sdk.privacy.widget.CustomDialog;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds AdConfig.showDebugInfo() after onCreate; values 1 to 3 pick the age-tip image, and the
     * same value is passed to getAgeTipsUrl when that image is tapped. onClick and onCreate each
     * declare a local named flag, which shadows this field in those scopes.
     */
    public int flag = 0;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private ImageView ageAppropriateTips;
    private View rootView = null;
    /**
     * Assigned in showCancelDialog; its button listeners read this field rather than a local, so
     * they act on the most recently created dialog.
     */
    private Dialog cancelDialog;

    private final String TAG = StringDecryptor.decrypt2(new byte[]{}, 11);
    public int companyIndex = 0;

    /**
     * Refusal path: marks refusal on PermissionChecker, calls taskInfo.onRefuse only when a
     * callback is set, then ends the activity.
     */
    private void closeDialog() {
        PermissionChecker.getInstance(this).refuse();
        if (PermissionChecker.getInstance(this).taskInfo != null) {
            PermissionChecker.getInstance(this).taskInfo.onRefuse();
        }
        finish();
    }

    /**
     * Builds the confirmation dialog with its link text in the compact layout (type 1) and wires
     * the three listeners; a null listener leaves that button with no handler.
     */
    private Dialog createMyDialog(
            Context ctx, String title, String positiveStr, String negativeStr,
            View.OnClickListener positiveListen, View.OnClickListener negativeListen, View.OnClickListener clsListen) {

        Dialog dialog = new CustomDialog(ctx, 330F, -2f, R.layout.bfc, R.style.luf);

        dialog.setContentView(R.layout.bfc);
        TextView contentView = dialog.findViewById(R.id.mnl);//内容
        Button btnPositive = dialog.findViewById(R.id.btn_positive);
        Button btnNegative = dialog.findViewById(R.id.btn_negative);
        AppCompatImageView btnClose = dialog.findViewById(R.id.qyg);//关闭

        // Without LinkMovementMethod the ClickableSpans would render but never receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableStringBuilder = createSpannableString(1);
        contentView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        btnPositive.setText(positiveStr);
        btnNegative.setText(negativeStr);

        if (positiveListen != null)
            btnPositive.setOnClickListener(positiveListen);
        if (negativeListen != null)
            btnNegative.setOnClickListener(negativeListen);
        if (clsListen != null)
            btnClose.setOnClickListener(clsListen);
        return dialog;
    }


    /**
     * Picks the two-link or three-link text resource by whether the service URL is empty, then
     * spans fixed character ranges that must match that text. For type 0, privacy covers offsets 7
     * to 12 (end 13 exclusive), user 14 to 19 and service 21 to 28; an end past the text length
     * makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableStringBuilder createSpannableString(int type) {

        String serviceUrl = AdConfig.getInstance().getServiceUrl();

        String privacyString = TextUtils.isEmpty(serviceUrl) ? getResources().getString(R.string.qju) : getResources().getString(R.string.v5a);
        int privacyStart = 7;
        int privacyCount = 6;
        int userStart = 14;
        int userCount = 6;

        int serviceStart = 21;
        int serviceCount = 8;

        // Only type 1 switches to the compact offsets: privacy 2 to 5, user 7 to 10, service 12 to
        // 17. Any other type keeps the type 0 values.
        if (type == 1) {
            privacyString = TextUtils.isEmpty(serviceUrl) ? getResources().getString(R.string.y05) : getResources().getString(R.string.uxq);
            privacyStart = 2;
            privacyCount = 4;
            userStart = 7;
            userCount = 4;

            serviceStart = 12;
            serviceCount = 6;
        }

        SpannableStringBuilder spannRegist = new SpannableStringBuilder();
        spannRegist.append(privacyString);

        //设置协议字体颜色
        if(TextUtils.isEmpty(serviceUrl)) {
            // With no service URL only two ranges are coloured, because the chosen text has no
            // third link.
            spannRegist.setSpan(new ForegroundColorSpan(parseColor(XorCipher.decodeXor(new byte[]{}, 40))), privacyStart, privacyStart + privacyCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannRegist.setSpan(new ForegroundColorSpan(parseColor(XorCipher.decodeXor(new byte[]{}, 224))), userStart, userStart + userCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannRegist.setSpan(new ForegroundColorSpan(parseColor(XorCipher.decodeXor(new byte[]{}, 34))), privacyStart, privacyStart + privacyCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannRegist.setSpan(new ForegroundColorSpan(parseColor(XorCipher.decodeXor(new byte[]{}, 6))), userStart, userStart + userCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannRegist.setSpan(new ForegroundColorSpan(parseColor(StringDecryptor.decrypt2(new byte[]{}, 185))), serviceStart, serviceStart + serviceCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The privacy link reports its event before opening the host page for companyIndex;
        // updateDrawState sets the link colour and removes the underline on every redraw.
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 119));
                UpdateConfig.getInstance().openHostPage(AgreementActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(parseColor(StringDecryptor.decrypt2(new byte[]{}, 127)));
                ds.setUnderlineText(false);
            }
        };
        spannRegist.setSpan(privacy, privacyStart, privacyStart + privacyCount, 0);

        // The user link opens the base page first and reports afterwards, the reverse order of the
        // privacy link.
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UpdateConfig.getInstance().openBasePage(AgreementActivity.this, companyIndex);
                sdk.lifecycle.StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 221));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(parseColor(XorCipher.decodeXor(new byte[]{}, 219)));
                ds.setUnderlineText(false);
            }
        };
        spannRegist.setSpan(user, userStart, userStart + userCount, 0);

        // The service link is added only when a URL exists, so the span set always matches the
        // chosen text variant.
        if(!TextUtils.isEmpty(serviceUrl)) {
            ClickableSpan serviceInfo = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UpdateConfig.getInstance().openServerPage(AgreementActivity.this, companyIndex);
                    sdk.lifecycle.StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 234));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(parseColor(XorCipher.decodeXor(new byte[]{}, 182)));
                    ds.setUnderlineText(false);
                }
            };
            spannRegist.setSpan(serviceInfo, serviceStart, serviceStart + serviceCount, 0);
        }
        return spannRegist;
    }

    // The link colours are hidden strings, empty at run time: an empty one falls back to plain link blue.
    private static int parseColor(String color) {
        return TextUtils.isEmpty(color) ? Color.BLUE : Color.parseColor(color);
    }

    /**
     * Uses the version code from UpdateConfig as the agreement mode. -1 maps to 6, so the default
     * shows the negative button, and both close and negative go through the confirmation dialog,
     * whose negative button then refuses.
     */
    private int getAgreementFlag() {
        int agreementFlag = UpdateConfig.getInstance().getVersionCode();

        if (agreementFlag == -1) {
            // default
            agreementFlag = 6;
        }
        return agreementFlag;
    }

    /**
     * Second-chance dialog. Positive agrees and finishes; negative refuses for modes 3 and 6 and
     * otherwise returns to the main screen; the close icon always returns.
     */
    private void showCancelDialog(int dialogType) {
        sdk.lifecycle.StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 36));

        cancelDialog = createMyDialog(
                this,
                "",
                getString(R.string.dn),
                getString(R.string.yt6),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 70));
                        cancelDialog.cancel();
                        PermissionChecker.getInstance(AgreementActivity.this).agree();

                        if (PermissionChecker.getInstance(AgreementActivity.this).taskInfo != null) {
                            PermissionChecker.getInstance(AgreementActivity.this).taskInfo.onAgree();
                        }
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdk.lifecycle.StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 121));
                        // dialogType is the mode read at click time. For example, close with mode
                        // 2 opens this dialog and negative returns to the screen, while mode 3
                        // refuses and finishes.
                        if (dialogType == 3 || dialogType == 6)
                            closeDialog();
                        else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 201));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
        // Non-cancelable, so back or an outside tap cannot dismiss it and leave rootView
        // invisible; only the three buttons close it.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // The main screen is hidden only after the dialog is shown; both return paths make it
        // visible again.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches on the Integer tags set in onCreate. Untagged views fall to the else branch,
     * which handles only the age-tip image.
     */
    @Override
    public void onClick(View v) {

        Object obj = v.getTag();
        if (obj != null && v.getTag() != null) {
            switch (((Integer) v.getTag()).intValue()) {
                // Close: modes 2, 3, 5 and 6 ask for confirmation; any other mode, including 1 and
                // 4, refuses immediately.
                case 1: {
                    sdk.lifecycle.StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 177));
                    int flag = getAgreementFlag();
                    if (flag == 2 || flag == 3 || flag == 5 || flag == 6)
                        showCancelDialog(flag);
                    else
                        closeDialog();
                    break;
                }
                // Agree takes the same path as the dialog's positive button: agree, optional
                // onAgree callback, finish.
                case 2: {
                    sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 245));
                    PermissionChecker.getInstance(AgreementActivity.this).agree();

                    if (PermissionChecker.getInstance(AgreementActivity.this).taskInfo != null) {
                        PermissionChecker.getInstance(AgreementActivity.this).taskInfo.onAgree();
                    }
                    finish();
                    break;
                }
                // Negative asks for confirmation only in modes 5 and 6. The button is visible only
                // for 4 to 6, so a tap in mode 4 refuses directly.
                case 3: {
                    sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 35));
                    int flag = getAgreementFlag();
                    if (flag == 5 || flag == 6)
                        showCancelDialog(flag);
                    else
                        closeDialog();
                    break;
                }

                default:
                    break;
            }
        } else {
            // An empty age-tip URL means the tap does nothing.
            if (v.getId() == R.id.h3v) {
                String serviceUrl = AdConfig.getInstance().getAgeTipsUrl(this,flag);
                if (!TextUtils.isEmpty(serviceUrl)) {
                    AdConfig.getInstance().openUrl(this, serviceUrl);
                }
            }
        }
    }

    /**
     * Requests orientation from AdConfig except on API 26 and 27 when the app targets 28 or
     * higher, where it only logs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this.getApplicationInfo().targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 186), XorCipher.decodeXor(new byte[]{}, 81));
        } else {
            this.setRequestedOrientation(AdConfig.getInstance().getScreenOrientation());
        }
        AdConfig.getInstance().prepareActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zta);
        rootView = findViewById(R.id.bzw);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height sized to content,
        // centred.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.CENTER);

        TextView oneView = findViewById(R.id.eee);
        TextView twoView = findViewById(R.id.vi_);
        TextView threeView = findViewById(R.id.o76);
        //第一步隐藏
        oneView.setVisibility(View.GONE);
        // All three channel lines start hidden; only the checks below reveal them.
        twoView.setVisibility(View.GONE);
        threeView.setVisibility(View.GONE);

        // With no channels only the second line is shown. Otherwise each channel name is tested
        // against three markers, and a line appears if any channel contains its marker, so several
        // lines can show at once.
        if (null == AdConfig.getInstance().getChannels() || AdConfig.getInstance().getChannels().length <= 0) {
            twoView.setVisibility(View.VISIBLE);
            twoView.setText(getResources().getString(R.string.iuz) + getResources().getString(R.string.u8q));
        } else {
            for (int i = 0; i < AdConfig.getInstance().getChannels().length; i++) {
                String channelName = AdConfig.getInstance().getChannels()[i];
                if (channelName.contains(XorCipher.decodeXor(new byte[]{}, 246))) {
                    twoView.setVisibility(View.VISIBLE);
                    twoView.setText(getResources().getString(R.string.iuz) + getResources().getString(R.string.u8q));
                }
                if (channelName.contains(XorCipher.decodeXor(new byte[]{}, 42))) {
                    oneView.setVisibility(View.VISIBLE);
                    oneView.setText(getResources().getString(R.string.jt6) + getResources().getString(R.string.pyb));
                }

                if (channelName.contains(StringDecryptor.decrypt2(new byte[]{}, 52))) {
                    threeView.setVisibility(View.VISIBLE);
                    threeView.setText(getResources().getString(R.string.q3u) + getResources().getString(R.string.rbs));
                }
            }
        }

        // Defaults to 0 when the intent carries no such extra.
        companyIndex = getIntent().getIntExtra(XorCipher.decodeXor(new byte[]{}, 195), 0);

        TextView content2 = findViewById(R.id.zjx);
        content2.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannRegist = createSpannableString(0);
        content2.setText(spannRegist, TextView.BufferType.SPANNABLE);
        // Tags 1, 3 and 2 are the values onClick switches on and must stay in step with it.
        closeBtn = findViewById(R.id.kf5);
        closeBtn.setTag(1);
        nagativeBtn = findViewById(R.id.q__);
        nagativeBtn.setTag(3);
        positiveBtn = findViewById(R.id.ru8);
        positiveBtn.setTag(2);
        ageAppropriateTips = findViewById(R.id.h3v);

        Logs.logInfo(
                StringDecryptor.decrypt2(new byte[]{}, 147),
                StringDecryptor.decrypt2(new byte[]{}, 189) + AdConfig.getInstance().showDebugInfo()
        );

        // Values other than 1 to 3 hide the age-tip image, so it cannot be clicked.
        flag = AdConfig.getInstance().showDebugInfo();

        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.uou));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.hf6));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.c67));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }

        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        // This local shadows the field, which keeps the age-tip value used later by onClick.
        int flag = getAgreementFlag();
        // The negative button appears only in modes 4 to 6; in other modes, close is the only way
        // to decline.
        if (flag == 4 || flag == 5 || flag == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }

        //激活沉浸式
        DeviceUtils.setImmersiveMode(this);
        sdk.lifecycle.StatsReporter.reportEvent(StringDecryptor.decrypt2(new byte[]{}, 47));
    }

    /**
     * Returning false leaves any touch not handled by a child view unconsumed by the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    /**
     * Back is consumed and ignored, so the screen can only be left through its buttons; other keys
     * keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
