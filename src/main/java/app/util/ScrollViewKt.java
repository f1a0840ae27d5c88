/*
 * Scrolls a ScrollView so a descendant view comes into sight. From API 29 it uses the platform's
 * scrollToDescendant. Below that, it sums the child's top and left positions through each parent
 * up to the ScrollView and smooth-scrolls vertically to the summed top.
 */
package app.util;

import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollViewKt {
  public static final void scrollToChild(ScrollView $this$scrollToChild, View child) {
    // SDK 29 is the first level where ScrollView.scrollToDescendant exists.
    if (Build.VERSION.SDK_INT >= 29) {
      $this$scrollToChild.scrollToDescendant(child);
    } else {
      Point offset = new Point();
      ViewParent parent = child.getParent();
      Intrinsics.checkNotNullExpressionValue(parent, "child.parent");
      accumulateOffset($this$scrollToChild, parent, child, offset);
      // Only the vertical offset is used; the accumulated x value is ignored.
      $this$scrollToChild.smoothScrollTo(0, offset.y);
    }
  }

  // Adds up the child's position in each parent until the stop view is reached.
  private static final void accumulateOffset(ViewGroup stop, ViewParent parent, View child, Point offset) {
    ViewGroup parentGroup;
    // Every parent up to the ScrollView must be a ViewGroup, and child must lie inside stop.
    // Otherwise the walk passes the root and the cast or the null check throws.
    parentGroup = (ViewGroup) parent;
    offset.x += child.getLeft();
    offset.y += child.getTop();
    // The child's position is added before this check, so the offset of the ScrollView's direct
    // child is still counted. The result is measured in the ScrollView's content coordinates.
    if (Intrinsics.areEqual(parentGroup, stop)) {
      return;
    }
    ViewParent nextParent = parentGroup.getParent();
    Intrinsics.checkNotNullExpressionValue(nextParent, "parentGroup.parent");
    accumulateOffset(stop, nextParent, parentGroup, offset);
  }
}
