/*
 * Shows the edited picture in a view and lets the user pan, fling, pinch-zoom and animate it back
 * to the centre, or paint blur strokes on it. The picture's place on screen is the view model's
 * tempRect, in view pixels, and zoom is kept as tempRect width over cropRect width. resetView,
 * scaleBy and advanceAnimation update zoom and notify onScaleFactorUpdated, while scrollBy and
 * computeScroll only move the rect. While the main fragment reports pending changes, drags and
 * taps go to BlurActions instead of moving the picture, and onDraw can add a brush outline over
 * the bitmap.
 */
package com.pellania.blurimage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import app.blur.BlurActions;
import app.blur.BrushMath;
import app.blur.ImageHolder;

import callbacks.OnScaleFactorUpdated;

import com.pellania.blurimage.MainActivity;
import com.pellania.blurimage.R;
import com.pellania.blurimage.ui.fragments.MainFragment;

import app.tasks.EditorViewModel;

import gestures.GestureHandler;
import gestures.Renderable;

import utils.DensityUtils;
import utils.MathUtils;

public final class RenderView extends SurfaceView implements Renderable {
    /**
     * Static lock held for a whole onDraw pass, so code that synchronizes on it cannot run in the
     * middle of a frame.
     */
    public static final Object frameLock = new Object();

    public MainActivity activity;
    public MainFragment mainFragment;

    public final Paint paint = new Paint();
    /**
     * Minimum strip of picture, 20dp in pixels, that panning and flinging leave inside the view on
     * each side.
     */
    public int edgeInset;
    public OverScroller scroller;
    public BlurActions blurActions;

    public OnScaleFactorUpdated onScaleFactorUpdated;

    /**
     * Animation clock: lastFrameTime is a System.nanoTime stamp, elapsedTime counts seconds since
     * the animation began, and animating makes onDraw step it.
     */
    public long lastFrameTime;
    public float elapsedTime;
    public boolean animating;

    public float startLeft;
    public float startTop;
    public float startWidth;

    public float targetLeft;
    public float targetTop;
    public float targetWidth;

    /**
     * Animation length in seconds; animateToCenter sets it back to 0.25 each time.
     */
    public float animationDuration = 0.25F;

    public float scaleFactor = 1.0F;
    public float focusX;
    public float focusY;

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a MainActivity, or this cast throws when the view is inflated.
        MainActivity mainActivity = (MainActivity) context;
        this.activity = mainActivity;

        getContext().getResources().getDimensionPixelSize(R.dimen.control_point_size);
        edgeInset = DensityUtils.dpToPx(20, mainActivity);

        scroller = new OverScroller(mainActivity);

        blurActions = new BlurActions(mainActivity, this);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        new GestureHandler(mainActivity, this, this);
        // SurfaceView skips onDraw by default; without this line the picture would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * Fits the crop's aspect ratio into half the view width, falling back to the full view height
     * for tall crops, and centres it. Example: view 1000x800 and crop 400x200 give a 500x250 rect
     * at (250, 275); crop 100x400 first gives height 2000, so height becomes 800, width 200, left
     * 400.
     */
    private RectF getCenteredDstRectF() {
        float ratio = activity.getEditorViewModel().cropRect.width() / activity.getEditorViewModel().cropRect.height();
        float newDstWidth = getWidth() / 2.0F;
        float newDstHeight = newDstWidth / ratio;
        if (newDstHeight > getHeight()) {
            newDstHeight = getHeight();
            newDstWidth = newDstHeight * ratio;
        }
        float newDstLeft = (getWidth() - newDstWidth) / 2.0F;
        float newDstTop = (getHeight() - newDstHeight) / 2.0F;
        return new RectF(
                newDstLeft,
                newDstTop,
                newDstWidth + newDstLeft,
                newDstHeight + newDstTop
        );
    }

    /**
     * Looks the fragment up once with FragmentManager.findFragment, which throws if the view is
     * not inside a fragment, and reuses the cached one afterwards.
     */
    private MainFragment getMainFragment() {
        MainFragment fragment = this.mainFragment;
        if (fragment == null) {
            fragment = FragmentManager.findFragment(this);
            this.mainFragment = fragment;
        }
        return fragment;
    }

    /**
     * Places the picture at the centred fit and recomputes zoom from it, so crop pixels times zoom
     * equals screen pixels.
     */
    public final void resetView() {
        activity.getEditorViewModel().tempRect.set(getCenteredDstRectF());
        EditorViewModel viewModel = activity.getEditorViewModel();
        viewModel.zoom = activity.getEditorViewModel().tempRect.width() / activity.getEditorViewModel().cropRect.width();
        OnScaleFactorUpdated listener = this.onScaleFactorUpdated;
        if (listener != null) {
            listener.onChange();
        }
    }

    /**
     * Starts a 0.25 s animation of tempRect. If the picture already sits at the centred fit and
     * (x, y) lands on it, the target is a width of twice the view width with the tapped point
     * moved to the view centre; otherwise the target is the centred fit.
     */
    public final void animateToCenter(float x, float y) {
        animating = false;
        scroller.forceFinished(true);
        float ratio = activity.getEditorViewModel().cropRect.width() / activity.getEditorViewModel().cropRect.height();
        boolean inside = activity.getEditorViewModel().tempRect.contains(x, y);
        RectF newDesiredRect = getCenteredDstRectF();
        RectF tempRect = activity.getEditorViewModel().tempRect;
        // Rects are compared on their floored edges
        boolean isCentered = (float) Math.floor(tempRect.left) == (float) Math.floor(newDesiredRect.left)
                && (float) Math.floor(tempRect.top) == (float) Math.floor(newDesiredRect.top)
                && (float) Math.floor(tempRect.right) == (float) Math.floor(newDesiredRect.right)
                && (float) Math.floor(tempRect.bottom) == (float) Math.floor(newDesiredRect.bottom);
        // Flooring the edges lets the rects match despite sub-pixel drift left by earlier
        // animation.
        if (isCentered && inside) {
            float newDstWidth = getWidth() * 2;
            float newDstHeight = newDstWidth / ratio;
            float currentScale = newDstWidth / activity.getEditorViewModel().cropRect.width();
            // (x − left) / zoom gives the tapped offset in crop pixels and currentScale turns it
            // into target-rect pixels. Example: view 1000, crop 400, fit left 250, zoom 1.25, x
            // 500: 250 / 1.25 = 200 crop px, times 2000 / 400 = 1000, so left becomes 500 − 1000 =
            // −500.
            float newDstLeft = (x - activity.getEditorViewModel().tempRect.left) / activity.getEditorViewModel().zoom * currentScale;
            float newDstTop = (y - activity.getEditorViewModel().tempRect.top) / activity.getEditorViewModel().zoom * currentScale;
            // A tap left of or above the picture would give a negative offset; clamping keeps the
            // picture's edge at the view centre instead.
            if (newDstLeft < 0.0F) newDstLeft = 0.0F;
            if (newDstTop < 0.0F) newDstTop = 0.0F;
            newDstLeft = getWidth() / 2 - newDstLeft;
            newDstTop = getHeight() / 2 - newDstTop;
            newDesiredRect = new RectF(newDstLeft, newDstTop, newDstWidth + newDstLeft, newDstHeight + newDstTop);
        }

        // Start values are read after the fling and any running animation are stopped, so the new
        // animation begins from where the picture now is.
        startLeft = activity.getEditorViewModel().tempRect.left;
        startTop = activity.getEditorViewModel().tempRect.top;
        startWidth = activity.getEditorViewModel().tempRect.width();

        targetLeft = newDesiredRect.left;
        targetTop = newDesiredRect.top;
        targetWidth = newDesiredRect.width();

        elapsedTime = 0.0F;
        animationDuration = 0.25F;
        animating = true;
        lastFrameTime = System.nanoTime();
        invalidate();
    }

    public final void fling(float velocityX, float velocityY) {
        // In blur mode the picture stays put; flings do nothing.
        if (getMainFragment().hasPendingChanges()) return;
        scroller.forceFinished(true);
        // Bounds let the picture slide until only edgeInset of it stays in view on any side; all
        // values are truncated to int for the scroller.
        scroller.fling(
                (int) activity.getEditorViewModel().tempRect.left,
                (int) activity.getEditorViewModel().tempRect.top,
                (int) velocityX,
                (int) velocityY,
                -(int) (activity.getEditorViewModel().tempRect.width() - edgeInset),
                getWidth() - edgeInset,
                -(int) (activity.getEditorViewModel().tempRect.height() - edgeInset),
                getHeight() - edgeInset
        );
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The framework calls this while drawing; each call moves tempRect to the scroller's current
     * position and asks for another frame until the fling ends.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float newLeft = scroller.getCurrX();
            float newTop = scroller.getCurrY();
            float right = activity.getEditorViewModel().tempRect.width() + newLeft;
            float bottom = activity.getEditorViewModel().tempRect.height() + newTop;
            int spacing = 64;
            // The fling stops, leaving the rect at its last position, if fewer than 64 px of the
            // picture would stay on screen.
            if (newLeft > getWidth() - spacing
                    || newTop > getHeight() - spacing
                    || right < spacing
                    || bottom < spacing) {
                scroller.forceFinished(true);
            } else {
                activity.getEditorViewModel().tempRect.offsetTo(newLeft, newTop);
            }
            invalidate();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Pans by (x, y). In blur mode, unless the last edit was saved, the delta becomes a brush move
     * and the picture does not move.
     */
    public final void scrollBy(float x, float y) {
        if (getMainFragment().hasPendingChanges() && !EditorViewModel.isSaved) {
            blurActions.onMoveBy(x, y);
            return;
        }
        float newLeft = activity.getEditorViewModel().tempRect.left + x;
        float newTop = activity.getEditorViewModel().tempRect.top + y;
        activity.getEditorViewModel().tempRect.offset(x, y);
        // Clamps to the same bounds as fling. Example: view 1000 wide, edgeInset 60, picture 2000
        // wide: left stays within [−1940, 940].
        if (newLeft > getWidth() - edgeInset) {
            newLeft = getWidth() - edgeInset;
        } else if (newLeft < -(activity.getEditorViewModel().tempRect.width() - edgeInset)) {
            newLeft = -(activity.getEditorViewModel().tempRect.width() - edgeInset);
        }
        if (newTop > getHeight() - edgeInset) {
            newTop = getHeight() - edgeInset;
        } else if (newTop < -(activity.getEditorViewModel().tempRect.height() - edgeInset)) {
            newTop = -(activity.getEditorViewModel().tempRect.height() - edgeInset);
        }
        activity.getEditorViewModel().tempRect.offsetTo(newLeft, newTop);
        invalidate();
    }

    /**
     * Only acts in blur mode, where it begins a brush stroke at (x, y).
     */
    public final void dragBlurCenter(float x, float y) {
        if (getMainFragment().hasPendingChanges()) {
            blurActions.onTouchDown(x, y);
        }
    }

    public final void endBlurDrag(float x, float y) {
        if (getMainFragment().hasPendingChanges()) {
            blurActions.onTouchUp();
        }
    }

    /**
     * A tap is fed through the same down, move, up path as a drag, with a zero-length move.
     */
    public final void tapBlur(float x, float y) {
        if (getMainFragment().hasPendingChanges()) {
            BlurActions actions = this.blurActions;
            actions.onTouchDown(x, y);
            actions.onMoveBy(0.0F, 0.0F);
            actions.onTouchUp();
        }
    }

    public final OnScaleFactorUpdated getOnScaleFactorUpdated() {
        return onScaleFactorUpdated;
    }

    /**
     * Clearing isSaved makes scrollBy route drags to the brush again.
     */
    public final void resetBlurMode() {
        EditorViewModel.isSaved = false;
        if (getMainFragment().hasPendingChanges()) {
            BlurActions actions = this.blurActions;
            // The preview shows only when the view model is fit-to-screen and BlurActions' own
            // fragment lookup reports pending changes.
            actions.showPreview = actions.activity.getEditorViewModel().fitToScreen
                    && actions.getMainFragment().hasPendingChanges();
        }
    }

    /**
     * Redraws even outside blur mode, so the screen always reflects the current preview flag.
     */
    public final void hideBlurPreview() {
        if (getMainFragment().hasPendingChanges()) {
            blurActions.showPreview = false;
        }
        invalidate();
    }

    /**
     * Pinch zoom: the picture grows or shrinks by factor around the focus point, which keeps its
     * place on screen. Its width stays between half the fitted width and eight view widths.
     */
    public final void scaleBy(float factor, float x, float y) {
        // A running animation or fling would overwrite tempRect on the next frame, so both are
        // stopped first.
        animating = false;
        scroller.forceFinished(true);
        scaleFactor = factor;
        focusX = x;
        focusY = y;
        RectF tempRect = activity.getEditorViewModel().tempRect;
        float newWidth = tempRect.width() * scaleFactor;
        float minWidth = getCenteredDstRectF().width() / 2.0F;
        float maxWidth = getWidth() * 8.0F;
        if (newWidth < minWidth) newWidth = minWidth;
        if (newWidth > maxWidth) newWidth = maxWidth;
        // The ratio actually used after clamping. Example: width 500 with minimum 250 and factor
        // 0.4 gives 200, clamped to 250, so applied is 0.5; with focus x 500 and left 250 the new
        // left is 500 − 250 × 0.5 = 375.
        float applied = newWidth / tempRect.width();
        // Every edge is scaled by the same ratio about the focus point, so the aspect ratio is
        // kept.
        tempRect.set(
                focusX - (focusX - tempRect.left) * applied,
                focusY - (focusY - tempRect.top) * applied,
                focusX + (tempRect.right - focusX) * applied,
                focusY + (tempRect.bottom - focusY) * applied
        );
        EditorViewModel viewModel = activity.getEditorViewModel();
        viewModel.zoom = tempRect.width() / viewModel.cropRect.width();
        OnScaleFactorUpdated listener = this.onScaleFactorUpdated;
        if (listener != null) {
            listener.onChange();
        }
        invalidate();
    }

    /**
     * Moves the animation forward by dt seconds; at t ≥ 1 it lands exactly on the target and
     * clears animating.
     */
    public final void advanceAnimation(float dt) {
        float t = (elapsedTime += dt) / animationDuration;
        if (t >= 1.0F) {
            animating = false;
            t = 1.0F;
        }

        // smoothstep easing
        float eased = (3 - 2 * t) * (t * t);

        // Left, top and width each come from MathUtils.lerp with the eased fraction. Smoothstep
        // gives 0.15625 at t = 0.25 and 0.5 at t = 0.5.
        float newLeft = MathUtils.lerp(targetLeft, startLeft, eased, startLeft);
        float newTop = MathUtils.lerp(targetTop, startTop, eased, startTop);
        float newWidth = MathUtils.lerp(targetWidth, startWidth, eased, startWidth);

        // Height is derived from width and the crop's aspect ratio instead of being interpolated,
        // so the picture is never stretched mid-animation.
        float newHeight = activity.getEditorViewModel().cropRect.height()
                / activity.getEditorViewModel().cropRect.width() * newWidth;

        activity.getEditorViewModel().tempRect.set(
                newLeft,
                newTop,
                newWidth + newLeft,
                newHeight + newTop
        );
        EditorViewModel viewModel = activity.getEditorViewModel();
        viewModel.zoom = activity.getEditorViewModel().tempRect.width() / activity.getEditorViewModel().cropRect.width();
        OnScaleFactorUpdated listener = this.onScaleFactorUpdated;
        if (listener != null) {
            listener.onChange();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        synchronized (frameLock) {
            if (animating) {
                // Frame time in seconds since the last draw; the invalidate below keeps frames
                // coming until advanceAnimation clears animating.
                float dt = (System.nanoTime() - lastFrameTime) / 1E09F;
                lastFrameTime = System.nanoTime();
                advanceAnimation(dt);
                invalidate();
            }
            canvas.drawColor(activity.backgroundColor);
            if (activity.getEditorViewModel().editorState != null) {
                ImageHolder editorState = activity.getEditorViewModel().editorState;
                // A null source rect draws the whole bitmap scaled into tempRect.
                canvas.drawBitmap(
                        editorState.bitmap,
                        null,
                        activity.getEditorViewModel().tempRect,
                        paint
                );
                BlurActions actions = this.blurActions;
                if (actions.showPreview) {
                    float cx = actions.touchPoint.x;
                    float cy = actions.touchPoint.y;
                    float brushSize = actions.brushSize;
                    // The brush half-size plus its soft margin is in image pixels; multiplying by
                    // zoom turns it into screen pixels.
                    float radius = (brushSize / 2.0F + BrushMath.softMargin(brushSize, EditorViewModel.minScale)) * activity.getEditorViewModel().zoom;
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0F);
                    // A black circle with a cyan one offset by one pixel keeps the outline visible
                    // on both light and dark picture areas.
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(cx, cy, radius, paint);
                    paint.setColor(Color.CYAN);
                    canvas.drawCircle(cx + 1.0F, cy + 1.0F, radius, paint);
                }
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only an empty rect, as on the first layout, triggers a fit; later layouts keep the
        // user's pan and zoom.
        if (activity.getEditorViewModel().tempRect.isEmpty()) {
            resetView();
            invalidate();
        }
    }

    public final void setOnScaleFactorUpdated(OnScaleFactorUpdated onScaleFactorUpdated) {
        this.onScaleFactorUpdated = onScaleFactorUpdated;
    }
}
