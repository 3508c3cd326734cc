/*
 * Bundles the three arguments of one onActivityResult call.
 */
package com.games.gp.sdks.data;

import android.content.Intent;

public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
