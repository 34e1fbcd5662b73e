/*
 * Loads the rows with DragListLoadTask in onCreate and again when the add screen returns a result,
 * and binds StatusBarService so serviceMessenger can carry the reload. sections() turns the
 * current row order back into the three comma lists, which feed both the add screen's extras and
 * the save.
 */
package com.dralerex.hachibit.status.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The reorder screen: the center, right and left sections between separator rows, the left one
 * shown reversed. The new order is saved under the sections' keys and the service reloads.
 */
public class SettingDragListActivity extends Activity {
    Context context;
    /**
     * Shared with DragListAdapter, which reorders it in place; separator rows split it into
     * sections.
     */
    List items = new ArrayList();
    DragListAdapter adapter;
    /**
     * Null until assigned; while null, a save still writes the settings but no reload message is
     * sent.
     */
    Messenger serviceMessenger;
    private DragListView listView;
    private final DragServiceConnection connection = new DragServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drag_list);
        context = getApplicationContext();
        adapter = new DragListAdapter(this);
        listView = (DragListView) findViewById(R.id.drag_list);
        listView.setAdapter(adapter);
        // Bound without startService, so BIND_AUTO_CREATE creates the service if needed; unbinding
        // in onDestroy balances this.
        bindService(new Intent(this, StatusBarService.class), connection, BIND_AUTO_CREATE);
        new DragListLoadTask(this).execute();
    }

    static void refreshList(SettingDragListActivity activity) {
        activity.listView.invalidateViews();
    }

    public void onClick(View v) {
        String[] sections = sections();
        if (v.getId() == R.id.button_add) {
            Intent intent = new Intent(this, SettingAddAppActivity.class);
            intent.putExtra("left", sections[0]);
            intent.putExtra("center", sections[1]);
            intent.putExtra("right", sections[2]);
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.button_save) {
            Prefs.savePackages(context, sections[0], sections[1], sections[2]);
            StatusBarActivity.sendReload(serviceMessenger, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
            // The left list is reversed to match its reversed display; the loader takes the
            // sections in row order: center, right, left.
            new DragListLoadTask(this, data.getStringExtra("center"), data.getStringExtra("right"),
                    reverse(data.getStringExtra("left"))).execute();
        }
    }

    /**
     * The left, center and right lists as the rows now stand, left back in its stored order.
     */
    private String[] sections() {
        ArrayList[] names = {new ArrayList(), new ArrayList(), new ArrayList()};
        // Starts at -1 so rows before the first separator are dropped; each separator moves on one
        // section.
        int section = -1;
        for (Object o : items) {
            AppInfo info = (AppInfo) o;
            if ("separator".equals(info.packageName)) {
                section++;
            } else if (section >= 0 && section < 3 && info.packageName != null) {
                names[section].add(info.packageName);
            }
        }
        Collections.reverse(names[2]);
        // e.g. rows [sep, a, sep, b, sep, d, c, sep] give left "c,d", center "a" and right "b".
        return new String[] {TextUtils.join(",", names[2]), TextUtils.join(",", names[0]), TextUtils.join(",", names[1])};
    }

    private static String reverse(String list) {
        // e.g. "a,b,c" becomes "c,b,a" and an empty string stays empty; the fixed-size
        // Arrays.asList list still allows the in-place reverse.
        List names = Arrays.asList(list.split(","));
        Collections.reverse(names);
        return TextUtils.join(",", names);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
