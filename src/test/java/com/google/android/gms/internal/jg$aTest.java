/*
 * Round-trips a jg$a through a Parcel: writeToParcel fills it, and the read position is rewound to
 * 0 so CREATOR reads from the start. Each of the five constructor values must then come back
 * through its accessor, whose letters don't follow argument order.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class jg$aTest {

    @Test
    public void writtenAndReadBackThroughCreator() {
        jg$a original = new jg$a(3, "name", Arrays.asList("first", "second"), 7, "label");
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        jg$a copy = jg$a.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, copy.e());
        assertEquals("name", copy.a());
        assertEquals(Arrays.asList("first", "second"), copy.d());
        assertEquals(7, copy.b());
        assertEquals("label", copy.c());
    }
}
