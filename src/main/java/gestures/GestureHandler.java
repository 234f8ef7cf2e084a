/*
 * Every touch passes through onTouch. It first handles the start of a touch and a second finger
 * itself, then feeds the event to both detectors, and last closes any drag when the touch ends.
 * The detectors' callbacks forward to renderable, and the first scroll of a touch also opens a
 * drag with dragBlurCenter unless EditorViewModel.isSaved is set. dragging is shared between the
 * callbacks and onTouch, so each dragBlurCenter is followed by exactly one endBlurDrag.
 */
package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellania.blurimage.MainActivity;

import app.tasks.EditorViewModel;

/**
 * Turns the touches on a view into the Renderable's gestures: drag, fling, tap, double tap and
 * pinch. It attaches itself to the view as its touch listener when constructed. A second finger
 * makes the rest of the touch move the picture (EditorViewModel.isSaved) instead of painting.
 */
public final class GestureHandler implements View.OnTouchListener {
    public final Renderable renderable;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    // True once a drag has been reported through dragBlurCenter and not yet ended.
    public boolean dragging;

    public GestureHandler(MainActivity activity, View view, Renderable renderable) {
        this.renderable = renderable;
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector deliver the later scroll, fling and
                // tap callbacks for this touch.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag opens at the first scroll, not at the down, so taps and pinches that
                // never scroll never call dragBlurCenter.
                if (!dragging && !EditorViewModel.isSaved) {
                    dragging = true;
                    // e1 can be null when the detector did not see the down event, and then the
                    // current event stands in as the start point.
                    MotionEvent start = e1 != null ? e1 : e2;
                    GestureHandler.this.renderable.dragBlurCenter(start.getX(), start.getY());
                }
                // The detector reports how far the finger came back; the picture follows the finger.
                GestureHandler.this.renderable.scrollBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling is passed on whether or not a drag is open. GestureDetector reports it
                // on the finger's release.
                GestureHandler.this.renderable.fling(velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps arrive only after the double-tap timeout, so a double tap never
                // also calls tapBlur.
                GestureHandler.this.renderable.tapBlur(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                GestureHandler.this.renderable.animateToCenter(e.getX(), e.getY());
                return true;
            }
        });
        this.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the span ratio since the previous scale event, so factors
                // multiply across a pinch. For example, a span growing from 200 to 220 px gives
                // 1.1.
                GestureHandler.this.renderable.scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // The handler installs itself, replacing any touch listener the view had.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts with no drag open, even if the previous one ended without
                // reaching the code below.
                dragging = false;
                renderable.resetBlurMode();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any stroke; from here on the touch only moves and zooms.
                if (dragging) {
                    dragging = false;
                    renderable.endBlurDrag(event.getX(), event.getY());
                }
                // This class never clears isSaved, so a later touch can open a drag only after it
                // is false again.
                EditorViewModel.isSaved = true;
                break;
            default:
                break;
        }
        // Both detectors get every event, including the DOWN and POINTER_DOWN handled above, so
        // they keep their own tracking of the touch.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The end of the touch is handled after the detectors, so a fling on the same UP reaches
        // renderable before endBlurDrag and hideBlurPreview.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                renderable.endBlurDrag(event.getX(), event.getY());
            }
            // hideBlurPreview runs at every touch end, with or without a drag.
            renderable.hideBlurPreview();
        }
        // Returning true keeps the rest of the touch coming to this listener, and the view's own
        // onTouchEvent is not called.
        return true;
    }
}
