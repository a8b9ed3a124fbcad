/*
 * Holds three view id resource values as constants, so code can refer to them through one abstract
 * holder class.
 */
package app.ids;

import net.daltafen.android.fenmevio.R;

public abstract class ViewIds {

  public static final int viewIdOne = R.id.viewIdOne;

  public static final int viewIdTwo = R.id.viewIdTwo;

  public static final int viewIdThree = R.id.viewIdThree;

}
