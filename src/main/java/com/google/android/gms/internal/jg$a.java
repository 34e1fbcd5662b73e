/*
 * Holds a parcelable record of a version, a name, a list of entries, a priority and a label, with
 * every field final and the entries copied in and out; writing to a Parcel is handed to the static
 * helper on qc.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final qc CREATOR = new qc();
    private final List entries;
    private final String label;
    private final String name;
    private final int priority;
    private final int version;

    jg$a(int version, String name, List entries, int priority, String label) {
        // The caller's list is copied, so later changes to it do not reach this record; a null
        // list makes addAll throw.
        this.entries = new ArrayList();
        this.version = version;
        this.name = name;
        this.entries.addAll(entries);
        this.priority = priority;
        this.label = label;
    }

    public final String a() {
        return this.name;
    }

    public final int b() {
        return this.priority;
    }

    public final String c() {
        return this.label;
    }

    public final List d() {
        // Returns a new copy each call, so callers cannot change the stored entries.
        return new ArrayList(this.entries);
    }

    @Override
    public final int describeContents() {
        // No file descriptors are marked, so no content flags are reported.
        return 0;
    }

    public final int e() {
        return this.version;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        qc.a(this, out);
    }
}
