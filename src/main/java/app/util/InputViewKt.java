/*
 * Disables text input views. The plain variants only call setEnabled(false). The background
 * variants first walk up to the view's third ancestor and, if it is a View, tint it with the
 * disabled color, then disable the input itself.
 */
package app.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;

import ch.syvifen.syvifen.R;

import com.google.android.material.textfield.TextInputEditText;

public final class InputViewKt {
  public static final void disable(TextInputEditText $this$disable) {
    $this$disable.setEnabled(false);
  }

  public static final void disableWithBackground(TextInputEditText $this$disableWithBackground) {
    ViewParent parent = $this$disableWithBackground.getParent();
    // Each step is null-checked, so a view with fewer than three ancestors skips the tint but is
    // still disabled.
    ViewParent viewParent = parent == null ? null : parent.getParent();
    ViewParent nParent = viewParent == null ? null : viewParent.getParent();
    View viewGroup = nParent instanceof View ? (View) nParent : null;
    if (viewGroup != null) {
      viewGroup.setBackgroundColor($this$disableWithBackground.getResources().getColor(R.color.colorDarkTransparentDisabled));
    }
    // Disabling happens even when no ancestor was recolored.
    disable($this$disableWithBackground);
  }

  public static final void disable(AutoCompleteTextView $this$disable) {
    $this$disable.setEnabled(false);
  }

  public static final void disableWithBackground(AutoCompleteTextView $this$disableWithBackground) {
    ViewParent parent = $this$disableWithBackground.getParent();
    ViewParent viewParent = parent == null ? null : parent.getParent();
    ViewParent nParent = viewParent == null ? null : viewParent.getParent();
    View viewGroup = nParent instanceof View ? (View) nParent : null;
    if (viewGroup != null) {
      viewGroup.setBackgroundColor($this$disableWithBackground.getResources().getColor(R.color.colorDarkTransparentDisabled));
    }
    // This duplicates the TextInputEditText variant step for step, including the same
    // third-ancestor lookup and color.
    disable($this$disableWithBackground);
  }
}
