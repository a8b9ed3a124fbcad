/*
 * Singleton Comparator that orders Comparable values by their own compareTo and rejects null
 * arguments through Kotlin's parameter checks; reversed returns the ReverseOrder singleton.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class NaturalOrder implements Comparator {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    public final int compareValues(Comparable comparable, Comparable comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        return comparable.compareTo(comparable2);
    }

    @Override
    public int compare(Object first, Object second) {
        // Arguments that are not Comparable fail here with a ClassCastException.
        return compareValues((Comparable) first, (Comparable) second);
    }

    @Override
    public final Comparator reversed() {
        return ReverseOrder.INSTANCE;
    }
}
