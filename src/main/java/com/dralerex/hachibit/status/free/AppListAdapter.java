/*
 * Shows a list of AppInfo items as checkable rows and keeps each item's checked flag in step with
 * its row's checkbox. getView reuses rows through a ViewHolder stored in the row's tag, and a tap
 * anywhere on a row toggles its box through onItemClick. The count reported to the list only
 * follows the backing list when notifyDataSetChanged is called.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class AppListAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  View.OnClickListener mCheckListener = new CheckBoxClickListener(this);
  /**
   * This stays 0 until notifyDataSetChanged copies the list size in, so items added to mItems are
   * not shown before that call.
   */
  private int mCount = 0;
  private Context mContext;
  List mItems;
  
  public AppListAdapter(Context context, List items)
  {
    this.mContext = context;
    this.mItems = items;
  }
  
  public final int getCount()
  {
    return this.mCount;
  }
  
  public final Object getItem(int position)
  {
    return this.mItems.get(position);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    AppInfo info = (AppInfo)this.mItems.get(position);
    ViewHolder holder;
    // A null view means no row is being recycled, so a new row is inflated and its child views are
    // looked up once into the holder.
    if (view == null)
    {
      view = View.inflate(this.mContext, R.layout.app_list_item, null);
      holder = new ViewHolder(this);
      holder.textView = ((TextView)view.findViewById(R.id.app_label));
      holder.iconView = ((ImageView)view.findViewById(R.id.app_icon));
      holder.checkBox = ((CheckBox)view.findViewById(R.id.app_check));
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)view.getTag();
    }
    holder.textView.setText(info.label.toString());
    holder.iconView.setImageDrawable(info.icon);
    holder.checkBox.setChecked(info.checked);
    // The tag and listener are set again on every bind because a recycled row may have shown a
    // different position before.
    holder.checkBox.setTag(Integer.valueOf(position));
    holder.checkBox.setOnClickListener(this.mCheckListener);
    return view;
  }
  
  public final void notifyDataSetChanged()
  {
    this.mCount = this.mItems.size();
    super.notifyDataSetChanged();
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Toggles the row's box and copies its new state into the item, so a tap on the row acts like
    // a tap on the box.
    CheckBox checkBox = (CheckBox)view.findViewById(R.id.app_check);
    checkBox.toggle();
    ((AppInfo)this.mItems.get(position)).checked = checkBox.isChecked();
  }
}
