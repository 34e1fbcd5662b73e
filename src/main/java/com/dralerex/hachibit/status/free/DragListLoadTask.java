/*
 * Loads the drag-to-arrange list of placed items in the background. The list is built in this
 * order: a header separator, the header items, a separator, the middle items, a separator, the
 * footer items and an end separator. The names come either from saved preferences or from three
 * comma-separated strings passed to the second constructor. createItem turns each name into an
 * AppInfo with an icon and label. onPostExecute then hides the loading view and refreshes the
 * activity's adapter and list on the UI thread.
 */
package com.dralerex.hachibit.status.free;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

public final class DragListLoadTask extends AsyncTask
{
  final SettingDragListActivity mActivity;
  /**
   * Footer names are kept in display order. The preference-based constructor builds this by
   * reversing the saved order.
   */
  private String[] mFooterPackages;
  private String[] mHeaderPackages;
  private String[] mMiddlePackages;
  
  public DragListLoadTask(SettingDragListActivity activity)
  {
    this.mActivity = activity;
    this.mHeaderPackages = Prefs.getHeaderPackages(activity.context);
    this.mMiddlePackages = Prefs.getRightPackages(activity.context);
    String[] footerPackages = Prefs.getFooterPackages(activity.context);
    this.mFooterPackages = new String[footerPackages.length];
    int j = 0;
    // The loop copies the saved footer names back to front and leaves the constructor once i drops
    // below 0. For example, saved {a, b, c} becomes {c, b, a}.
    for (int i = footerPackages.length - 1;; i--)
    {
      if (i < 0) {
        return;
      }
      this.mFooterPackages[j] = footerPackages[i];
      j++;
    }
  }
  
  public DragListLoadTask(SettingDragListActivity activity, String header, String middle, String footer)
  {
    this.mActivity = activity;
    // split(",") on an empty string gives a single empty name, which doInBackground skips.
    this.mHeaderPackages = header.split(",");
    this.mMiddlePackages = middle.split(",");
    this.mFooterPackages = footer.split(",");
  }
  
  /**
   * Dot-less names are built-in items resolved by IconResolver; names with a dot are looked up as
   * installed packages. For a package that is not installed null is returned.
   */
  private AppInfo createItem(String name)
  {
    AppInfo info = new AppInfo();
    if (name.indexOf(".") == -1)
    {
      info.packageName = name;
      info.icon = IconResolver.loadIcon(this.mActivity.context, name);
      info.label = IconResolver.loadLabel(this.mActivity.context, name);
    }
    else
    {
      PackageManager packageManager = this.mActivity.getPackageManager();
      try
      {
        info.icon = packageManager.getApplicationIcon(name);
        // A NameNotFoundException from any of these lookups ends in the catch below, so
        // info.packageName is only set once both the icon and the label have loaded.
        info.label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA)).toString();
        info.packageName = name;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return info;
  }
  
  protected final Object doInBackground(Object... params)
  {
    // items is the activity's own list, cleared and refilled here off the UI thread. The adapter
    // is only notified later, in onPostExecute.
    this.mActivity.items.clear();
    AppInfo headerSeparator = new AppInfo();
    // Separators are plain AppInfo entries marked by the package name "separator", with a section
    // title as their label.
    headerSeparator.packageName = "separator";
    headerSeparator.label = this.mActivity.context.getString(R.string.separator_header);
    this.mActivity.items.add(headerSeparator);
    for (String packageName : this.mHeaderPackages)
    {
      // Empty names, such as those from an empty saved list or a trailing comma, are skipped.
      if (!"".equals(packageName))
      {
        AppInfo item = createItem(packageName);
        // Names of packages that are not installed give null and are left out of the header and
        // middle sections.
        if (item != null) {
          this.mActivity.items.add(item);
        }
      }
    }
    AppInfo middleSeparator = new AppInfo();
    middleSeparator.packageName = "separator";
    middleSeparator.label = this.mActivity.context.getString(R.string.separator_section);
    this.mActivity.items.add(middleSeparator);
    for (String packageName : this.mMiddlePackages)
    {
      if (!"".equals(packageName))
      {
        AppInfo item = createItem(packageName);
        if (item != null) {
          this.mActivity.items.add(item);
        }
      }
    }
    AppInfo footerSeparator = new AppInfo();
    footerSeparator.packageName = "separator";
    footerSeparator.label = this.mActivity.context.getString(R.string.separator_section);
    this.mActivity.items.add(footerSeparator);
    for (String packageName : this.mFooterPackages)
    {
      if (!"".equals(packageName)) {
        this.mActivity.items.add(createItem(packageName));
      }
    }
    AppInfo endSeparator = new AppInfo();
    endSeparator.packageName = "separator";
    endSeparator.label = this.mActivity.context.getString(R.string.separator_end);
    this.mActivity.items.add(endSeparator);
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    this.mActivity.findViewById(R.id.loading).setVisibility(View.GONE);
    this.mActivity.adapter.notifyDataSetChanged();
    SettingDragListActivity.refreshList(this.mActivity);
  }
}
