/*
 * Mutable description of one bar item, built by create for icon items or createText for text
 * items, both of which set packageName equal to name. copy and toEntry make independent copies,
 * while copyFrom overwrites an existing request in place, field by field.
 */
package com.dralerex.hachibit.status.free;

/**
 * What one bar item shows: type 1 is a text item, type 2 an icon item. The name is also the
 * package name that places the item in a section.
 */
final class NotificationRequest {
    int type;
    String name;
    String packageName;
    CharSequence text;
    String iconPackage;
    int iconId;
    // This app's own drawable, shown when iconId is 0.
    int localIconId;
    int iconLevel;
    int number;
    // Kept in step with the view by StatusBarService.setIconVisible, so copyFrom leaves it.
    boolean visible = true;

    /**
     * Sets the icon fields and number; text stays null and localIconId 0.
     */
    static NotificationRequest create(String name, String iconPackage, int iconId, int iconLevel, int number) {
        NotificationRequest request = new NotificationRequest();
        request.type = 2;
        request.name = name;
        request.packageName = name;
        request.iconPackage = iconPackage;
        request.iconId = iconId;
        request.iconLevel = iconLevel;
        request.number = number;
        return request;
    }

    static NotificationRequest createText(String name, CharSequence text) {
        NotificationRequest request = new NotificationRequest();
        request.type = 1;
        request.name = name;
        request.packageName = name;
        // No icon fields are set, so iconId and localIconId stay 0.
        request.text = text;
        return request;
    }

    final NotificationRequest copy() {
        NotificationRequest request = new NotificationRequest();
        request.copyFrom(this);
        return request;
    }

    /**
     * Every field but visible is copied; a new field must be added here too, or copy and toEntry
     * will drop it.
     */
    final void copyFrom(NotificationRequest other) {
        type = other.type;
        name = other.name;
        packageName = other.packageName;
        text = other.text;
        iconPackage = other.iconPackage;
        iconId = other.iconId;
        localIconId = other.localIconId;
        iconLevel = other.iconLevel;
        number = other.number;
    }

    /**
     * The snapshot a queued command carries, so later changes to this request do not reach it.
     */
    final NotificationRequest toEntry() {
        return copy();
    }
}
