// Stand-in for an obfuscated library helper class: argument and state checks, a one-element list,
// and a typed Bundle lookup.
package com.google.android.gms.internal.play_billing;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public final class q0_2 {
    private q0_2() {}

    /** Checks an argument. */
    public static void g(boolean condition) {
        if (!condition) throw new IllegalArgumentException();
    }

    /** Checks a state. */
    public static void r(boolean condition) {
        if (!condition) throw new IllegalStateException();
    }

    /** A one-element immutable list. */
    public static <T> List<T> K(T element) {
        return Collections.singletonList(element);
    }

    /** The Parcelable under key, or null when absent. */
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T E(Bundle bundle, String key, Class<T> type) {
        if (Build.VERSION.SDK_INT >= 33) return bundle.getParcelable(key, type);
        Parcelable value = bundle.getParcelable(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
