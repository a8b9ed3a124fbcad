/*
 * Singleton Comparator that orders Comparable values opposite to their compareTo, rejecting null
 * arguments; reversed returns the NaturalOrder singleton.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class ReverseOrder implements Comparator {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    private ReverseOrder() {
    }

    public final int compareValues(Comparable comparable, Comparable comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        // The operands are swapped, so compare(1, 2) is positive and larger values sort first.
        return comparable2.compareTo(comparable);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareValues((Comparable) first, (Comparable) second);
    }

    @Override
    public final Comparator reversed() {
        return NaturalOrder.INSTANCE;
    }
}
