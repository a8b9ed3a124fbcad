/*
 * Lets a FloatingActionButton inside a CoordinatorLayout switch between visible and invisible each
 * time a touch starts in the parent. All other behavior stays with the stock button Behavior.
 */
package net.daltafen.android.fenmevio.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ShowHideFABOnParentTouchBehavior extends FloatingActionButton.Behavior {

  /**
   * No-argument form for attaching the behavior in code. CoordinatorLayout uses the two-argument
   * form when the behavior is named in layout XML.
   */
  public ShowHideFABOnParentTouchBehavior() {

  }

  public ShowHideFABOnParentTouchBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Toggles the button's visibility whenever the parent is touched
  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, FloatingActionButton child, MotionEvent event) {
    // Only ACTION_DOWN toggles, so one tap flips the button once, not again on move or up events.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      int visibility = child.getVisibility();
      // GONE counts as not visible and becomes VISIBLE. INVISIBLE keeps the button's space in the
      // layout.
      child.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
    // Interception itself is still decided by the superclass.
    return super.onInterceptTouchEvent(parent, child, event);
  }
}
