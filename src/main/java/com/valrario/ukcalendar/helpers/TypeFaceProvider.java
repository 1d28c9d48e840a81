/*
 * Caches Typeface objects loaded from assets/fonts/<name>.ttf in a static map for the life of the
 * process.
 */
package com.valrario.ukcalendar.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from assets/fonts/<name>.ttf, each name only once.
 */
public class TypeFaceProvider {
    private static final Map<String, Typeface> sTypeFaces = new HashMap<>();

    /**
     * On a miss the font is read and stored under the same name, so later calls with that name
     * return the same Typeface object.
     */
    public static Typeface getTypeFace(Context context, String name) {
        Typeface typeface = sTypeFaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            sTypeFaces.put(name, typeface);
        }
        return typeface;
    }
}
