/*
 * Tests openWebUrlDialog. It shows a dialog whose WebView loads the URL with the parameters
 * appended in insertion order and form-encoded, and clicking its button sends "close" to
 * Obj.OnClose once the main looper has run. Recorder.begin and end give each test a recording
 * back-end, and find locates views in the dialog's tree.
 */
package com.games.gp.sdks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.Recorder;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = Recorder.begin();
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void webDialogLoadsPageAndReportsClose() {
        // A LinkedHashMap keeps insertion order, so the expected query string is fixed.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account_type", "1");
        params.put("data", "a b&c");
        UIHelper.openWebUrlDialog("https://gameh5.example/?m=Home", params, new Bundle(), true, "Obj", "OnClose");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The URL already has "?", so the parameters are joined with "&"; "a b&c" becomes
        // "a+b%26c", with the space encoded as + and & as %26.
        assertEquals("https://gameh5.example/?m=Home&account_type=1&data=a+b%26c",
                shadowOf(find(root, WebView.class)).getLastLoadedUrl());
        // A zero wait checks that nothing was sent before the click.
        assertNull(UnityPlayer.waitFor("Obj", "OnClose", 0));

        find(root, Button.class).performClick();
        // The close message is posted to the main thread, so the looper is idled before reading
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("close", UnityPlayer.waitFor("Obj", "OnClose", 0));
    }

    /**
     * Depth-first in child-index order, testing the root first; returns the first view of the
     * type, or null when the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
