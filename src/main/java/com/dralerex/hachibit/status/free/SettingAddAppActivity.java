/*
 * Lets the user tick apps from a searchable list and appends their package names to the
 * comma-separated left-section setting. onCreate reads the left, center and right settings from
 * the intent, wires the search box to a text watcher and the list to an AppListAdapter over
 * filteredApps, and starts AddAppLoadTask once. filter refills filteredApps by matching
 * lower-cased labels and refreshes the adapter and the empty view; the done button returns all
 * three settings with RESULT_OK only if some app is checked.
 */
package com.dralerex.hachibit.status.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity presents a filterable list of apps. The apps the user
 * selects are appended to the left section setting.
 */
public class SettingAddAppActivity extends BaseActivity{
    
    /* 選択された各表示セクション設定情報 */
    private String left;
    private String center;
    private String right;
    /**
     * All entries of the three settings split on commas; set only when the intent carries extras.
     */
    String[] parts;
    
    Context appContext;
    
    private EditText searchBox;
    
    private AppListAdapter adapter;
    
    /**
     * Lists of AppInfo; filteredApps is the same list object the adapter shows, so it is cleared
     * and refilled in place, never replaced.
     */
    List allApps;
    List filteredApps;
    
    AddAppLoadTask loadTask;

    private TextWatcher textWatcher = new AddAppTextWatcher(this);
    
    /**
     * After a load, applies the search text typed meanwhile.
     */
    static void refreshList(SettingAddAppActivity activity) {
        // Lower-cases the search text because filter compares it with lower-cased labels; an empty
        // box keeps every app, since indexOf of an empty string is 0.
        activity.filter(activity.searchBox.getText().toString().toLowerCase());
    }

    public final void updateEmptyView() {
        // Notifies first so getCount reflects the refilled list.
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }
    
    public final void filter(String s) {
        filteredApps.clear();
        for (Object o : allApps) {
            AppInfo i = (AppInfo) o;
            if (i.label.toLowerCase().indexOf(s) != -1) { 
                filteredApps.add(i);
            }
        }
        updateEmptyView();
    }
    
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.button_done:  /* 選択があれば結果を返す */
            boolean res = false;
            // Only apps in the current filtered list are considered, so checked apps hidden by the
            // search are not added.
            for (Object o : filteredApps) {
                AppInfo i = (AppInfo) o;
                if (i.checked) {
                    res = true;
                    // Example: left "a,b" with app c checked becomes "a,b,c".
                    left += ",";
                    left += i.packageName;
                }
            }
            
            // With nothing checked no result is set, so the caller gets the default canceled
            // result.
            if (res) {
                Intent in = new Intent();
                in.putExtra("left", left);
                in.putExtra("center", center);
                in.putExtra("right", right);
                
                this.setResult(Activity.RESULT_OK, in);
            }
            break;
        }
        // Every click finishes the activity, whichever view was clicked.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_add_app);
        appContext = this.getApplicationContext();
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            left = data.getString("left");
            center = data.getString("center");
            right = data.getString("right");
            
            parts = (left + "," + center + "," + right).split(",");
        }
        
        searchBox = ((EditText) findViewById(R.id.right_bag_txt_search));
        searchBox.addTextChangedListener(textWatcher);
        
        allApps = new ArrayList();
        filteredApps = new ArrayList();
        
        adapter = new AppListAdapter(this, filteredApps);
        ListView listView = (ListView) findViewById(R.id.right_abs_alphabetical_fast_scroller);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        
        // Starts the load only once per activity instance.
        if (loadTask == null) {
            loadTask = new AddAppLoadTask(this);
            loadTask.execute();
        }
        
    }
    
}
