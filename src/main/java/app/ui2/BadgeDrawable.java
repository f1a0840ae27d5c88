/*
 * Draws a red circular counter badge into the top-right corner of its bounds, as a dark-red ring
 * around a red disc with centered white text. Callers set the text with setText, which also
 * decides visibility and schedules a redraw. draw then sizes everything from the current bounds,
 * so the badge scales with whatever layer or view hosts it.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;

public class BadgeDrawable extends Drawable {
    private final Paint redPaint;
    private final Paint darkRedPaint;
    private final Rect bounds = new Rect();
    private final Paint textPaint;
    /**
     * Starts empty and invisible, so nothing is drawn until setText is called with a value other
     * than "0".
     */
    private String text = "";
    private boolean visible;

    public BadgeDrawable(Context context) {
        this.redPaint = new Paint();
        this.redPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorRed));
        this.redPaint.setAntiAlias(true);
        this.redPaint.setStyle(Paint.Style.FILL);
        this.darkRedPaint = new Paint();
        this.darkRedPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorDarkRed));
        this.darkRedPaint.setAntiAlias(true);
        this.darkRedPaint.setStyle(Paint.Style.FILL);
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.textPaint.setTextSize(context.getResources().getDimension(R.dimen.badge_text_size));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        // Text must be non-null. The comparison is exact apart from case, so "0" hides the badge
        // but "00" or " 0" would still show it.
        this.visible = !text.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Holds the red disc's radius. It is derived as a double and truncated to int before
        // drawing.
        double innerRadius;
        if (this.visible) {
            Rect bounds2 = getBounds();
            int width = bounds2.right - bounds2.left;
            float height = ((float) bounds2.bottom) - ((float) bounds2.top);
            // Radius is a quarter of the larger side, for example 48x48 bounds give 12.
            float radius = (Math.max((float) width, height) / 2.0f) / 2.0f;
            float offsetX = (((float) width) - radius) - 1.0f;
            float centerX = 5.0f + offsetX;
            // For 48x48 bounds the center is (48 - 12 - 1 + 5, 12 - 5) = (40, 7), so the circle
            // pokes past the top and right edges.
            float centerY = radius - 5.0f;
            // Longer texts get a slightly larger circle
            if (this.text.length() <= 2) {
                canvas.drawCircle(centerX, centerY, (int) (((double) radius) + 7.5d), this.darkRedPaint);
                innerRadius = ((double) radius) + 5.5d;
            } else {
                canvas.drawCircle(centerX, centerY, (int) (((double) radius) + 8.5d), this.darkRedPaint);
                innerRadius = ((double) radius) + 6.5d;
            }
            // With radius 12 and two-character text, the outer ring is (int) 19.5 = 19 and the
            // disc is (int) 17.5 = 17, leaving a 2-pixel dark-red rim.
            canvas.drawCircle(centerX, centerY, (float) ((int) innerRadius), this.redPaint);
            Paint paint = this.textPaint;
            String str = this.text;
            // Measures the stored text, reusing the bounds field so no Rect is allocated per
            // frame.
            paint.getTextBounds(str, 0, str.length(), this.bounds);
            // Baseline moves down by half the measured text height so the glyphs sit roughly
            // centered on centerY.
            float textY = centerY + (((float) (this.bounds.bottom - this.bounds.top)) / 2.0f);
            // Three or more characters are capped, so "100" is displayed as "99+".
            if (this.text.length() > 2) {
                canvas.drawText("99+", centerX, textY, this.textPaint);
            } else {
                canvas.drawText(this.text, centerX, textY, this.textPaint);
            }
        }
    }

    /**
     * Alpha and color filter requests are ignored; the paints keep their fixed colors.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * UNKNOWN is reported because the badge only partly covers its bounds.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
