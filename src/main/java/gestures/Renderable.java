package gestures;

/** The view side of GestureHandler: what a touch on the editor canvas does. */
public interface Renderable {
    /** A finger went down at x, y and starts to drag. */
    void dragBlurCenter(float x, float y);

    /** The dragging finger went up at x, y. */
    void endBlurDrag(float x, float y);

    /** A single tap at x, y. */
    void tapBlur(float x, float y);

    /** The drag moved by x, y pixels. */
    void scrollBy(float x, float y);

    /** The finger left with this velocity in pixels per second. */
    void fling(float velocityX, float velocityY);

    /** A double tap at x, y. */
    void animateToCenter(float x, float y);

    /** A pinch changed the span by factor around the focus point x, y. */
    void scaleBy(float factor, float x, float y);

    /** A new touch begins. */
    void resetBlurMode();

    /** The touch has ended. */
    void hideBlurPreview();
}
