/*
 * Holds steps shared by the login tests: startGame makes a current activity with no stored login,
 * idle drains the main looper, and the rest find and press parts of the picker. labels and click
 * walk the children of gsdk_login_container and treat a LinearLayout with exactly two children as
 * a platform button, reading its label from the second child. click and close idle afterwards, so
 * the effects of a tap are visible to the next assertion.
 */
package com.games.gp.sdks.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.utils.GlobalHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the login tests: the game activity, the picker and its buttons. */
final class LoginSteps {
    private LoginSteps() {
    }

    /** A current game activity with no stored account. */
    static Activity startGame() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Set as the current activity first, then its stored login is cleared, so a following show
        // opens the picker.
        GlobalHelper.setCurrentActivity(act);
        LoginHelper.quitLogin(act);
        return act;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The picker on screen (the latest dialog). */
    static LLoginDialog picker() {
        Dialog d = ShadowDialog.getLatestDialog();
        // When something else is on top, such as the stored-account alert, the failure message
        // names that dialog.
        assertTrue("picker expected, got " + d, d instanceof LLoginDialog);
        return (LLoginDialog) d;
    }

    static List<String> labels(Dialog d) {
        List<String> ret = new ArrayList<>();
        ViewGroup c = (LinearLayout) d.findViewById(R.id.gsdk_login_container);
        for (int i = 0; i < c.getChildCount(); i++) {
            View b = c.getChildAt(i);
            // Views that are not two-child LinearLayouts are skipped, so they never appear as
            // labels or get clicked.
            if (b instanceof LinearLayout && ((LinearLayout) b).getChildCount() == 2) {
                ret.add(((TextView) ((LinearLayout) b).getChildAt(1)).getText().toString());
            }
        }
        return ret;
    }

    static void click(Dialog d, String label) {
        ViewGroup c = (LinearLayout) d.findViewById(R.id.gsdk_login_container);
        for (int i = 0; i < c.getChildCount(); i++) {
            View b = c.getChildAt(i);
            if (b instanceof LinearLayout && ((LinearLayout) b).getChildCount() == 2
                    && label.equals(((TextView) ((LinearLayout) b).getChildAt(1)).getText().toString())) {
                b.performClick();
                idle();
                return;
            }
        }
        // Lists the labels that were found, which shows at once whether the button is missing or
        // labelled differently.
        throw new AssertionError("no button " + label + " in " + labels(d));
    }

    static void close(Dialog d) {
        d.findViewById(R.id.gsdk_login_close).performClick();
        idle();
    }
}
