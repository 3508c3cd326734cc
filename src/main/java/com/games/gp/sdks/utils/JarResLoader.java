/*
 * Loads a bitmap from the app's drawable resources by name, giving null when the resource is
 * missing or cannot be decoded.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class JarResLoader {

    /** The drawable resource of that name decoded, null when absent. */
    public static Bitmap getBitmap(Context ctx, String name) {
        try {
            int id = Utils.getId(ctx, name, "drawable");
            // Id 0 is taken to mean no resource of that name.
            if (id != 0) {
                return BitmapFactory.decodeResource(ctx.getResources(), id);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }
}
