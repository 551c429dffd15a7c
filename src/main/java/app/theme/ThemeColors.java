/*
 * Resolves the theme's textColorPrimary attribute to one colour int.
 */
package app.theme;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** Colours taken from the theme. */
public final class ThemeColors {
    private ThemeColors() {
    }

    /** The theme's primary text colour. */
    public static int getTextColor(Resources res, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, value, true);
        // A nonzero resourceId means the attribute names a colour resource, often a state list,
        // and that list's default colour is used; otherwise data holds the colour itself.
        if (value.resourceId != 0) {
            return ResourcesCompat.getColorStateList(res, value.resourceId, theme).getDefaultColor();
        }
        return value.data;
    }
}
