/*
 * Loads the medium and regular fonts by resource id through ResourcesCompat.getFont; nothing is
 * kept here, so each call asks ResourcesCompat again.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import candybar.lib.R;

/**
 * The app's fonts, from its font resources.
 */
public abstract class TypefaceHelper {
    public static Typeface getMedium(Context context) {
        return ResourcesCompat.getFont(context, R.font.medium);
    }

    public static Typeface getRegular(Context context) {
        return ResourcesCompat.getFont(context, R.font.regular);
    }
}
