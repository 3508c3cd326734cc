/*
 * Tests the pay-log path. Each Buy leaves a record in files/pay.log until the back-end takes it at
 * PAY_LOG, and the file is emptied after that. A session started by PayLogManager but never ended
 * is sent at the next game start, marked flag 1 and flush 1, and no tmp.log is left afterwards.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.HostTestKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PayLogTest extends PayTestBase {

    @Test
    public void buyRecordReachesBackEnd() throws Exception {
        Payment.Buy(COINS, false, "PayObj");
        // Waits for the Buy to end in OnFail so the record is complete; the message itself is not
        // checked here.
        failMsg("coins_100");
        JSONObject record = new JSONObject(backend.next(PAY_LOG, 5000).getString("pay_data"));
        // cid, product and price come from COINS; code 102 and cMsg are the failure code and
        // message of this failed Buy.
        assertEquals(1, record.getInt("cid"));
        assertEquals("100 coins", record.getString("product"));
        assertEquals("0.99", record.getString("price"));
        assertEquals("gp", record.getString("payT"));
        assertEquals(102, record.getInt("code"));
        assertEquals("支付失败", record.getString("cMsg"));
        assertTrue(waitEntries("pay.log", 0));
    }

    @Test
    public void unfinishedBuySentAtStart() throws Exception {
        // Opens a session with cid 5 and never ends it, which is the unfinished buy the game start
        // must report.
        PayLogManager.startSession(activity, 5, "x", "1", "gp");
        startGame();
        JSONObject record = new JSONObject(backend.next(PAY_LOG, 5000).getString("pay_data"));
        assertEquals(5, record.getInt("cid"));
        assertEquals(1, record.getInt("flag"));
        assertEquals(1, record.getInt("flush"));
        assertFalse(new File(activity.getFilesDir(), "tmp.log").exists());
        assertTrue(waitEntries("pay.log", 0));
    }
}
