package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.prirorel.ExitDialogActivity;
import com.sysarel.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void theNoticeShowsTheIntentsTextSetsItsFlagAndClosesOnATouchOutside() {
        // The extra's key is a hidden string, which is "" at run time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("", "Servers restart at noon");
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();

        assertEquals("Servers restart at noon", ((TextView) notice.findViewById(R.id.i3h)).getText().toString());
        assertTrue(PrefsUtils.getBoolean("", "", false));
        assertFalse(notice.isFinishing());
        notice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void theExitDialogIgnoresBackAndClosesOnItsButton() {
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();

        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.rb1).performClick();
        assertTrue(dialog.isFinishing());
    }
}
