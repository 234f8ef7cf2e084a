/*
 * A SurfaceView that shows a bitmap, mapped from srcRect onto viewRect, under the activity's
 * current scene, drawn either by a background loop in run or by ordinary View drawing in onDraw.
 * init must be called before anything else, since it creates the holder, paint, rectangles and
 * scroller the other methods read. resume starts the render thread and pause stops it; while that
 * thread runs, onDraw only pauses it. With no thread running, onDraw steps the smoothstep
 * animation that startAnimation sets up, and computeScroll moves viewRect along an OverScroller
 * fling.
 */
package com.pellania.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.OverScroller;

import com.pellania.blurimage.MainActivity;
import com.pellania.framework.scene.Scene;

public class AndroidFastRenderView extends SurfaceView implements Runnable {

    /**
     * Called from advanceAnimation on the step where the animation reaches its end.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    MainActivity activity;

    public Bitmap bitmap;
    public Rect srcRect;
    public RectF viewRect;
    public OverScroller scroller;
    public Rect tempRect;
    SurfaceHolder holder;
    /**
     * Volatile because resume and pause change these on the UI thread while run reads them on the
     * render thread.
     */
    volatile Thread thread = null;
    volatile boolean running = false;
    public boolean animating;
    public boolean showBitmap = false;
    public int pendingCount = 0;

    public int scrollMode = 0;
    Paint paint;

    private float startX, startY, endX, endY;
    private float startWidth, endWidth;
    /**
     * In seconds, matching the deltaTime values built from nanoTime.
     */
    private float duration = .25f; // Default animation duration
    private float elapsed;
    public long lastFrameTime;

    AnimationListener listener = null;

    /**
     * t is clamped to 1, so the last step lands exactly on the target: with duration .25 and
     * elapsed .125, t is .5 and smoothstep gives .5*.5*(3-1) = .5. The listener fires before
     * viewRect is set to the final rectangle.
     */
    private void advanceAnimation(float deltaTime) {
        float interpolation;

        // Advance elapsed time
        elapsed += deltaTime;

        // Calculate interpolation factor (0 to 1)
        float t = Math.min(elapsed / duration, 1);

        if (t >= 1) {
            animating = false;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }

        interpolation = t * t * (3 - 2 * t); // Smoothstep

        // Interpolate position and scale
        float left = startX + (endX - startX) * interpolation;
        float top = startY + (endY - startY) * interpolation;
        float currentWidth = startWidth + (endWidth - startWidth) * interpolation;

        // Maintain aspect ratio
        float aspectRatio = activity.image.getHeight() / (1.0f * activity.image.getWidth());
        float currentHeight = currentWidth * aspectRatio;

        this.viewRect.set(left, top, left + currentWidth, top + currentHeight);
    }

    public void drawFrame() {
        if (!holder.getSurface().isValid()) return;

        Scene scene = activity.getScene();
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.DKGRAY);
        // Unlike run, this draws the bitmap whether or not showBitmap is set.
        canvas.drawBitmap(bitmap, srcRect, viewRect, paint);

        scene.draw(canvas);

        holder.unlockCanvasAndPost(canvas);
    }

    public AndroidFastRenderView(Context context) {
        super(context);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidFastRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onTouchDown(int x, int y) {
        Scene scene = activity.getScene();
        scene.onTouchDown(x, y);
    }

    public void onTouchMove(int x, int y) {
        Scene scene = activity.getScene();
        scene.onTouchMove(x, y);
    }

    public void onTouchUp(int x, int y) {
        Scene scene = activity.getScene();
        scene.onTouchUp(x, y);
    }

    /**
     * Only the target's left, top and width are kept. Resetting lastFrameTime keeps the first
     * onDraw step from counting time spent before the animation started.
     */
    public void startAnimation(RectF dst, float duration, AnimationListener l) {
        // Set animation parameters
        this.startX = this.viewRect.left;
        this.startY = this.viewRect.top;
        this.startWidth = this.viewRect.width();

        this.endX = dst.left;
        this.endY = dst.top;
        this.endWidth = dst.width();

        this.elapsed = 0;
        this.duration = duration;
        this.animating = true;
        this.lastFrameTime = System.nanoTime();
        this.listener = l;
    }

    public void run() {
        float deltaTime;
        long startTime = System.nanoTime();
        // A thread that resume has replaced leaves the loop too, so only the newest one goes on.
        while (running && thread == Thread.currentThread()) {
            // Spins without sleeping while the surface is invalid; startTime is not reset, so the
            // first delta afterwards includes the whole wait.
            if (!holder.getSurface().isValid()) continue;

            // Nanoseconds to seconds: 16,000,000 ns gives .016.
            deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            Scene scene = activity.getScene();
            // Scene work runs in a fixed order each frame: update, then lateUpdate, then draw.
            scene.update(deltaTime);
            scene.lateUpdate(deltaTime);

            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when no canvas can be had, and that frame is then skipped.
            if (canvas != null) {
                canvas.drawColor(Color.DKGRAY);
                if (showBitmap) {
                    canvas.drawBitmap(bitmap, srcRect, viewRect, paint);
                }
                scene.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    // ---------------------------------------------------------------
    //      Public Methods
    // ---------------------------------------------------------------

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void init(MainActivity activity) {
        this.activity = activity;
        this.holder = this.getHolder();
        this.paint = new Paint();
        paint.setFilterBitmap(true);
        this.srcRect = new Rect();
        this.viewRect = new RectF();
        this.tempRect = new Rect();
        this.scroller = new OverScroller(activity);

        setDrawEnabled(false);
    }

    public void setDrawEnabled(boolean on) {
        // Turning drawing off also stops the render thread.
        if (!on) pause();
        setWillNotDraw(on);
    }

    public void resume() {
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void pause() {
        // running is cleared first so the loop exits at its next check. If the thread is in any
        // state other than RUNNABLE or TERMINATED, joining is put off: a retry is posted to the UI
        // thread and thread stays set. The retry only goes ahead if resume has not set running
        // again in the meantime.
        if (thread != null) {
            running = false;
            while (true) {
                try {
                    Thread.State t = thread.getState();
                    if (t != Thread.State.RUNNABLE && t != Thread.State.TERMINATED) {
                        // Render thread is blocked; retry later on the UI thread
                        final AndroidFastRenderView view = this;
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!running) view.pause();
                            }
                        });
                        return;
                    }
                    thread.join();
                    thread = null;
                    return;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    // ---------------------------------------------------------------
    //      Overridden View methods
    // ---------------------------------------------------------------

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int right = x + (int) viewRect.width();
            int bottom = y + (int) viewRect.height();

            // Avoid entire image to scroll out of view
            if (x <= getWidth() - 64 && y <= getHeight() - 64 && right >= 64 && bottom >= 64) {
                viewRect.offsetTo(x, y);
            } else {
                scroller.forceFinished(true);
            }
            invalidate();
            // Asks for another frame, so computeScroll keeps being called until the scroller
            // finishes.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isDrawingDisabled() {
        return willNotDraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the render thread owns the surface, this frame stops that thread rather than
        // drawing anything.
        if (running) {
            pause();
        } else {
            if (animating) {
                float deltaTime = (System.nanoTime() - lastFrameTime) / 1000000000.0f;

                lastFrameTime = System.nanoTime();

                // call update
                advanceAnimation(deltaTime);

                // Asking for another draw keeps onDraw running once per frame until
                // advanceAnimation clears animating.
                invalidate(); // loop
            }

            // Called with a zero delta, so it gets no time step here.
            activity.graphics.update(0.0f);
            canvas.drawColor(Color.DKGRAY);
            if (showBitmap) {
                canvas.drawBitmap(bitmap, srcRect, viewRect, paint);
            }
            activity.graphics.draw(canvas);
        }
    }
}
