/*
 * Draws a progress indicator as an outlined circle with a filled wedge inside it, both in the one
 * paint colour. onBoundsChange works out the ring and pie rectangles from the current border
 * width, and draw only reads them. onLevelChange just asks for a redraw. setBorderWidth does not
 * recompute the rectangles, so the width must be set before the bounds are assigned, or the bounds
 * must be set again afterwards.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A ring with a pie inside that fills clockwise from the top; the level is the percent done
 * (0 to 100).
 */
public class PieProgressDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final RectF mInnerBounds = new RectF();
    private float mBorderWidth;

    public void setBorderWidth(int widthDp, DisplayMetrics metrics) {
        // Converts dp to pixels; for example, 2 dp at density 3.0 gives 6 px.
        mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, metrics);
        invalidateSelf();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The smaller side keeps the circle round, and it stays centred. Bounds of 100 by 60 give
        // a 60 px circle.
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;
        // The stroke is centred on the oval path, so the oval is inset by half a border to keep
        // the stroke inside the square. Size 60 with border 4 puts the oval from 2 to 58.
        mBounds.set(left + mBorderWidth / 2, top + mBorderWidth / 2, left + size - mBorderWidth / 2, top + size - mBorderWidth / 2);
        // The pie sits two borders inside the stroke's centre line, which leaves a visible gap
        // between the ring and the pie.
        float inset = mBorderWidth * 2;
        mInnerBounds.set(mBounds.left + inset, mBounds.top + inset, mBounds.right - inset, mBounds.bottom - inset);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The one paint is used for both the stroke and the fill, so its style is set again on
        // every draw.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawOval(mBounds, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The level is clamped to 0..100 and turned into degrees, so level 25 sweeps 90°. Any
        // level above 100 draws a full disc.
        float sweep = Math.max(0, Math.min(100, getLevel())) * 360f / 100f;
        // -90° starts the arc at twelve o'clock, and useCenter makes it a wedge instead of a bare
        // arc.
        canvas.drawArc(mInnerBounds, -90, sweep, true, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
