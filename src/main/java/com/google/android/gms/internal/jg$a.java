package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final qc CREATOR = new qc();
    private final List c;
    private final String e;
    private final String b;
    private final int d;
    private final int a;

    jg$a(int version, String name, List entries, int priority, String label) {
        this.c = new ArrayList();
        this.a = version;
        this.b = name;
        // Entries are copied into a list this object owns, so later changes to the caller's list
        // do not show here; a null list throws NullPointerException.
        this.c.addAll(entries);
        this.d = priority;
        this.e = label;
    }

    public final String a() {
        return this.b;
    }

    public final int b() {
        return this.d;
    }

    public final String c() {
        return this.e;
    }

    public final List d() {
        // Each call returns a new copy, so callers cannot alter the stored entries.
        return new ArrayList(this.c);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final int e() {
        return this.a;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        qc.a(this, out);
    }
}
