/*
 * Finds the last value an arithmetic progression actually reaches at or before its bound, in int
 * and long versions. Both versions use mod, which returns a value in [0, b) for positive b, to
 * find how far the bound overshoots the last whole step and subtract that overshoot.
 */
package app.util2;

public abstract class ProgressionsKt {
    private static final int positiveModDifference(int value, int other, int m) {
        // Reducing each operand first keeps both in [0, m), so their difference lies in (-m, m)
        // and cannot overflow.
        return mod(mod(value, m) - mod(other, m), m);
    }

    private static final long positiveModDifferenceLong(long value, long other, long m) {
        return modLong(modLong(value, m) - modLong(other, m), m);
    }

    // Last value reached when stepping from start towards endInclusive
    public static final int progressionLastElement(int start, int endInclusive, int step) {
        if (step > 0) {
            // Example: start 0, end 10, step 3 gives mod(1 - 0, 3) = 1, so the result is 9. With
            // start 1 the overshoot is mod(1 - 1, 3) = 0, so 10 is kept. A start at or past the
            // end returns the end.
            return start < endInclusive ? endInclusive - positiveModDifference(endInclusive, start, step) : endInclusive;
        } else if (step < 0) {
            // Example: start 10, end 0, step -3 gives positiveModDifference(10, 0, 3) = 1, so the
            // last value is 1.
            return start > endInclusive ? endInclusive + positiveModDifference(start, endInclusive, -step) : endInclusive;
        } else throw new IllegalArgumentException("Step is zero.");
    }

    public static final long progressionLastElementLong(long start, long endInclusive, long step) {
        if (step > 0L) {
            return start < endInclusive ? endInclusive - positiveModDifferenceLong(endInclusive, start, step) : endInclusive;
        } else if (step < 0L) {
            return start > endInclusive ? endInclusive + positiveModDifferenceLong(start, endInclusive, -step) : endInclusive;
        } else throw new IllegalArgumentException("Step is zero.");
    }

    private static final int mod(int a, int b) {
        int mod = a % b;
        // Java's % takes the sign of the dividend, so -7 % 3 is -1, and adding b gives 2.
        return mod >= 0 ? mod : mod + b;
    }

    private static final long modLong(long a, long b) {
        long mod = a % b;
        return mod >= 0L ? mod : mod + b;
    }
}
