/*
 * Resolves resource ids by name at runtime against the host app's package.
 */
package com.pririzo.core.util;

import android.content.Context;

/**
 * The SDK ships without an R class: its resources are found by name in the app's package.
 */
public class ResUtils {

    /**
     * The id of the named resource of the given type ("layout", "id", "drawable", ...), 0 when
     * there is none.
     */
    public static int getResourseId(Context context, String type, String name) {
        // getIdentifier returns 0 for an unknown name, and passing 0 on to getString or
        // setContentView throws.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
