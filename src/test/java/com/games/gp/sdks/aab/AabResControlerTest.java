/*
 * Tests asset-pack handling with a plain activity set as the current one. downloadAssets reports
 * progress to the Unity method set by init. getAssetsPath returns a JSON location of the unpacked
 * copy, or "" when none exists, and removeDownloadedAssets deletes that copy. reports() drains the
 * recorded messages after each step, so every assertion sees only that step's reports.
 */
package com.games.gp.sdks.aab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AabResControlerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // Sets the Unity object and method the reports go to, which reports() expects as the
        // prefix "Aab.onPack(".
        AabResControler.init("Aab", "onPack");
        // Cleared after init so the first reports() call starts empty.
        UnityPlayer.clear();
    }

    /** What Unity got since the last call, each as "pack code msg". */
    private static List<String> reports() throws Exception {
        List<String> out = new ArrayList<>();
        for (String m : UnityPlayer.messages()) {
            assertTrue(m, m.startsWith("Aab.onPack("));
            // Strips "Aab.onPack(" and the closing parenthesis, leaving the JSON argument.
            JSONObject o = new JSONObject(m.substring("Aab.onPack(".length(), m.length() - 1));
            // An empty msg leaves a trailing space, as in "basepack 4 ".
            out.add(o.getString("packName") + " " + o.getInt("code") + " " + o.getString("msg"));
        }
        UnityPlayer.clear();
        return out;
    }

    private long assetLength(String name) throws Exception {
        // Counts the asset's bytes one read at a time, to compare with the reported size.
        try (InputStream in = activity.getAssets().open(name)) {
            long n = 0;
            while (in.read() >= 0) n++;
            return n;
        }
    }

    @Test
    public void downloadInstallTimePackServesDemandCopy() throws Exception {
        AabResControler.downloadAssets("basepack");
        // A first download gives code 2 reports with progress 0, 0.5000, 0.7500 and 1, then a code
        // 4 report with an empty msg.
        assertEquals(Arrays.asList("basepack 2 0", "basepack 2 0.5000", "basepack 2 0.7500",
                "basepack 2 1", "basepack 4 "), reports());

        JSONObject path = new JSONObject(AabResControler.getAssetsPath("basepack", "basepack"));
        // The install-time pack "basepack" is served from a copy named basepack_demand under the
        // cache bundles folder, from offset 0 and as long as the asset.
        assertTrue(path.getString("path").endsWith("bundles/basepack_demand"));
        assertEquals(0, path.getLong("offset"));
        assertEquals(assetLength("basepack_demand"), path.getLong("size"));

        // a second download finds the copy and only reports completion
        AabResControler.downloadAssets("basepack");
        assertEquals(Arrays.asList("basepack 2 0", "basepack 2 0.5000", "basepack 4 "), reports());
    }

    @Test
    public void removeDownloadedAssetsForgetsPath() throws Exception {
        AabResControler.downloadAssets("basepack");
        // Cancelling after the download has finished leaves the copy in place, as the next assert
        // checks.
        AabResControler.cancelDownload("basepack");
        assertTrue(new File(activity.getCacheDir(), "bundles/basepack_demand").exists());
        AabResControler.removeDownloadedAssets("basepack");
        assertEquals("", AabResControler.getAssetsPath("basepack", "basepack"));
        assertTrue(!new File(activity.getCacheDir(), "bundles/basepack_demand").exists());
    }

    @Test
    public void onDemandPackKeepsItsNameAndMissingPackFails() throws Exception {
        AabResControler.downloadAssets("extrapack");
        // Only the fifth report, index 4, is checked; the path keeps the pack's own name, with no
        // _demand suffix.
        assertEquals("extrapack 4 ", reports().get(4));
        assertTrue(new JSONObject(AabResControler.getAssetsPath("extrapack", "extrapack"))
                .getString("path").endsWith("bundles/extrapack"));

        AabResControler.downloadAssets("nopack");
        // A pack that does not exist gets one progress report at 0, then code 5 with msg "test
        // error", and no path.
        assertEquals(Arrays.asList("nopack 2 0", "nopack 5 test error"), reports());
        assertEquals("", AabResControler.getAssetsPath("nopack", "nopack"));
    }
}
