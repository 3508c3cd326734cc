/*
 * Tests PermissionAPI requests for a permission type. The Unity answer is held back until the
 * activity's permission-result event comes through GEventsDispatcher. It is given at once when the
 * type is unknown or the permission is already granted. getPermissionStatus is read before, during
 * and after a request to show how it changes, and Recorder.begin and Recorder.end set up and tear
 * down the backend for each test.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.example.backend.GameBackend;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.user.Recorder;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionAPITest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = Recorder.begin();
    }

    @After
    public void tearDown() {
        Recorder.end(backend);
    }

    @Test
    public void cameraAnsweredAfterResult() throws Exception {
        // Type 2 maps to the camera permission, as the requested permission below shows; its
        // status reads 2 before any request.
        assertEquals(2, PermissionAPI.getPermissionStatus(2));
        PermissionAPI.reqPermission(2, "Obj", "OnPerm");
        Activity act = GlobalHelper.getmCurrentActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // No answer yet, because the reply waits for the result event; the status reads 3
        // meanwhile.
        assertNull(UnityPlayer.waitFor("Obj", "OnPerm", 0));
        assertEquals(3, PermissionAPI.getPermissionStatus(2));

        // The grant is made before the event is dispatched, and afterwards the status reads 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Mimics the game activity's event, using the same request code and a grant result of 0
        // for CAMERA.
        JSONObject result = new JSONObject().put("name", "onRequestPermissionsResult")
                .put("requestCode", asked.requestCode)
                .put("datas", new JSONObject().put(Manifest.permission.CAMERA, 0));
        GEventsDispatcher.dispatherEvent("GGameActivity_EVENT", result);
        assertEquals("1", UnityPlayer.waitFor("Obj", "OnPerm", 1000));
        assertEquals(1, PermissionAPI.getPermissionStatus(2));
    }

    @Test
    public void unknownTypeAndGrantedAnswerAtOnce() {
        PermissionAPI.reqPermission(3, "Obj", "OnUnknown");
        // Type 3 is answered "0" at once, with no request.
        assertEquals("0", UnityPlayer.waitFor("Obj", "OnUnknown", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once CAMERA is granted, type 2 answers "1" without asking.
        PermissionAPI.reqPermission(2, "Obj", "OnGranted");
        assertEquals("1", UnityPlayer.waitFor("Obj", "OnGranted", 0));
    }
}
