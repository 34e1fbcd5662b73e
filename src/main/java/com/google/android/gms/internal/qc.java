/*
 * A Parcelable.Creator for jg$a: a writes five fields in a fixed order and createFromParcel reads
 * them back in the same order into the constructor, so the two must change together.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes a jg$a to a Parcel and reads it back, field by field in the same order.
 */
public final class qc implements Parcelable.Creator<jg$a> {

    static void a(jg$a value, Parcel out) {
        out.writeInt(value.e());
        out.writeString(value.a());
        out.writeList(value.d());
        out.writeInt(value.b());
        out.writeString(value.c());
    }

    @Override
    public final jg$a createFromParcel(Parcel in) {
        int version = in.readInt();
        String name = in.readString();
        // The list is read with qc's class loader, which must be able to load its element types.
        List entries = in.readArrayList(qc.class.getClassLoader());
        int priority = in.readInt();
        String label = in.readString();
        return new jg$a(version, name, entries, priority, label);
    }

    @Override
    public final jg$a[] newArray(int size) {
        return new jg$a[size];
    }
}
