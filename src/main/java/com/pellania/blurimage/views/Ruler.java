/*
 * Implements a draggable numeric scale. Touches move position; report() rounds position to the
 * nearest step and calls the listener only when that step changes. onDraw blits one prebuilt
 * bitmap of the whole scale, shifted so position lands on the centre line. Callers set the public
 * range fields and then call updateRange; setCurrentValue places a value without notifying anyone.
 * The touch, report and draw paths share position, reported and drawCache.
 */
package com.pellania.blurimage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * A horizontal scale under a fixed cursor in its middle. Dragging it moves the scale; the value
 * under the cursor is reported to the listener each time it reaches another step, and the scale
 * settles on a step when the finger leaves. Values are kept in ruler units, the value times
 * precision: minValue, maxValue and stepValue are in those units, and the labels show the value
 * with decimals places. The drawn scale is kept in drawCache until the range or size changes.
 */
public class Ruler extends View {
    /**
     * Ruler units per value unit. With precision 10, the value 2.5 is held as 25.
     */
    public float precision = 1f;
    /**
     * Digits after the point in each tick label.
     */
    public int decimals;
    public int minValue;
    public int maxValue = 100;
    /**
     * Ruler units between ticks. It must be above zero: onDraw divides the int range by it, and
     * zero there throws ArithmeticException.
     */
    public int stepValue = 1;
    /**
     * Null makes the next onDraw rebuild the bitmap.
     */
    public Bitmap drawCache;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float stepWidth;
    private Function1 onVisibleValueChanged;
    // The ruler units under the cursor, and the value last reported.
    private float position;
    /**
     * NaN is unequal to every value, so the first report calls the listener unless setCurrentValue
     * ran before it.
     */
    private float reported = Float.NaN;
    /**
     * The X of the previous touch event, so each move applies only the change since that event.
     */
    private float lastX;

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One step is 12 dp wide, which is 24 px on a density 2 screen.
        stepWidth = 12f * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels use scaledDensity, so they follow the user's font size setting.
        paint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Call after setting the range: drops the drawn scale and keeps the cursor inside the range. */
    public void updateRange() {
        drawCache = null;
        // Clamping in ruler units keeps position inside the range after the range shrinks.
        position = Math.max(minValue, Math.min(maxValue, position));
        invalidate();
    }

    public void setOnVisibleValueChanged(Function1 listener) {
        onVisibleValueChanged = listener;
    }

    /** Puts value under the cursor without reporting it. */
    public void setCurrentValue(float value) {
        // The value is turned into ruler units before clamping. For example, 2.5 at precision 10
        // becomes 25.
        position = Math.max(minValue, Math.min(maxValue, value * precision));
        // Marking this step as reported means the next report calls the listener only once a drag
        // reaches a different step.
        reported = visibleValue();
        invalidate();
    }

    /** The value of the step nearest the cursor. */
    private float visibleValue() {
        // Rounds to the nearest step counted from minValue. For example, with minValue 0,
        // stepValue 5 and position 12.6: 12.6 / 5 = 2.52, which rounds to 3 and gives 15.
        return Math.round((position - minValue) / stepValue) * stepValue + minValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawCache = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag for the rest of
                // this touch.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scale follows the finger, so moving it left brings higher values under the cursor.
                position -= (event.getX() - lastX) / stepWidth * stepValue;
                // For example, with stepWidth 24 px and stepValue 5, moving 24 px left adds 5 to
                // position. The clamp then pins position at minValue or maxValue when the drag
                // goes past an end.
                position = Math.max(minValue, Math.min(maxValue, position));
                lastX = event.getX();
                // Position can sit between steps here; report fires only when the rounded step
                // changes.
                report();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping on release leaves the cursor on the step last reported. CANCEL is
                // handled the same way, so an interrupted drag also settles.
                position = visibleValue();
                report();
                invalidate();
                return true;
            default:
                // Other actions are consumed too, so the gesture stays with this view.
                return true;
        }
    }

    private void report() {
        float value = visibleValue();
        if (value != reported) {
            reported = value;
            if (onVisibleValueChanged != null) {
                // The listener gets the value in value units: ruler units 25 at precision 10
                // arrive as 2.5. Because Function1 is raw, the float reaches it boxed as a Float.
                onVisibleValueChanged.invoke(value / precision);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Integer division drops a partial last step. A range of 0 to 12 with step 5 gives 2
        // steps, with ticks at 0, 5 and 10.
        int steps = Math.max(0, (maxValue - minValue) / stepValue);
        if (drawCache == null) {
            // The scale from minValue to maxValue, with half a view width free at both ends so each
            // end can reach the cursor.
            drawCache = Bitmap.createBitmap((int) (steps * stepWidth) + width, height, Bitmap.Config.ARGB_8888);
            Canvas cache = new Canvas(drawCache);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2f);
            float textY = height - paint.getTextSize() / 2f;
            for (int i = 0; i <= steps; i++) {
                float x = width / 2f + i * stepWidth;
                // Every fifth step is a long tick with its value.
                boolean major = i % 5 == 0;
                // Long ticks reach 45% of the height and short ones 25%, both below the 60% cursor
                // line.
                cache.drawLine(x, 0f, x, height * (major ? 0.45f : 0.25f), paint);
                if (major) {
                    float value = (minValue + i * stepValue) / precision;
                    // The format is built from decimals, so 1 gives %.1f. Locale.US keeps a point
                    // as the decimal mark.
                    cache.drawText(String.format(Locale.US, "%." + decimals + "f", value), x, textY, paint);
                }
            }
        }
        // Tick i sits at width/2 + i * stepWidth in the bitmap, so sliding it left by offset puts
        // position's tick under the cursor. For example, position 15 with minValue 0, stepValue 5
        // and stepWidth 24 gives offset 72 px.
        float offset = (position - minValue) / stepValue * stepWidth;
        canvas.drawBitmap(drawCache, -offset, 0f, null);
        // Paint is shared with the bitmap drawing, which sets white and 2 px again before each
        // rebuild. The cursor is drawn last so it stays on top.
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(4f);
        canvas.drawLine(width / 2f, 0f, width / 2f, height * 0.6f, paint);
    }
}
