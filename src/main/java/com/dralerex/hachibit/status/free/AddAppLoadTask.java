/*
 * Builds, on a background thread, the list of built-in status items the add screen can offer, then
 * shows it on the UI thread. doInBackground fills the activity's allApps and filteredApps
 * directly. onPostExecute runs after that work, hides the loading view, updates the empty view and
 * refreshes the list.
 */
package com.dralerex.hachibit.status.free;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

public final class AddAppLoadTask extends AsyncTask
{
  final SettingAddAppActivity mActivity;
  
  public AddAppLoadTask(SettingAddAppActivity activity)
  {
    this.mActivity = activity;
  }
  
  protected final Object doInBackground(Object... params)
  {
	  this.mActivity.allApps.clear();
	  this.mActivity.filteredApps.clear();
	  // This is the fixed list of built-in item names on offer. A name is skipped when it already
	  // appears in the activity's parts.
	  String[] mPackages = "clock,battery,alarm_clock,bluetooth,volume,phone_signal,data_connection,phone_signal_fully".split(",");
      
	  for(String pkg : mPackages) {
		  boolean found;
	      found = false;
	      for (String p : this.mActivity.parts)
	        if (pkg.equals(p))
	        {
	          found = true;
	          break;
	        }
	      if (!found)
	      {
	    	  boolean excluded = false;
	    	  for (String excludedPackage : Defaults.excludedPackages)
	    	  {
	    		  if (excludedPackage.equals(pkg))
	    		  {
	    			  excluded = true;
	    			  break;
	    		  }
	    	  }
	    	  // An excluded name is still offered when IconResolver gives its rank a positive
	    	  // delta. For example, a name in Defaults.excludedPackages whose delta is 0 is
	    	  // dropped.
	    	  if ((!excluded) || (IconResolver.getRankDelta(this.mActivity.appContext, IconResolver.getRank(pkg)) > 0))
	    	  {
	    		  AppInfo info = new AppInfo();
	    		  info.packageName = pkg;
	    		  info.icon = IconResolver.loadIcon(this.mActivity.appContext, pkg);
	    		  info.label = IconResolver.loadLabel(this.mActivity.appContext, pkg);
	    		  this.mActivity.allApps.add(info);
	    	  }
      }
    }
    // filteredApps starts equal to allApps, so the list shows every item until filter narrows it.
    for (AppInfo info : (List<AppInfo>) this.mActivity.allApps) {
    	this.mActivity.filteredApps.add(info);
    }
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    this.mActivity.findViewById(R.id.loading).setVisibility(View.GONE);
    this.mActivity.updateEmptyView();
    SettingAddAppActivity.refreshList(this.mActivity);
  }
}
