/*
 * Lets a BottomAppBar inside a CoordinatorLayout switch between visible and invisible each time a
 * touch starts in the parent. All other behavior stays with the stock bar Behavior.
 */
package net.daltafen.android.fenmevio.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar;

public class ShowHideBottomAppBarOnParentTouchBehavior extends BottomAppBar.Behavior {

  /**
   * No-argument form for attaching the behavior in code. CoordinatorLayout uses the two-argument
   * form when the behavior is named in layout XML.
   */
  public ShowHideBottomAppBarOnParentTouchBehavior() {

  }

  public ShowHideBottomAppBarOnParentTouchBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Toggles the bar's visibility whenever the parent is touched
  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, BottomAppBar child, MotionEvent event) {
    // Only ACTION_DOWN toggles, so one tap flips the bar once, not again on each move or up event.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      int visibility = child.getVisibility();
      // GONE counts as not visible, so it also becomes VISIBLE. INVISIBLE keeps the bar's space in
      // the layout.
      child.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
    // The toggle does not decide interception itself; that is left to the superclass.
    return super.onInterceptTouchEvent(parent, child, event);
  }
}
