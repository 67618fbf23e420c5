/*
 * Collects an account, password, password confirmation, code and ID-card number, checks them
 * locally in a fixed order, and submits them through ApiClient.register. onCreate binds the views
 * and creates the handler, then bindListeners attaches delayed text watchers, the two button
 * handlers and the agreement links. The ID-card watcher writes the shared message field, which
 * attemptRegister later reads as one of its checks. Both buttons first require the agreement box
 * to be checked, and otherwise show a dialog that can check it for the user. Every user-facing
 * text comes from StringDecryptor or XorCipher at the point where it is used.
 */
package com.belralia;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.net.client.ApiClient;
import app.net.client.IdCardValidator;
import app.net.client.ToastActivity;
import sdk.lifecycle.SdkManager;

public class RegisterActivity extends ToastActivity {
    
    public EditText accountInput;
    public EditText passwordInput;

    public EditText codeInput;

    public EditText confirmPasswordInput;

    public EditText idCardInput;

    public TextView agreementView;



    public ImageView backButton;

    public ImageView confirmButton;

    public CheckBox agreeCheckBox;

    /**
     * Log tag for the account watcher, read through getTag from inside the anonymous listener.
     */
    public String tag = StringDecryptor.decrypt2(new byte[]{}, 236);

    /**
     * Stops at the first failing check and shows one toast for it, so only one problem is reported
     * per tap. It checks the five trimmed fields for emptiness, then that the account contains a
     * fixed substring, that the passwords match, and that message equals a fixed string. Only
     * after all of these pass is the request sent.
     */
    public final void attemptRegister() {
        String account = accountInput.getText().toString().trim();
        if (account.length() == 0) {
            showToast(XorCipher.decodeXor(new byte[]{}, 8));
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showToast(XorCipher.decodeXor(new byte[]{}, 125));
            return;
        }
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (confirmPassword.length() == 0) {
            showToast(StringDecryptor.decrypt2(new byte[]{}, 11));
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            showToast(StringDecryptor.decrypt2(new byte[]{}, 251));
            return;
        }
        String idCard = idCardInput.getText().toString().trim();

        if (idCard.length() == 0) {
            showToast(StringDecryptor.decrypt2(new byte[]{}, 106));
            return;
        }
        // Same substring test the account watcher uses to decide whether to schedule messageTaskA.
        if (!account.contains(XorCipher.decodeXor(new byte[]{}, 85))) {
            showToast(StringDecryptor.decrypt2(new byte[]{}, 193));
            return;
        }

        // Compares the trimmed texts, so trailing spaces in either field do not cause a mismatch
        // here.
        if (!password.equals(confirmPassword)) {
            showToast(StringDecryptor.decrypt2(new byte[]{}, 94));
            return;
        }
        // message holds the ID-card validator result last stored by the watcher in bindListeners,
        // and any value other than the fixed string is shown to the user as the reason.
        if (!message.equals(StringDecryptor.decrypt2(new byte[]{}, 135))) {
            showToast(message);
            return;
        }
        // Kept in progressDialog so the asynchronous callback can dismiss it.
        progressDialog = ProgressDialog.show(RegisterActivity.this, "", XorCipher.decodeXor(new byte[]{}, 70));
        // Inside onResult the parameters code and message shadow the local code and the message
        // field, so they refer to the server's reply.
        ApiClient.getInstance().register(account, password, code, idCard, new ApiClient.ScoreCallback() {
            @Override
            public void onResult(int code, String message, int score) {
                progressDialog.dismiss();
                // The result is reported 1000 ms after the progress dialog is dismissed, through
                // the handler created in onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A code of 0 counts as success; the screen then closes after another 1000
                        // ms, about 2 s after the reply arrives.
                        if (code == 0) {
                            showToast(StringDecryptor.decrypt2(new byte[]{}, 96));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the registered account to
                                    // ToastActivity.Singleton.getInstance2 just before closing.
                                    ToastActivity.Singleton.getInstance2(account);
                                    finish();
                                }
                            }, 1000);

                        } else {
                            // Appends the server's message parameter, not the field, to a fixed
                            // prefix.
                            showToast(StringDecryptor.decrypt2(new byte[]{}, 223) +message);
                        }

                    }
                }, 1000);


            }
        }
        );


    }

    /**
     * Makes two fixed character ranges of the agreement text clickable: [6, 10) opens the user
     * agreement and [11, 15) opens the privacy policy. The offsets index the text currently in
     * agreementView, so they must match that text, and a text shorter than 15 characters makes
     * setSpan throw IndexOutOfBoundsException.
     */
    public final void setAgreementLinks() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementView.getText().toString());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkManager.getInstance().showUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the link is drawn red without
                // the default underline.
                ds.setColor(Color.RED);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkManager.getInstance().showPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };
        //文本中点击部分的起始位置
        int startPosition1 = 6;
        //文本中点击部分的结束位置
        int endPosition1 = 10;
        //文本中点击部分的起始位置
        int startPosition2 = 11;
        //文本中点击部分的结束位置
        int endPosition2 = 15;
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end joins the span, while text
        // inserted at its start does not.
        spannableStringBuilder.setSpan(clickableSpan1, startPosition1, endPosition1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, startPosition2, endPosition2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would never receive
        // clicks.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(spannableStringBuilder);
    }


    /**
     * All three watchers use the same delay: remove the pending task, then post it again 3000 ms
     * later only if the new text still fails its test. A hint therefore appears only after 3 s
     * without typing, and an edit that passes the test cancels it.
     */
    public final void bindListeners() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs every edit of the account text under tag.
                Log.i(getTag(RegisterActivity.this), StringDecryptor.decrypt2(new byte[]{}, 217) + s.toString().trim());
                handler.removeCallbacks(messageTaskA);
                // For example, typing text that lacks the substring schedules messageTaskA, and
                // typing the substring before 3 s have passed cancels it.
                if (!s.toString().trim().contains(XorCipher.decodeXor(new byte[]{}, 93))) {
                    handler.postDelayed(messageTaskA, 3000);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(messageTaskB);
                // Compares the raw, untrimmed texts of the password field and this field.
                if (!getPasswordInput(RegisterActivity.this).getText().toString().equals(s.toString())) {
                    handler.postDelayed(messageTaskB, 3000);
                }
            }
        });

        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(messageTaskC);
                // The result is stored in the field so that attemptRegister can refuse submission
                // and show it.
                message = IdCardValidator.validateIdNumber(s.toString().trim());
                if (!message.equals(StringDecryptor.decrypt2(new byte[]{}, 101))) {
                    handler.postDelayed(messageTaskC, 3000);
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the tapped button in from transparent over 300 ms as feedback; the
                // animation runs alongside the dialog or the finish.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                // With the box unchecked, a dialog that cannot be cancelled offers two choices:
                // the neutral button only closes the dialog, and the positive button checks the
                // box and leaves the screen.
                if (!getAgreeCheckBox(RegisterActivity.this).isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setTitle(StringDecryptor.decrypt2(new byte[]{}, 62)).setMessage(XorCipher.decodeXor(new byte[]{}, 153))
                            .setCancelable(false)
                            .setNeutralButton(XorCipher.decodeXor(new byte[]{}, 133), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(StringDecryptor.decrypt2(new byte[]{}, 130), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getAgreeCheckBox(RegisterActivity.this).setChecked(true);
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    finish();
                }

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                // Same gate as the back button, but the positive button checks the box and then
                // starts registration.
                if (!getAgreeCheckBox(RegisterActivity.this).isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setTitle(XorCipher.decodeXor(new byte[]{}, 22)).setMessage(XorCipher.decodeXor(new byte[]{}, 187))
                            .setCancelable(false)
                            .setNeutralButton(StringDecryptor.decrypt2(new byte[]{}, 106), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton(StringDecryptor.decrypt2(new byte[]{}, 189), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getAgreeCheckBox(RegisterActivity.this).setChecked(true);
                            dialogInterface.dismiss();
                            triggerRegister(RegisterActivity.this);
                        }
                    });
                    builder.create().show();
                } else {
                    triggerRegister(RegisterActivity.this);
                }
            }
        });
        // The links are applied once, when the listeners are bound.
        setAgreementLinks();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adl);

        backButton = findViewById(R.id.wue);

        accountInput = findViewById(R.id.zs2);

        passwordInput = findViewById(R.id.wzy);

        confirmPasswordInput = findViewById(R.id.twb);

        codeInput = findViewById(R.id.orx);

        idCardInput = findViewById(R.id.zvw);

        confirmButton = findViewById(R.id.tv_realname_register);

        agreementView = findViewById(R.id.tv_agreement);

        agreeCheckBox = findViewById(R.id.o7m);

        // Must exist before bindListeners, since the watchers and attemptRegister post their
        // delayed work to it.
        handler = new Handler();

        bindListeners();
    }

    /**
     * These static accessors are how the anonymous listeners above reach the activity's fields and
     * methods.
     */
    public static String getTag(RegisterActivity registerActivity) {
        return registerActivity.tag;
    }

    public static void triggerRegister(RegisterActivity registerActivity) {
        registerActivity.attemptRegister();
    }

    public static CheckBox getAgreeCheckBox(RegisterActivity registerActivity) {
        return registerActivity.agreeCheckBox;
    }

    public static EditText getPasswordInput(RegisterActivity registerActivity) {
        return registerActivity.passwordInput;
    }
}
