/*
 * Draws a white disc centred in the view, blurred when there is a soft margin. Its size comes from
 * a stroke width in picture units times a screen scale. Each setter stores its value and
 * invalidates, so the next onDraw recomputes the radius and the blur from both. The margin comes
 * from BrushMath with the shared EditorViewModel.minScale.
 */
package com.pellania.blurimage.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.blur.BrushMath;
import app.tasks.EditorViewModel;

/**
 * Shows the brush as it will paint at the editor's zoom: a disc as wide as the stroke, with the
 * soft edge that EditorViewModel.minScale gives it.
 */
public class PreviewBall extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pathThickness;
    private float scaleFactor = 1f;

    public PreviewBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White makes the disc visible however the view's background is drawn, and the software
        // layer lets the BlurMaskFilter take effect.
        paint.setColor(Color.WHITE);
        // Mask filters are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The stroke width in picture units. */
    public void setPathThickness(float thickness) {
        pathThickness = thickness;
        invalidate();
    }

    /** Screen pixels per picture unit. */
    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the stroke in screen pixels. For example, thickness 40 at scale 1.5
        // gives a 60 px wide disc of radius 30.
        float radius = pathThickness * scaleFactor / 2f;
        // The margin is worked out in picture units and scaled to screen pixels like the radius. A
        // margin of zero or less clears the filter, giving a hard edge.
        float margin = BrushMath.softMargin(pathThickness, EditorViewModel.minScale) * scaleFactor;
        // As on the mask (ImageHolder.updatePaint), the blur's radius is half the soft edge.
        paint.setMaskFilter(margin > 0f ? new BlurMaskFilter(margin / 2f, BlurMaskFilter.Blur.NORMAL) : null);
        // The halo reaches past the radius by up to the margin and is cut where it meets the
        // view's bounds.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
