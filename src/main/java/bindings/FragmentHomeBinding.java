/*
 * Holds the editor screen's views so callers reach them without findViewById. The constructor
 * assigns its nineteen arguments to final fields one for one, and five getters expose some of them
 * under readable names. A getter returns the same object as its field, so code using either sees
 * one view.
 */
package bindings;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.blurimage.views.RenderView;
import com.pellania.blurimage.views.PreviewBall;
import com.pellania.blurimage.views.Ruler;

/**
 * View binding of R.layout.fragment_home, built by MainFragment.onCreateView. The letter fields
 * follow its constructor order; the getters give the same views under the names Kotlin callers use.
 */
public final class FragmentHomeBinding {
    /** blur_radius */
    public final TextView a_5;
    /** bottom_buttons */
    public final ConstraintLayout b;
    /** but_blur */
    public final ImageButton c;
    /** but_export */
    public final ImageButton d;
    /** but_move */
    public final ImageButton e;
    /** but_pick_a_photo */
    public final ImageButton f;
    /** but_pixelate */
    public final ImageButton g;
    /** but_rubber */
    public final ImageButton h;
    /** the layout root */
    public final ConstraintLayout i;
    /** pixel_radius */
    public final TextView j;
    /** preview_ball */
    public final PreviewBall k;
    /** render_view */
    public final RenderView l;
    /** ruler */
    public final Ruler m;
    /** stroke_blur_slider */
    public final SeekBar n;
    /** stroke_width_cancel */
    public final ImageButton o;
    /** stroke_width_checkbox */
    public final CheckBox p;
    /** stroke_width_container */
    public final ConstraintLayout q;
    /** stroke_width_ok */
    public final ImageButton r;
    /** stroke_width_slider */
    public final SeekBar s;

    /**
     * Arguments must come in field order. There are several ImageButtons, SeekBars and
     * ConstraintLayouts, so swapping two of the same type still compiles but binds the wrong view.
     */
    public FragmentHomeBinding(TextView a_5, ConstraintLayout b, ImageButton c, ImageButton d, ImageButton e,
                               ImageButton f, ImageButton g, ImageButton h, ConstraintLayout i, TextView j,
                               PreviewBall k, RenderView l, Ruler m, SeekBar n, ImageButton o, CheckBox p,
                               ConstraintLayout q, ImageButton r, SeekBar s) {
        this.a_5 = a_5;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
    }

    /**
     * Only the two radius texts, the pick-photo button, the ruler and the stroke-width container
     * have getters; every other view is read through its field.
     */
    public TextView getTextBlurRadius() {
        return a_5;
    }

    public ImageButton getButPickAPhoto() {
        return f;
    }

    public TextView getTextPixelRadius() {
        return j;
    }

    public Ruler getRuler() {
        return m;
    }

    /**
     * Of the three ConstraintLayout fields this returns q. Callers that want the root or the
     * bottom button bar must use those fields.
     */
    public ConstraintLayout getConstraintLayout() {
        return q;
    }
}
