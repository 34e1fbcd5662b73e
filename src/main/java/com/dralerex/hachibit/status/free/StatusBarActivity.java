/*
 * Reads the three option arrays and the stored settings, shows them on the swatches and labels,
 * then wires each control to a list dialog and finally starts and binds the service. Colour rows
 * go through showColorDialog, which turns the chosen name's index into a color_values entry;
 * option rows pass the chosen index straight to their own listener classes.
 */
package com.dralerex.hachibit.status.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

/**
 * The settings screen: bar colour, text colour and the three option lists. It starts and binds
 * StatusBarService and asks it to reload after a change.
 */
public class StatusBarActivity extends Activity {
    Context context;
    View leftColorView;
    View centerColorView;
    TextView leftLabel;
    TextView centerLabel;
    TextView rightLabel;
    String[] leftOptions;
    String[] centerOptions;
    String[] rightOptions;
    /**
     * Null until assigned; sendReload drops any reload asked for before then.
     */
    Messenger serviceMessenger;
    private final StatusBarServiceConnection connection = new StatusBarServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = getApplicationContext();
        Resources res = getResources();
        leftOptions = res.getStringArray(R.array.left_options);
        centerOptions = res.getStringArray(R.array.center_options);
        rightOptions = res.getStringArray(R.array.right_options);

        leftColorView = findViewById(R.id.left_color);
        centerColorView = findViewById(R.id.center_color);
        leftLabel = (TextView) findViewById(R.id.left_label);
        centerLabel = (TextView) findViewById(R.id.center_label);
        rightLabel = (TextView) findViewById(R.id.right_label);
        // The left swatch shows the stored bar colour and the center swatch the text colour.
        leftColorView.setBackgroundColor(Prefs.getBackgroundColor(context));
        centerColorView.setBackgroundColor(Prefs.getTextColor(context));
        // Stored indices are used directly, so each must lie within its option array or this
        // throws.
        leftLabel.setText(leftOptions[Prefs.getStyleMode(context)]);
        centerLabel.setText(centerOptions[Prefs.getNotificationMode(context)]);
        rightLabel.setText(rightOptions[Prefs.getTextSizeLevel(context)]);

        leftColorView.setOnClickListener(v -> showColorDialog(new ColorSelectListener(this)));
        centerColorView.setOnClickListener(v -> showColorDialog(new BarColorSelectListener(this)));
        leftLabel.setOnClickListener(v -> showOptions(leftOptions, new NameSelectListener(this)));
        centerLabel.setOnClickListener(v -> showOptions(centerOptions, new IconSelectListener(this)));
        rightLabel.setOnClickListener(v -> showOptions(rightOptions, new TextChoiceClickListener(this)));
        findViewById(R.id.reorder).setOnClickListener(
                v -> startActivity(new Intent(this, SettingDragListActivity.class)));

        Intent service = new Intent(this, StatusBarService.class);
        // startService lets the service outlive the unbind in onDestroy, which a bind alone would
        // not.
        startService(service);
        bindService(service, connection, BIND_AUTO_CREATE);
    }

    private void showColorDialog(DialogColorListener listener) {
        // color_values and color_names must line up, since the chosen name's position indexes
        // colors.
        int[] colors = getResources().getIntArray(R.array.color_values);
        new AlertDialog.Builder(this)
                .setItems(R.array.color_names, (dialog, which) -> listener.onColorSelected(dialog, colors[which]))
                .show();
    }

    /**
     * The dialog passes the clicked item's index to the listener as which.
     */
    private void showOptions(String[] options, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setItems(options, listener).show();
    }

    /**
     * Asks the service to reload its settings; message 0 also reloads the bar colour.
     */
    final void notifyService() {
        sendReload(serviceMessenger, 0);
    }

    /**
     * Sends the service's reload message what, when the service is bound.
     */
    static void sendReload(Messenger messenger, int what) {
        // Returns quietly while unbound, so callers need not check.
        if (messenger == null) {
            return;
        }
        try {
            // Message.obtain takes a pooled message with only what set; the Messenger supplies its
            // target.
            messenger.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            // The service has gone; it reads the settings when it starts again.
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bind in onCreate; the started service keeps running afterwards.
        unbindService(connection);
        super.onDestroy();
    }
}
