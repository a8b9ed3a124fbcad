/*
 * Holds one layout resource ID as a compile-time constant.
 */
package app.res;

public abstract class ResIds {

    public static final int layoutId = 2131296892;
}
