/*
 * Builds a matched pair for a button: a rounded background with one fill color when enabled and
 * another when disabled, and text colors that switch on the same enabled state. Both are made once
 * here and returned by the getters.
 */
package app.ui.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import util.DimensionUtils;

public class TintedButtonBackground {
    private final StateListDrawable background;
    private final ColorStateList textColors;
    private final Context context;

    public TintedButtonBackground(Context context, int backgroundColor, int disabledBackgroundColor,
                                  int colorActive, int colorDisabled) {
        // Must be assigned before createRoundedDrawable runs below, since that method converts dp
        // using this context.
        this.context = context;
        background = new StateListDrawable();
        // The two state sets are exclusive, enabled or not enabled, so every button state matches
        // exactly one entry.
        background.addState(new int[]{android.R.attr.state_enabled},
                createRoundedDrawable(backgroundColor));
        background.addState(new int[]{-android.R.attr.state_enabled},
                createRoundedDrawable(disabledBackgroundColor));
        textColors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        }, new int[]{
                colorActive,
                colorDisabled,
        });
    }

    /**
     * Every corner gets the same 5 dp radius, given as eight values because each corner takes an x
     * and a y radius; the null inner arguments make a solid shape. Padding is 10 dp left and
     * bottom and 8 dp top and right.
     */
    private Drawable createRoundedDrawable(int color) {
        float roundRadius = DimensionUtils.dpToPx(5f, context);
        float[] outerRadii = new float[] { roundRadius, roundRadius, roundRadius, roundRadius,
                roundRadius, roundRadius, roundRadius, roundRadius };
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable d = new ShapeDrawable(r);
        Paint paint = d.getPaint();
        paint.setColor(color);
        d.setPadding(DimensionUtils.dpToPx(10f, context),
                DimensionUtils.dpToPx(8f, context),
                DimensionUtils.dpToPx(8f, context),
                DimensionUtils.dpToPx(10f, context));
        return d;
    }

    public StateListDrawable getBackground() {
        return background;
    }

    public ColorStateList getTextColors() {
        return textColors;
    }
}
