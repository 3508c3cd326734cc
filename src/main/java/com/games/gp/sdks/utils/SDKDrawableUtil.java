/*
 * Loads images by resource name through JarResLoader and turns them into drawables drawn at a
 * density chosen from the screen, through one shared instance created on first use. Plain bitmaps
 * and nine-patch drawables are cached in two maps of weak references keyed by name, so an entry is
 * reused only while its object is still reachable and is loaded again once it has been collected.
 * The drawable getters and fit all set the target density from getTargetDensity.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {

    private Context mContext = null;

    /**
     * Created by the first getInstance call; the context given then is kept, and contexts passed
     * later are ignored.
     */
    private static SDKDrawableUtil instance;

    /**
     * Shared by both getDrawable overloads. An entry can hold an empty reference when loading gave
     * null, and the check in each getter then makes it load again on the next call.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmaps = new HashMap<String, WeakReference<Bitmap>>();

    private final HashMap<String, WeakReference<Drawable>> ninePatches = new HashMap<String, WeakReference<Drawable>>();

    private SDKDrawableUtil(Context context) {
        mContext = context;
    }

    public static SDKDrawableUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDrawableUtil(context);
        }
        return instance;
    }

    public Drawable getDrawable(String resName) {
        WeakReference<Bitmap> reference;

        // A name is served from the cache only while its entry exists and its bitmap has not been
        // collected; otherwise the bitmap is loaded again and the map entry is replaced.
        if ((bitmaps.get(resName) != null) && (bitmaps.get(resName).get() != null)) {
            reference = bitmaps.get(resName);
        } else {
            Bitmap bitmap = JarResLoader.getBitmap(mContext,resName);
            reference = new WeakReference<Bitmap>(bitmap);
            bitmaps.put(resName, reference);
        }
        Bitmap bitmap = reference.get();
        if (bitmap == null) {
            return null;
        }

        // A new BitmapDrawable is built on each call, so callers get separate drawables that share
        // the cached bitmap.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            bitmapDrawable.setTargetDensity(getTargetDensity(mContext));
        }
        return bitmapDrawable;
    }

    public Drawable getDrawable(String resName, float radio) {
        WeakReference<Bitmap> reference;

        if ((bitmaps.get(resName) != null) && (bitmaps.get(resName).get() != null)) {
            reference = bitmaps.get(resName);
        } else {
            Bitmap bitmap = JarResLoader.getBitmap(mContext,resName);
            reference = new WeakReference<Bitmap>(bitmap);
            bitmaps.put(resName, reference);
        }
        Bitmap source = reference.get();
        if (source == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // The same factor scales both axes. For example, a 100x40 source with radio 1.5 gives a
        // filtered 150x60 copy, which is not cached, so each call builds a new one.
        matrix.postScale(radio, radio);

        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            bitmapDrawable.setTargetDensity(getTargetDensity(mContext));
        }
        return bitmapDrawable;
    }

    /**
     * Returns null for null input; otherwise it returns a scaled copy made the same way as in the
     * scaled getDrawable, without touching any cache.
     */
    public Bitmap getBitmap(Bitmap bitmap, float radio) {

        if (bitmap == null) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(radio, radio);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Drawable getNineDrawable(String resName) {
        WeakReference<Drawable> reference;

        if ((ninePatches.get(resName) != null) && (ninePatches.get(resName).get() != null)) {
            reference = ninePatches.get(resName);
        } else {

            Bitmap bitmap = JarResLoader.getBitmap(mContext,resName);
            // A missing image, or one without a nine-patch chunk, gives null like the other getters.
            if (bitmap == null || bitmap.getNinePatchChunk() == null) {
                return null;
            }
            byte[] chunk = bitmap.getNinePatchChunk();

            // The padding rect is empty and the source name is null. The drawable itself is
            // cached, so repeated calls return the same instance while it stays reachable.
            NinePatchDrawable drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);

            reference = new WeakReference<Drawable>(drawable);
            ninePatches.put(resName, reference);
        }
        return reference.get();
    }

    public void fit(BitmapDrawable bitmapDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            bitmapDrawable.setTargetDensity(getTargetDensity(mContext));
        }
    }

    private static int getTargetDensity(Context c) {
        // For example, a 160 dpi screen gives a target of 120, while 240 dpi is kept as 240.
        int res = getCurrentDensity(c);
        // medium-density screens are drawn at low density
        if (res == DisplayMetrics.DENSITY_DEFAULT) {
            res = DisplayMetrics.DENSITY_LOW;
        }

        return res;
    }

    private static int getCurrentDensity(Context c) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = c.getApplicationContext().getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            return displayMetrics.densityDpi;
        }
        // Below API 4, densityDpi is not read and 1 is returned.
        return 1;
    }
}
