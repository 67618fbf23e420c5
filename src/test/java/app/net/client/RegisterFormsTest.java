/*
 * Drives two register screens, com.belralia.RegisterActivity and com.account.RegisterActivity, by
 * typing into their EditTexts by id and clicking their submit views. A refused form leaves
 * progressDialog null and the activity not finishing. An accepted one shows progressDialog, and
 * once the request completes the activity finishes with the dialog hidden.
 */
package app.net.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ex.qqdzz.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterFormsTest {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnyRequest() {
        com.belralia.RegisterActivity activity = Robolectric.buildActivity(com.belralia.RegisterActivity.class).setup().get();
        type(activity, R.id.zs2, "player1");
        type(activity, R.id.wzy, "secret");
        // The confirmation differs only in case, "secreT" against "secret", so the passwords are
        // compared case-sensitively.
        type(activity, R.id.twb, "secreT");
        type(activity, R.id.orx, "1234");
        type(activity, R.id.zvw, "110101199001011234");
        activity.agreeCheckBox.setChecked(true);

        activity.findViewById(R.id.tv_realname_register).performClick();

        // progressDialog stays null, so the mismatch is caught before any request starts.
        assertNull(activity.progressDialog);
        assertFalse(activity.isFinishing());

        // Without the agreement ticked, accepting it in the dialog goes on to the same checks and keeps the form open.
        activity.agreeCheckBox.setChecked(false);
        activity.findViewById(R.id.tv_realname_register).performClick();
        // With the box unticked, the click shows an AlertDialog; its positive button ticks the
        // box, then the same checks refuse the mismatch again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.agreeCheckBox.isChecked());
        assertNull(activity.progressDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAcceptedRegistrationHandsOnTheAccountAndCloses() throws InterruptedException {
        com.account.RegisterActivity activity = Robolectric.buildActivity(com.account.RegisterActivity.class).setup().get();
        type(activity, R.id.zs2, "13800000000");
        type(activity, R.id.wzy, "secret");
        type(activity, R.id.twb, "secret");
        type(activity, R.id.zvw, "110101199001011234");

        // This screen submits through tv_realname_login, not the id the other screen uses.
        activity.findViewById(R.id.tv_realname_login).performClick();

        assertTrue(activity.progressDialog.isShowing());
        // Each round sleeps 10 ms so work on other threads can progress, then runs up to 500 ms of
        // main-looper posts; it gives up after 200 rounds, about two seconds of sleeping, and the
        // assertions report a timeout.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
    }
}
