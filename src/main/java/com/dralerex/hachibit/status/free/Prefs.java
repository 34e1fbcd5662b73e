/*
 * Wraps the default SharedPreferences with a static getter and setter per setting; each call
 * fetches the shared instance and reads the current value, so a change saved elsewhere is seen at
 * once. Section lists are stored as comma-joined item names and split by the array getters.
 * Setters use apply, which updates the in-memory value at once and writes to disk in the
 * background.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

/**
 * The settings, in the default SharedPreferences. The section keys and defaults are the ones
 * StatusBarIconController reads.
 */
final class Prefs {
    static final String LEFT = "left";
    static final String CENTER = "center";
    static final String RIGHT = "right";
    static final String LEFT_DEFAULT = "phone_signal,data_connection,wifi";
    static final String RIGHT_DEFAULT = "clock,battery,alarm_clock,bluetooth,volume";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static String getLeftPackages(Context context) {
        // Returned whole; getFooterPackages splits it.
        return prefs(context).getString(LEFT, LEFT_DEFAULT);
    }

    static String getCenterPackages(Context context) {
        // Empty by default, so the center section starts with no items.
        return prefs(context).getString(CENTER, "");
    }

    static String[] getRightPackages(Context context) {
        return prefs(context).getString(RIGHT, RIGHT_DEFAULT).split(",");
    }

    // The reorder screen's header section is the center one.
    static String[] getHeaderPackages(Context context) {
        // With the empty default, "".split(",") yields one empty string, not an empty array.
        return getCenterPackages(context).split(",");
    }

    // The reorder screen's footer section is the left one.
    static String[] getFooterPackages(Context context) {
        return getLeftPackages(context).split(",");
    }

    static void savePackages(Context context, String left, String center, String right) {
        // All three sections go in one edit, so they are stored together.
        prefs(context).edit().putString(LEFT, left).putString(CENTER, center).putString(RIGHT, right).apply();
    }

    static boolean isServiceEnabled(Context context) {
        return prefs(context).getBoolean("service_enabled", true);
    }

    static boolean isHideEnabled(Context context) {
        return prefs(context).getBoolean("hide", true);
    }

    static int getBarHeight(Context context) {
        // The default is 25 dp in pixels, e.g. 25 × 2.0 density = 50; a stored value replaces it
        // unscaled.
        int height = Math.round(25 * context.getResources().getDisplayMetrics().density);
        return prefs(context).getInt("bar_height", height);
    }

    // Seconds before a notification's icon goes; zero or below keeps it.
    static int getAutoHideDelay(Context context) {
        return prefs(context).getInt("auto_hide_delay", 10);
    }

    static int getBackgroundColor(Context context) {
        return prefs(context).getInt("bar_color", Color.BLACK);
    }

    static void setBarColor(Context context, int color) {
        prefs(context).edit().putInt("bar_color", color).apply();
    }

    static int getTextColor(Context context) {
        return prefs(context).getInt("text_color", Color.WHITE);
    }

    /**
     * Writes the text colour that getTextColor reads; the bar colour goes through setBarColor.
     */
    static void saveColor(Context context, int color) {
        prefs(context).edit().putInt("text_color", color).apply();
    }

    // The left option: the index in the left_options array.
    static int getStyleMode(Context context) {
        return prefs(context).getInt("left_option", 0);
    }

    static void setLeftOption(Context context, int option) {
        prefs(context).edit().putInt("left_option", option).apply();
    }

    static Typeface getTypeface(Context context) {
        // Values 4 and 5 both give serif, and any unlisted value, out-of-range ones included,
        // gives the default face.
        switch (getStyleMode(context)) {
            case 1:
                return Typeface.DEFAULT_BOLD;
            case 2:
                return Typeface.defaultFromStyle(Typeface.ITALIC);
            case 3:
                return Typeface.MONOSPACE;
            case 4:
            case 5:
                return Typeface.SERIF;
            default:
                return Typeface.DEFAULT;
        }
    }

    // The center option: 0 keeps notifications of apps not placed in a section off the bar.
    static int getNotificationMode(Context context) {
        // Defaults to 1, not the off value 0.
        return prefs(context).getInt("center_option", 1);
    }

    static void setIconOption(Context context, int option) {
        prefs(context).edit().putInt("center_option", option).apply();
    }

    // The right option: the index in the right_options array.
    static int getTextSizeLevel(Context context) {
        // Default index 5, so right_options needs at least six entries for StatusBarActivity's
        // label lookup.
        return prefs(context).getInt("right_option", 5);
    }

    static void saveRightOption(Context context, int option) {
        prefs(context).edit().putInt("right_option", option).apply();
    }
}
