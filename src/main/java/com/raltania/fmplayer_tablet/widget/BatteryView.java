/*
 * onDraw draws everything from two fields, charging and percent, which setPower updates before
 * asking for a redraw. All sizes scale from the width and height left after padding, so the icon
 * fits any layout size.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon for the status bar: an outline with a cap, filled to the charge level, and a bolt
 * while charging. The fill turns red at 15 % and below when not charging.
 */
public class BatteryView extends View {
    private boolean charging;
    private int percent;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path bolt = new Path();

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * percent is clamped to 0-100.
     */
    public void setPower(boolean isCharging, int percent) {
        this.charging = isCharging;
        // 120 is drawn as 100 and -5 as 0, so the fill never overflows or inverts.
        this.percent = Math.max(0, Math.min(100, percent));
        // invalidate() only schedules onDraw, so several calls in a row cause a single redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // With a 48×20 content area, stroke is 2, capWidth is 4 and bodyWidth is 44.
        float stroke = Math.max(1f, h / 10f);
        float capWidth = w / 12f;
        float bodyWidth = w - capWidth;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The rectangle is inset by half the stroke, because strokes are centred on the edge and
        // would otherwise be clipped.
        canvas.drawRect(stroke / 2, stroke / 2, bodyWidth - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle half of the height, from 5 to 15 when h is 20.
        canvas.drawRect(bodyWidth, h / 4, w, h * 3 / 4, paint);

        paint.setColor(!charging && percent <= 15 ? Color.RED : Color.WHITE);
        // Twice the stroke leaves a gap one stroke wide between the outline and the fill.
        float inner = stroke * 2;
        // Continuing the example at 50 %, the fill runs from x 4 to 4 + 36 × 0.5 = 22.
        canvas.drawRect(inner, inner, inner + (bodyWidth - inner * 2) * percent / 100f, h - inner, paint);

        if (charging) {
            float cx = bodyWidth / 2;
            bolt.reset();
            // The points are scaled by h around the body's centre, so the bolt keeps its shape at
            // any size.
            bolt.moveTo(cx + h * 0.1f, h * 0.1f);
            bolt.lineTo(cx - h * 0.25f, h * 0.55f);
            bolt.lineTo(cx, h * 0.55f);
            bolt.lineTo(cx - h * 0.1f, h * 0.9f);
            bolt.lineTo(cx + h * 0.25f, h * 0.45f);
            bolt.lineTo(cx, h * 0.45f);
            bolt.close();
            // The black outline is drawn before the yellow fill. The fill covers its inner half
            // and leaves a thin dark edge that separates the bolt from the white fill.
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke / 2);
            canvas.drawPath(bolt, paint);
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bolt, paint);
        }
        // Restores the canvas state saved above, undoing the padding translation.
        canvas.restore();
    }
}
