package com.valrario.ukcalendar.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.utils.Utils;

/**
 * Caches both color arrays in static fields on first use; later resource changes are not picked up
 * while the process lives.
 */
public class ColorHelper {
    private static int[] colors = null;
    private static int[] colorsHeader = null;

    /**
     * Copies R.array.colors once; later calls return early, and the TypedArray is recycled after
     * copying.
     */
    private static void getColors(Context context) {
        if (colors == null) {
            TypedArray cardColorsArray = context.getResources().obtainTypedArray(R.array.colors);
            colors = new int[cardColorsArray.length()];

            for (int i = 0; i < cardColorsArray.length(); i++) {
                colors[i] = cardColorsArray.getColor(i, 2);
            }
            cardColorsArray.recycle();
        }
    }

    /**
     * Same as getColors for colors_header; positions index both arrays, so their lengths are
     * expected to match.
     */
    private static void getColorsHeader(Context context) {
        if (colorsHeader == null) {
            TypedArray cardColorsHeaderArray = context.getResources().obtainTypedArray(R.array.colors_header);
            colorsHeader = new int[cardColorsHeaderArray.length()];

            for (int i = 0; i < cardColorsHeaderArray.length(); i++) {
                colorsHeader[i] = cardColorsHeaderArray.getColor(i, 2);
            }
            cardColorsHeaderArray.recycle();
        }
    }
    public static void setBackgroundEditorColor(Context context, ViewGroup layout, int colorPos) {
        // load colors section
        if (colors == null) getColors(context);
        // only a valid position is applied
        if (colorPos >= 0 && colorPos < colors.length)
            // set the background with the colors section
            layout.setBackgroundColor(colors[colorPos]);
    }

    public static void setBackgroundListColor(Context context, View viewForHeader, ViewGroup layout, int colorPos) {
        // load colors section
        if (colors == null) getColors(context);
        // load colors header section
        if (colorsHeader == null) getColorsHeader(context);

        // only a valid position is applied
        if (colorPos >= 0 && colorPos < colors.length) {
            // set the header background with the colors header section
            viewForHeader.setBackgroundColor(colorsHeader[colorPos]);
            // set the background with the colors section
            layout.setBackgroundColor(colors[colorPos]);
        }
    }

    public static void setViewStyleColor(Context context, View viewForHeader, int colorPos) {
        // load colors header section
        if (colorsHeader == null) getColorsHeader(context);

        // Negative or too large positions leave the view unchanged.
        if (colorPos < 0 || colorPos >= colorsHeader.length)
            return;
        // set the background with the colors header section
        viewForHeader.setBackgroundColor(colorsHeader[colorPos]);
    }
    public static void setNoteTextColor(Context context, TextView view, int colorPos) {
        if (colorsHeader == null) getColorsHeader(context);

        // Same bounds rule as setViewStyleColor; out-of-range positions keep the current text
        // color.
        if (colorPos < 0 || colorPos >= colorsHeader.length)
            return;
        // set the text color with the colors header section
        view.setTextColor(colorsHeader[colorPos]);
    }
    public static int getRandomColor(Context context) {
        // load colors section
        if (colors == null) getColors(context);

        // The bounds are positions in colors, not color values: eight entries give 0 and 7, and an
        // empty array gives an upper bound of -1.
        return Utils.randomNum(0, colors.length - 1);

    }

}
