/*
 * Maps each theme choice to a colour for its swatch and a style for setTheme; the stored name
 * picks the constant, and apply gives that constant's style to a screen.
 */
package app.ui.theme;

import android.app.Activity;
import android.content.Context;

import com.daily.ghananewsheadlinesapp.R;

import app.data.AppHelper;

/**
 * The app's themes in the theme picker's grid order: each one's swatch colour and style. The chosen
 * one's name is stored under "theme_app".
 */
public enum AppTheme {
    /**
     * Each constant's name is the value that gets stored, so renaming a constant makes names saved
     * earlier fail in current.
     */
    DEFAULT(R.color.primary_material_dark, R.style.AppTheme),
    RED(R.color.theme_red, R.style.AppTheme_Red),
    PINK(R.color.theme_pink, R.style.AppTheme_Pink),
    INDIGO(R.color.theme_indigo, R.style.AppTheme_Indigo),
    TEAL(R.color.theme_teal, R.style.AppTheme_Teal),
    GREEN(R.color.theme_green, R.style.AppTheme_Green),
    AMBER(R.color.theme_amber, R.style.AppTheme_Amber),
    BROWN(R.color.theme_brown, R.style.AppTheme_Brown);

    public final int colorRes;
    public final int style;

    AppTheme(int colorRes, int style) {
        this.colorRes = colorRes;
        this.style = style;
    }

    /**
     * valueOf needs the stored name to match a constant exactly, for example "TEAL"; any other
     * string throws IllegalArgumentException.
     */
    public static AppTheme current(Context context) {
        return valueOf(AppHelper.getThemeName(context));
    }

    /** Gives a screen the chosen theme; call in onCreate before super.onCreate. */
    public static void apply(Activity activity) {
        activity.setTheme(current(activity).style);
    }
}
