/*
 * Exercises the VK login that RustoreLogin implements, from the picker through VKLoginActivity to
 * the game backend, and also exchangeSilentToken on its own. tapVk opens the picker, taps VK,
 * hands the VK exchanger to AuthLibBridge, builds the started VKLoginActivity and presses its
 * fast-login view. The login finishes asynchronously, so await polls while idling the looper until
 * the result, the VK user id and the finishing activity all show up. Tests that stop the backend
 * start it again, so tearDown always has one to stop.
 */
package com.games.gp.sdks.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.example.backend.GameBackend;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.login.plats.impl.RustoreLogin;
import com.games.gp.sdks.login.plats.impl.VKLoginActivity;
import com.games.gp.sdks.net.TestServer;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCredentials;
import com.vk.auth.internal.AuthLibBridge;
import com.vk.auth.main.SilentAuthSource;
import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.dto.common.id.UserId;
import com.vk.silentauth.SilentAuthInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.games.gp.sdks.login.LoginSteps.idle;
import static com.games.gp.sdks.login.LoginSteps.picker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's VK login, from the picker through the sign-in stand-in to the back-end. */
@RunWith(RobolectricTestRunner.class)
public class RustoreLoginTest {
    private GameBackend backend;
    private Application app;
    private LLoginDialog pickerDialog;
    /**
     * Synchronized because results may be added from another thread while await polls it from the
     * test thread.
     */
    private final List<LoginResultMsg> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        backend = GameBackend.start();
        app = RuntimeEnvironment.getApplication();
        LoginSteps.startGame();
        // Starts each test with no VK credentials, so any VK user id seen later comes from this
        // test.
        VK.setCredentials(Collections.emptyList());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Picker -> "VK" -> the sign-in activity RustoreLogin starts -> tap the VK widget. */
    private VKLoginActivity tapVk() {
        LoginAPI.show(results::add);
        idle();
        pickerDialog = picker();
        LoginSteps.click(pickerDialog, "VK");
        // SuperappKit.init runs once per process: hand this test's exchanger to the library
        AuthLibBridge.INSTANCE.init(app, AuthLibBridge.INSTANCE.getSignUpModel(), AuthLibBridge.INSTANCE.getUiInfo(),
                (VkSilentTokenExchanger) LoginManager.getImpl(LoginPlat.VK), null);
        // The click must have started VKLoginActivity; Robolectric does not launch it, so it is
        // built from the recorded intent and set up here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VKLoginActivity.class.getName(), started.getComponent().getClassName());
        VKLoginActivity act = Robolectric.buildActivity(VKLoginActivity.class, started).setup().get();
        // Pressing vk_fast_login drives the sign-in; callers then wait for its outcome with await.
        act.findViewById(R.id.vk_fast_login).performClick();
        return act;
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 5000 ms, idling the looper about every 20 ms so main-thread callbacks
        // can run. It returns without failing on timeout, leaving the caller's asserts to report
        // what is missing.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs callbacks posted after the condition turned true.
        idle();
    }

    private String login() {
        // Counting from the current size lets login be called more than once in a test.
        int before = results.size();
        Activity act = tapVk();
        // Waits for all three: a new result, a positive VK user id, and the sign-in activity
        // finishing.
        await(() -> results.size() > before && VK.getUserId().getValue() > 0 && act.isFinishing());
        assertEquals(before + 1, results.size());
        LoginResultMsg msg = results.get(before);
        assertEquals(LoginStatus.SUCCESS, msg.status);
        assertEquals(LoginPlat.VK, msg.mPlat);
        assertTrue(act.isFinishing());
        return msg.platID;
    }

    @Test
    public void vkLoginGivesTheGameItsUserId() {
        String platId = login();
        assertTrue(platId, platId.matches("\\d+"));
        // The same id is stored as the last login, answered by the VK login impl, and held by the
        // VK library.
        assertEquals(platId, LoginAPI.getLastLoginUserId());
        assertEquals(platId, LoginManager.getImpl(LoginPlat.VK).getUserId(app));
        assertEquals(platId, String.valueOf(VK.getUserId().getValue()));
    }

    @Test
    public void unreachableBackEndShowsTipsAndKeepsThePicker() {
        backend.stop();
        System.setProperty("gp.server", "http://127.0.0.1:9");
        // VK user 5 is already signed in, so the failure can only come from the back-end step, and
        // the VK id stays 5.
        VK.setCredentials(Collections.singletonList(new VKApiCredentials(new UserId(5), "t")));
        Activity act = tapVk();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && act.isFinishing());

        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(tips).getTitle().toString());
        assertTrue(shadowOf(tips).getMessage().toString().startsWith("Login failed,"));
        // On failure the picker stays and nothing is reported, while the sign-in activity still
        // finishes.
        assertTrue(pickerDialog.isShowing());
        assertTrue(results.isEmpty());
        assertEquals(5L, VK.getUserId().getValue());
        assertTrue(act.isFinishing());
        // Restarted so that tearDown has a running backend to stop.
        backend = GameBackend.start();
    }

    @Test
    public void emptyTokenIsNotAServerError() {
        // An empty token gives a non-server error, yet the vkLogin request is still sent and
        // carries uuid "u-1".
        RustoreLogin login = new RustoreLogin();
        VkSilentTokenExchanger.Result r =
                login.exchangeSilentToken(new SilentAuthInfo("u-1", ""), null, SilentAuthSource.FAST_LOGIN);
        assertTrue(r instanceof VkSilentTokenExchanger.Result.Error);
        assertFalse(((VkSilentTokenExchanger.Result.Error) r).isServerError());
        assertEquals("u-1", backend.next("api.vendor.example/user/vkLogin", 2000).optString("uuid"));
    }

    @Test
    public void statusTwoIsAServerError() throws Exception {
        backend.stop();
        // Creating a TestServer points gp.server at it, replacing the stopped backend, so its
        // reply {"status":2} is what the exchange sees.
        TestServer server = new TestServer();
        server.reply = "{\"status\":2}";
        try {
            VkSilentTokenExchanger.Result r = new RustoreLogin()
                    .exchangeSilentToken(new SilentAuthInfo("u-2", "tok"), null, SilentAuthSource.FAST_LOGIN);
            assertTrue(((VkSilentTokenExchanger.Result.Error) r).isServerError());
            // The server sees the original host as the first path segment.
            assertEquals("/api.vendor.example/user/vkLogin", server.path);
        } finally {
            server.stop();
            // The finally block restarts the backend even when an assertion fails, so tearDown can
            // stop it.
            backend = GameBackend.start();
        }
    }
}
