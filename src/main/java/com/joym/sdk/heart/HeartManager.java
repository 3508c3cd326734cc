package com.joym.sdk.heart;

import android.app.Application;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Heartbeat to the log server: now and every heartRate seconds. A new rate restarts it; a rate of 0
 * or less stops it.
 */
public class HeartManager {

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "heart");
        t.setDaemon(true);
        return t;
    });
    private static ScheduledFuture<?> beat;

    public static synchronized void startHeart(Application app, int heartRate) {
        Logger.i("startHeart rate=" + heartRate);
        if (beat != null) {
            beat.cancel(false);
            beat = null;
        }
        if (heartRate <= 0) {
            return;
        }
        beat = timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    GPHttp.postLog(LogUrlConfig.URL_HEART, AloneParams.getBasicParams(new JSONObject()));
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }, 0, heartRate, TimeUnit.SECONDS);
    }
}
