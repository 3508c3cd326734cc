// Stand-in for Unity's player activity (the host engine, not part of this project): a plain
// Activity that shows an empty view where Unity would draw the game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty layout, where Unity shows its player view.
        setContentView(new FrameLayout(this));
    }
}
