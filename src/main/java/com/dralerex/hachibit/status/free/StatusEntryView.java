/*
 * Builds and refreshes the view for one status bar entry from a NotificationRequest. Type 1 yields
 * a text view, type 2 an inflated icon item with a count badge, and any other type leaves view
 * null. The constructor stores the request's copy in entry. update compares each new request with
 * it so that only the changed parts are redrawn, then copies the new fields in. loadIcon resolves
 * the drawable from the named package, this app or the system.
 */
package com.dralerex.hachibit.status.free;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StatusEntryView {
    private TextView textView;
    private AnimatedImageView iconView;
    private TextView countView;
    /**
     * Last request applied; setCount and update compare against it to skip redraws that change
     * nothing.
     */
    NotificationRequest entry;
    /**
     * Stays null for types other than 1 and 2, since no other branch assigns it.
     */
    public View view;

    // Construct the entry in the enhanced visual style.
    public StatusEntryView(Context context, NotificationRequest notificationRequest, ViewGroup parent) {
        // entry is the baseline that update and setCount diff against.
        this.entry = notificationRequest.copy();

        switch (notificationRequest.type) {
            case 1:
                // make a custom view that has a text view
                textView = new EightBitTextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // setPadding takes pixels, so this left inset does not scale with screen density.
                textView.setPadding(6, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setText(notificationRequest.text, null);

                view = textView;
                break;

            case 2:
                // Make a status bar icon view referencing a resource.
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with attachToRoot false, so the caller must add view to the parent;
                // here parent only supplies the layout params.
                view = inflater.inflate(R.layout.status_bar_item, parent, false);

                // create the icon
                AnimatedImageView icon = (AnimatedImageView) view.findViewById(R.id.icon);
                icon.setImageDrawable(loadIcon(context, notificationRequest));
                icon.setImageLevel(notificationRequest.iconLevel);
                // Only the entry named wifi is stretched to fill its bounds; the others keep the
                // layout's scale type.
                if ("wifi".equals(notificationRequest.name)) {
                    icon.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                iconView = icon;

                // set the notification count text
                countView = (TextView) view.findViewById(R.id.count);
                // Zero or negative counts hide the badge.
                if (notificationRequest.number > 0) {
                    countView.setText("" + notificationRequest.number);
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns null if the icon package is not installed, if iconId is 0 and localIconId is not
     * positive, or if neither the resolved resources nor the system have the id.
     */
    static Drawable loadIcon(Context context, NotificationRequest notificationRequest) {
        Resources resources;
        if (notificationRequest.iconPackage != null) {
            try {
                resources = context.getPackageManager().getResourcesForApplication(
                        notificationRequest.iconPackage);
            } catch (PackageManager.NameNotFoundException e) {
                // The owning package is gone, so there is no icon.
                return null;
            }
        } else {
            resources = context.getResources();
        }

        Drawable icon = null;
        // iconId 0 means use localIconId, which always comes from this app's resources, even
        // when iconPackage is set.
        if (notificationRequest.iconId == 0) {
            // A localIconId of 0 or below means there is no icon.
            if (notificationRequest.localIconId > 0) {
                icon = context.getResources().getDrawable(notificationRequest.localIconId);
            }
        } else {
            try {
                // Any runtime failure here falls back to the system resources with the same id.
                icon = resources.getDrawable(notificationRequest.iconId);
            } catch (RuntimeException e) {
                try {
                    icon = Resources.getSystem().getDrawable(
                            notificationRequest.iconId);
                } catch (Resources.NotFoundException e2) {
                    icon = null;
                }
            }
        }

        return icon;
    }

    /**
     * Changes the notification count of the status bar entry.
     */
    public final void setCount(int count) {
        // Only the badge text changes here; its visibility is left as it is.
        if (entry.number != count) {
            if (count > 0) {
                countView.setText("" + count, null);
            } else {
                countView.setText("");
            }
        }

        // The baseline is updated even when nothing was redrawn.
        entry.number = count;
    }

    /**
     * Update the status bar entry to reflect the changes in this notification.
     */
    public final void update(Context context, NotificationRequest notificationRequest) {
        // The type is fixed for the life of the view, because only the fields built for the
        // constructor's type exist.
        if (entry.type != notificationRequest.type) {
            throw new StatusEntryException("status bar entry type can't change");
        }

        switch (notificationRequest.type) {
            case 1:
                if (!TextUtils.equals(entry.text, notificationRequest.text)) {
                    textView.setText(notificationRequest.text, null);
                }
                break;

            case 2:
                // Update the icon.
                if (!TextUtils.equals(entry.iconPackage, notificationRequest.iconPackage)
                        || entry.iconId != notificationRequest.iconId
                        || entry.localIconId != notificationRequest.localIconId
                        || entry.iconLevel != notificationRequest.iconLevel) {
                    iconView.setImageDrawable(loadIcon(context, notificationRequest));
                    iconView.setImageLevel(notificationRequest.iconLevel);
                }

                // Update the count.
                if (entry.number != notificationRequest.number) {
                    if (notificationRequest.number > 0) {
                        countView.setText("" + notificationRequest.number, null);
                        countView.setVisibility(View.VISIBLE);
                    } else {
                        countView.setText("");
                    }
                }

                break;

            default:
                break;
        }

        // Copying last keeps every comparison above working against the previous values.
        entry.copyFrom(notificationRequest);
    }
}
