package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.inf.IGameUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void absentGameUserFallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGameUser user;
        try {
            TestGameUser.install(activity, "com.example.simfarm.NoSuchGameUser");
            user = GlobalHelper.getGameUser();
        } finally {
            TestGameUser.install(activity, null);
        }
        assertEquals("", user.getUserId());
        assertEquals("", user.getNickName());
        assertEquals("", user.updateUserInfo("", "x"));
        assertEquals(0, user.getRegTime());
        assertFalse(user.isUseAccount());
    }

    @Test
    public void namedGameUserIsCreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            TestGameUser.install(activity, TestGameUser.class.getName());
            assertTrue(GlobalHelper.getGameUser() instanceof TestGameUser);
            assertEquals("u-42", GlobalHelper.getGameUser().getUserId());
        } finally {
            TestGameUser.install(activity, null);
        }
    }
}
