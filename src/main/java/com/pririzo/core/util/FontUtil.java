/*
 * Loads a typeface from the app's assets by font name, falling back to the default typeface on any
 * failure.
 */
package com.pririzo.core.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts are shipped as assets: fonts/NAME.ttf.
 */
public class FontUtil {

    /**
     * The typeface of the named font asset, or the default typeface when there is no name or no
     * such asset.
     */
    public static Typeface getTypeface(String name, Context context) {
        if (name == null || name.isEmpty()) {
            return Typeface.DEFAULT;
        }
        try {
            // createFromAsset throws a RuntimeException when the asset is missing, and the catch
            // below turns that into the default typeface.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
        } catch (RuntimeException e) {
            YHFactory.getLogger().error("font not found %s", name);
            return Typeface.DEFAULT;
        }
    }
}
