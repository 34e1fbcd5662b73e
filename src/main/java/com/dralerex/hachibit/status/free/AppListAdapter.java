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

/**
 * Checkable list of AppInfo items. Clicking a row or its checkbox updates the item's checked
 * field.
 */
public final class AppListAdapter extends BaseAdapter
  implements AdapterView.OnItemClickListener
{
  View.OnClickListener mCheckListener = new CheckBoxClickListener(this);
  private int mCount = 0;
  private Context mContext;
  List mItems;
  
  public AppListAdapter(Context paramContext, List paramList)
  {
    this.mContext = paramContext;
    this.mItems = paramList;
  }
  
  /**
   * The count is refreshed only in notifyDataSetChanged. The list shows nothing until that is
   * first called, and later list changes stay hidden until it is called again.
   */
  public final int getCount()
  {
    return this.mCount;
  }
  
  public final Object getItem(int paramInt)
  {
    return (AppInfo)this.mItems.get(paramInt);
  }
  
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppInfo localAppInfo = (AppInfo)this.mItems.get(paramInt);
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      paramView = View.inflate(this.mContext, R.layout.app_list_item, null);
      localViewHolder = new ViewHolder(this);
      localViewHolder.textView = ((TextView)paramView.findViewById(R.id.app_label));
      localViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.app_icon));
      localViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.app_check));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    localViewHolder.textView.setText(localAppInfo.label.toString());
    localViewHolder.iconView.setImageDrawable(localAppInfo.icon);
    localViewHolder.checkBox.setChecked(localAppInfo.checked);
    // The row position is stored on the checkbox so mCheckListener can find its item. Rows are
    // recycled, so the tag is reset on every bind.
    localViewHolder.checkBox.setTag(Integer.valueOf(paramInt));
    localViewHolder.checkBox.setOnClickListener(this.mCheckListener);
    return paramView;
  }
  
  public final void notifyDataSetChanged()
  {
    this.mCount = this.mItems.size();
    super.notifyDataSetChanged();
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Toggling the checkbox and copying its state back keeps the item in step with what the row
    // shows.
    CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.app_check);
    localCheckBox.toggle();
    ((AppInfo)this.mItems.get(paramInt)).checked = localCheckBox.isChecked();
  }
}
