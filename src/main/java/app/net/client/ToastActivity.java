package app.net.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.ex.qqdzz.mi.R;

// Base of the registration forms: a toast for each message, the hints that the forms post after a pause,
// the dialog shown while a request runs.
public class ToastActivity extends Activity {
    public Handler handler;
    public ProgressDialog progressDialog;
    // The ID number's check result; empty while nothing is wrong.
    public String message = "";

    public Runnable messageTaskA = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.register_account_hint));
        }
    };

    public Runnable messageTaskB = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.register_confirm_hint));
        }
    };

    public Runnable messageTaskC = new Runnable() {
        @Override
        public void run() {
            showToast(message);
        }
    };

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // The account that registered last.
    public static class Singleton {
        private static final Singleton instance = new Singleton();
        public String account;

        public static Singleton getInstance2(String account) {
            instance.account = account;
            return instance;
        }
    }
}
