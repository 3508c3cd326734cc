/*
 * Collects gameplay log fields per type and posts them one batch at a time. initLog turns the mask
 * into Constants.arrLogInit. The setters store values, under one lock, in the pending object for
 * their type. sendLog first checks that the type is enabled. It then takes the pending object and
 * replaces it with an empty one. Finally it posts the taken object on the thread pool through
 * LogsNetHelper, and can pass the reply on to a Unity object.
 */
package com.games.gp.sdks.logs;

import android.text.TextUtils;

import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * Gameplay logs. Types: 1 death, 2 consume, 3 charge, 4 page. initLog's mask enables them (bit t-1
 * for type t); the setters collect a type's fields and sendLog posts and clears them.
 */
public class LogBiz {

    /**
     * Eagerly created singleton, so getInstance needs no locking.
     */
    private static final LogBiz instance = new LogBiz();

    /**
     * Pending fields for types 1 to 4 sit at indexes 0 to 3; the array itself is the lock used for
     * reading and replacing them.
     */
    private final JSONObject[] fields = {new JSONObject(), new JSONObject(), new JSONObject(), new JSONObject()};

    public static LogBiz getInstance() {
        return instance;
    }

    public void initLog(int mask) {
        // For example, mask 5 (binary 101) gives [1,0,1,0], which enables death and charge logs;
        // bits above the fourth are ignored.
        int[] enabled = new int[4];
        for (int t = 1; t <= 4; t++) {
            if ((mask & (1 << (t - 1))) != 0) {
                enabled[t - 1] = 1;
            }
        }
        // The whole array is replaced, so a sendLog that has already read the old array finishes
        // with it.
        Constants.arrLogInit = enabled;
    }

    public void sendLog(int type) {
        sendLog(type, null);
    }

    public void sendLog(final int type, final String callback) {
        int[] enabled = Constants.arrLogInit;
        // Out-of-range types, disabled types and a null array are dropped, and their pending
        // fields are not cleared.
        if (enabled == null || type < 1 || type > enabled.length || enabled[type - 1] != 1) {
            Logger.d("log type not enabled: " + type);
            return;
        }
        final String data;
        // The snapshot and the reset happen under one lock, so a value set by another thread lands
        // in this batch or the next and is never lost.
        synchronized (fields) {
            data = fields[type - 1].toString();
            fields[type - 1] = new JSONObject();
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // data is the pending object's JSON text; sending a type whose setters were never
                // called posts "{}".
                String reply = LogsNetHelper.getInstance().addRechargeLog("" + type, data);
                // With a callback name, the reply goes to that method on the SDKLinkUI Unity
                // object; the reply is "" if posting threw.
                if (!TextUtils.isEmpty(callback)) {
                    UnityHelper.UnitySendMessage("SDKLinkUI", callback, reply);
                }
            }
        });
    }

    /**
     * type must be 1 to 4; a repeated key replaces its earlier value until the next send.
     */
    private void put(int type, String key, Object value) {
        try {
            synchronized (fields) {
                fields[type - 1].put(key, value);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public void setDeathScore(int data) {
        put(1, "score", data);
    }

    public void setDeathDistance(int data) {
        put(1, "distance", data);
    }

    public void setDeadRoadName(int data) {
        put(1, "roadName", data);
    }

    public void setDeathRevieveCount(int data) {
        put(1, "revieveCount", data);
    }

    public void setDeathItemCosts(String data) {
        put(1, "itemCosts", data);
    }

    public void setDeathDiamondNum(int data) {
        put(1, "diamondNum", data);
    }

    public void setDeathResult(int data) {
        put(1, "result", data);
    }

    public void setDeathItems(String data) {
        put(1, "items", data);
    }

    public void setDeathGameStar(int data) {
        put(1, "gameStar", data);
    }

    public void setDeathCoinCollection(int data) {
        put(1, "coinCollection", data);
    }

    public void setDeathGameTime(int data) {
        put(1, "gameTime", data);
    }

    public void setDeathPath(int data) {
        put(1, "path", data);
    }

    public void setDeathHeroId(String data) {
        put(1, "heroId", data);
    }

    public void setConsumeItemId(int data) {
        put(2, "itemId", data);
    }

    public void setConsumeDistance(int data) {
        put(2, "distance", data);
    }

    public void setConsumeMaxLevel(int data) {
        put(2, "maxLevel", data);
    }

    public void setConsumeCardNum(int data) {
        put(2, "cardNum", data);
    }

    public void setConsumeDiamondNum(int data) {
        put(2, "diamondNum", data);
    }

    public void setConsumePath(int data) {
        put(2, "path", data);
    }

    public void setConsumeHeroId(String data) {
        put(2, "heroId", data);
    }

    public void setChargeMoney(float data) {
        put(3, "money", (double) data);
    }

    public void setChargeMaxLevel(int data) {
        put(3, "maxLevel", data);
    }

    public void setChargeId(int data) {
        put(3, "id", data);
    }

    public void setChargeLevel(int data) {
        put(3, "level", data);
    }

    public void setChargePath(int data) {
        put(3, "path", data);
    }

    public void setChargeHeroId(String data) {
        put(3, "heroId", data);
    }

    public void setChargeParam(String data) {
        put(3, "param", data);
    }

    public void setChargeParam2(String data) {
        put(3, "param2", data);
    }

    public void setConsumeParam(String data) {
        put(2, "param", data);
    }

    public void setConsumeParam2(String data) {
        put(2, "param2", data);
    }

    public void setDeathParam(String data) {
        put(1, "param", data);
    }

    public void setDeathParam2(String data) {
        put(1, "param2", data);
    }

    public void setPageType(int data) {
        put(4, "type", data);
    }

    public void setPageFrom(String data) {
        put(4, "from", data);
    }

    public void setPageTo(String data) {
        put(4, "to", data);
    }

    public void setPageRemark(String data) {
        put(4, "remark", data);
    }

    public void setPageParam(String data) {
        put(4, "param", data);
    }

    public void setPageParam2(String data) {
        put(4, "param2", data);
    }
}
