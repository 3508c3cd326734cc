/*
 * Callback for an activity result, given the activity that received it.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
