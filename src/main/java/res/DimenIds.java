/*
 * Holds three dimension resource identifiers as constants assigned in a static initializer.
 */
package res;

public abstract class DimenIds {

    public static final int dimenSmall;
    public static final int dimenMedium;
    public static final int dimenLarge;

    static {
        dimenSmall = 2131165329;
        dimenMedium = 2131165330;
        dimenLarge = 2131165331;
    }
}
