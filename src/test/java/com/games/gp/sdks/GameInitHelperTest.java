/*
 * Checks that GameInitHelper.doInit installs a connect implementation only once, and that the
 * packs list it receives switches system events and ad logging. tearDown restores both settings
 * for later tests.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInitHelperTest {

    @After
    public void tearDown() {
        Constants.isSendLog = true;
        DataCenter.SetIntToSp("sys_events_send", 1);
    }

    @Test
    public void packsListParamsApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the connect implementation first makes doInit install a new one.
        GlobalHelper.setConnectImpl(null);
        GameInitHelper.doInit(activity);
        IConnect connect = GlobalHelper.getConnectImplNoDef();
        GameInitHelper.doInit(activity);   // a repeat call keeps the first connect implementation
        assertSame(connect, GlobalHelper.getConnectImplNoDef());
        assertSame(activity, GlobalHelper.getmCurrentActivity());
        // Starting from 0 lets the assert below show that sys_events 1 in the packs list set this
        // value.
        DataCenter.SetIntToSp("sys_events_send", 0);

        connect.onGotPacksList("{\"status\":1,\"param\":{\"sys_events\":1,\"disableAdLog\":1},\"events\":[]}");

        assertEquals(1, DataCenter.GetIntFromSp("sys_events_send", 0));
        assertFalse(Constants.isSendLog);
        // A packs list without a status still applies its params, so disableAdLog 0 turns logging
        // back on.
        connect.onGotPacksList("{\"param\":{\"disableAdLog\":0}}");
        assertTrue(Constants.isSendLog);
    }
}
