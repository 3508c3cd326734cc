/*
 * Hosts the VK login screen and keeps its most recent instance in a static field, so RustoreLogin
 * can finish it once the token exchange completes.
 */
package com.games.gp.sdks.login.plats.impl;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.games.gp.sdks.login.R;

public class VKLoginActivity extends AppCompatActivity {

    private static VKLoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.rertore_login_activity);
    }

    /**
     * Does nothing before the first onCreate; after that, it finishes the most recently created
     * instance.
     */
    public static void close(){
        if (instance == null) return;
        instance.finish();
    }
}
