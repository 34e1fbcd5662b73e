/*
 * Shared base class for the app's activities; it adds nothing to Activity.
 */
package com.dralerex.hachibit.status.free;

import android.app.Activity;

public class BaseActivity extends Activity {}
