/*
 * Opens the SDK's mail dialog over mails planted in the back-end and works it like a player,
 * finding buttons by their text in the dialog's view tree. open() clears Robolectric's dialog
 * record, asks UserManager for the dialog and idles the looper until it appears. The dialog's
 * close callback stores whether anything changed in closed. The checks after clicks use timeouts
 * and idleUntil, because their effects arrive later.
 */
package com.games.gp.sdks.user.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;
import com.games.gp.sdks.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailBizTest {
    private GameBackend backend;
    private final Recorder rec = new Recorder();
    private final UserManager user = UserManager.getInstance();
    /**
     * Holds the Boolean given to the close callback; null means the dialog has not been closed
     * yet. It is an array so the lambda can write to it.
     */
    private final Boolean[] closed = {null};

    @Before
    public void setUp() {
        backend = Recorder.begin();
        user.doInit(rec);
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void receiveGivesRewardAndCount() throws Exception {
        backend.addMail("m1", "Gift", "For you", "gold:100");
        backend.addMail("m2", "News", "Hello", "");
        final Dialog dialog = open();
        // Both planted mails start unread.
        assertEquals(2, user.getNeverReadMailNum());
        assertEquals("2", rec.next("onMailCountChanged", 0));
        assertNotNull(button(dialog, "Receive"));
        assertNotNull(button(dialog, "Delete"));

        // Receiving m1 deletes it on the back-end, hands its attachment to the game and drops the
        // unread count from 2 to 1.
        button(dialog, "Receive").performClick();
        assertEquals("m1", backend.next("server.example/mail/del", 5000).getString("mailIds"));
        assertEquals("gold:100", rec.next("giveUserReward", 5000));
        assertEquals("1", rec.next("onMailCountChanged", 5000));
        // Waits for the list to redraw. After that no Receive button is left, since m2 was planted
        // with an empty attachment.
        Recorder.idleUntil(() -> button(dialog, "Receive") == null, 5000);
        assertNull(button(dialog, "Receive"));

        button(dialog, "Close").performClick();
        // idleUntil stops only on a value that is neither null nor FALSE, so here it waits for
        // TRUE.
        Recorder.idleUntil(() -> closed[0], 2000);
        assertEquals(Boolean.TRUE, closed[0]);
    }

    @Test
    public void closedUntouchedReportsNoChange() throws Exception {
        Dialog dialog = open();
        assertEquals(0, user.getNeverReadMailNum());
        assertNotNull(view(dialog.getWindow().getDecorView(), "No mail", TextView.class));
        button(dialog, "Close").performClick();
        // Tests != null instead, because a FALSE result alone never satisfies idleUntil and the
        // wait would run the full 2000 ms.
        Recorder.idleUntil(() -> closed[0] != null, 2000);
        assertEquals(Boolean.FALSE, closed[0]);
    }

    private Dialog open() throws Exception {
        // Clears the record so getLatestDialog cannot return a dialog from an earlier test.
        ShadowDialog.reset();
        user.showMailDialog(changed -> closed[0] = changed);
        Dialog d = Recorder.idleUntil(ShadowDialog::getLatestDialog, 5000);
        assertNotNull(d);
        return d;
    }

    private static Button button(Dialog d, String text) {
        return view(d.getWindow().getDecorView(), text, Button.class);
    }

    /**
     * Breadth-first search from v. It returns the first view of the given type whose whole text
     * equals text, or null if none matches. contentEquals compares against any CharSequence,
     * styled text included.
     */
    private static <T extends TextView> T view(View v, String text, Class<T> type) {
        List<View> todo = new ArrayList<>();
        todo.add(v);
        while (!todo.isEmpty()) {
            View x = todo.remove(0);
            if (type.isInstance(x) && text.contentEquals(((TextView) x).getText())) {
                return type.cast(x);
            }
            if (x instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) x).getChildCount(); i++) {
                    todo.add(((ViewGroup) x).getChildAt(i));
                }
            }
        }
        return null;
    }
}
