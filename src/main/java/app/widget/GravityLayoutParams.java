/*
 * Margin layout params carrying a gravity whose starting value depends on the constructor: start
 * with vertical centring for a size-only build, the XML layout_gravity when inflated, NO_GRAVITY
 * when converted from plain params, and the source's gravity when copied.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class GravityLayoutParams extends ViewGroup.MarginLayoutParams {

    public int gravity = Gravity.NO_GRAVITY;

    public GravityLayoutParams(int width, int height) {
        super(width, height);
        // Replaces the NO_GRAVITY default from the field initialiser.
        gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public GravityLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
        gravity = Gravity.NO_GRAVITY;
        TypedArray typedAttrs =
                c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
        // Reads android:layout_gravity, the one attribute asked for, and keeps NO_GRAVITY when it is
        // absent. typedAttrs must not be read after recycle.
        gravity = typedAttrs.getInt(0, Gravity.NO_GRAVITY);
        typedAttrs.recycle();
    }

    public GravityLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        gravity = Gravity.NO_GRAVITY;
    }

    public GravityLayoutParams(GravityLayoutParams source) {
        super(source);
        gravity = Gravity.NO_GRAVITY;
        // The source's gravity overrides the NO_GRAVITY set just above.
        this.gravity = source.gravity;
    }
}
