/*
 * Callback for StatusBarActivity's colour list, which passes the color_values entry at the chosen
 * index.
 */
package com.dralerex.hachibit.status.free;

import android.content.DialogInterface;

/**
 * Called with the colour picked in the colour dialog.
 */
interface DialogColorListener {
    void onColorSelected(DialogInterface dialog, int color);
}
