/*
 * Collects a phone number, a password with its confirmation and a code, checks them while the user
 * types and again on submit, then sends them through ApiClient.register. onCreate inflates the
 * layout, binds the views and creates the Handler, and only then calls bindListeners, because
 * every watcher and callback posts to that handler. The code field's watcher stores the
 * IdCardValidator result in message, and attemptRegister reads that stored value instead of
 * validating again. A successful response shows a toast, then closes the screen one second later.
 */
package com.account;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.net.client.ApiClient;
import app.net.client.IdCardValidator;
import app.net.client.ToastActivity;

public class RegisterActivity extends ToastActivity {
    /**
     * Built once per instance by XorCipher.decodeXor with key 172, and used as the log tag in the
     * phone watcher.
     */
    public String TAG = XorCipher.decodeXor(new byte[] {
        } , 172);
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public EditText codeInput;
    public ImageView backButton;
    public ImageView submitButton;

    /**
     * Must run after onCreate has assigned every view and the handler, since each listener
     * dereferences them and null fields would throw NullPointerException.
     */
    public final void bindListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Logs the trimmed phone text after a decoded prefix on every edit.
                Log.i(TAG, StringDecryptor.decrypt2(new byte[] {
                    } , 83) + s.toString().trim());

                // Show a delayed hint unless the input is acceptable
                handler.removeCallbacks(messageTaskA);
                // The pending task was just removed, so only the latest edit can schedule it, and
                // each keystroke restarts the 3000 ms wait.
                if (!s.toString().trim().contains(StringDecryptor.decrypt2(new byte[] {
                    } , 225))) {
                    handler.postDelayed(messageTaskA, 3000L);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(messageTaskB);
                // Neither side is trimmed here, unlike in attemptRegister, so a confirmation of
                // "abc " against "abc" schedules the hint even though submit would accept the
                // pair.
                if (!passwordInput.getText().toString()
                        .equals(s.toString())) {
                    handler.postDelayed(messageTaskB, 3000L);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(messageTaskC);
                // The result stays in message after this edit and is what attemptRegister later
                // checks and may show as a toast.
                message = IdCardValidator.validateIdNumber(s.toString().trim());
                // The string decoded here uses key 73, while attemptRegister compares against one
                // decoded with key 95.
                if (!message
                        .equals(StringDecryptor.decrypt2(new byte[] {
                            } , 73))) {
                    handler.postDelayed(messageTaskC, 3000L);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 300 ms fade from transparent to opaque is started, but finish is called at
                // once without waiting for it.
                ObjectAnimator.ofFloat(v, View.ALPHA, new float[] {
                    0.0F, 1.0F}).setDuration(300L).start();
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(v, View.ALPHA, new float[] {
                    0.0F, 1.0F}).setDuration(300L).start();
                attemptRegister();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty phone,
     * password, confirmation or code, then the phone substring, then a password mismatch, then the
     * stored validator message. Only input that passes every check reaches the progress dialog and
     * the network call.
     */
    public final void attemptRegister() {
        String phone = phoneInput.getText().toString().trim();
        if (phone.length() == 0) {
            showToast(StringDecryptor.decrypt2(new byte[] {
                } , 151));
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showToast(XorCipher.decodeXor(new byte[] {
                } , 87));
            return;
        }
        String confirm = confirmPasswordInput.getText().toString().trim();
        if (confirm.length() == 0) {
            showToast(XorCipher.decodeXor(new byte[] {
                } , 154));
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (code.length() == 0) {
            showToast(StringDecryptor.decrypt2(new byte[] {
                } , 1));
            return;
        }
        // The substring test runs only after all four fields are known to be non-empty.
        if (!phone.contains(XorCipher.decodeXor(new byte[] {
            } , 9))) {
            showToast(XorCipher.decodeXor(new byte[] {
                } , 111));
            return;
        }
        if (!password.equals(confirm)) {
            showToast(StringDecryptor.decrypt2(new byte[] {
                } , 203));
            return;
        }
        if (!message
                .equals(StringDecryptor.decrypt2(new byte[] {
                    } , 95))) {
            showToast(message);
            return;
        }
        // The dialog is kept in progressDialog so the callback can dismiss it.
        progressDialog = ProgressDialog.show(this, "", 
                StringDecryptor.decrypt2(new byte[] {
                    } , 92));
        ApiClient.getInstance().register(phone, password, code, 
                new ApiClient.ScoreCallback() {
                    @Override
                    public void onResult(final int code , 
                            final String msg , int score) {
                        // Reposts to the handler, which onCreate built on the main thread, so the
                        // dialog and toasts are touched only from that thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // A result code of 0 counts as success, and score is not used.
                                if (code == 0) {
                                    showToast(StringDecryptor.decrypt2(new byte[] {
                                        } , 64));
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 1000 ms after the success toast, passing the
                                            // phone number to ToastActivity.Singleton.getInstance2
                                            // before closing.
                                            ToastActivity.Singleton.getInstance2(
                                                phone);
                                            finish();
                                        }
                                    }, 1000L);
                                 } else {
                                    // On failure the server's msg is appended to a decoded prefix.
                                    showToast(StringDecryptor.decrypt2(new byte[] {
                                        } , 221) + msg);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwg);

        backButton = findViewById(R.id.wue);
         phoneInput = findViewById(R.id.zs2);
         passwordInput = findViewById(R.id.wzy);
         confirmPasswordInput = findViewById(R.id.twb);
         codeInput = findViewById(R.id.zvw);
         submitButton = (ImageView)
                 findViewById(R.id.tv_realname_login);
         // Created before bindListeners, because the listeners it installs use this handler.
         handler = new Handler();
         bindListeners();
    }
}
