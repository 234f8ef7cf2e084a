/*
 * Drives the real editor under Robolectric with native graphics: it opens a striped photo, presses
 * the tool buttons, drags on the render view and compares the shown pixels before and after.
 * Stroke checks count changed pixels far from a stroke and on its line, so both "nothing else
 * changed" and "the stroke changed" can be asserted. The brush width and softness are static on
 * EditorViewModel, so every test sets them in open and restoreBrush puts them back after each
 * test.
 */
package com.pellania.blurimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bindings.FragmentHomeBinding;
import com.pellania.blurimage.ui.fragments.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.blur.BlurEngine;
import app.tasks.EditorViewModel;
import app.tasks.ImageSession;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrushTest {
    /**
     * Must match the size that open writes, because shown and pixels read exactly W by H pixels.
     */
    static final int W = 200, H = 150;
    MainActivity activity;
    MainFragment fragment;
    FragmentHomeBinding binding;
    /**
     * JUnit builds a new instance for each test, so these hold the static values from before open
     * overwrites them.
     */
    final float savedWidth = EditorViewModel.maxScale, savedSoftness = EditorViewModel.minScale;

    @After
    public void restoreBrush() {
        EditorViewModel.maxScale = savedWidth;
        EditorViewModel.minScale = savedSoftness;
    }

    /** Opens a 200x150 striped photo with a 10-unit brush and returns its shown pixels. */
    int[] open() throws Exception {
        // maxScale 0.25 is the 10-unit brush: the slider test reads a stroke width of 40 at scale
        // 1. It also expects the sliders to reopen at 50 (root of 0.25 is 0.5) and 40 (0.4).
        EditorViewModel.maxScale = 0.25f;
        EditorViewModel.minScale = 0.4f;
        File file = TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"),
                W, H, Color.rgb(200, 60, 40), Bitmap.CompressFormat.PNG);
        activity = TestSupport.start(file.getPath());
        fragment = (MainFragment) TestSupport.current(activity);
        binding = fragment.binding;
        // Loading is asynchronous; the checks start once the editor state reaches 1, the loaded
        // state.
        TestSupport.waitFor(() -> state() == 1);
        return shown();
    }

    int state() {
        Integer value = fragment.vm.stateLive.getValue();
        // -1 stands for "no state posted yet", so waitFor keeps polling instead of unboxing a
        // null.
        return value == null ? -1 : value;
    }

    int[] shown() {
        Bitmap bitmap = activity.getViewModel().editorState.bitmap;
        int[] pixels = new int[W * H];
        // Reads the editor's working bitmap row by row from the top-left with stride W; the bitmap
        // must be exactly W by H.
        bitmap.getPixels(pixels, 0, W, 0, 0, W, H);
        return pixels;
    }

    void click(View button, int wantedState) throws Exception {
        button.performClick();
        // Waits for the wanted mode and for any strength update to end, so the pixels read next
        // are final.
        TestSupport.waitFor(() -> state() == wantedState && !fragment.getIntensityUpdating());
        TestSupport.settle(activity);
    }

    void menu(int id) throws Exception {
        MenuItem item = fragment.getOptionsMenu().findItem(id);
        // Goes through the activity's menu dispatch, as a tap on that options item would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        TestSupport.waitFor(() -> !fragment.getIntensityUpdating());
        TestSupport.settle(activity);
    }

    void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture shares the down time, which is how the view ties them into a
        // single stroke.
        MotionEvent event = MotionEvent.obtain(down, down + 10, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drag on render_view along picture row `row`, from 10% to 90% of the width. */
    void drag(int row) throws Exception {
        drag(row, row);
    }

    /** A finger drag on render_view from picture row `from` at 10% of the width to row `to` at 90%. */
    void drag(int from, int to) throws Exception {
        View view = binding.l;
        RectF rect = activity.getViewModel().tempRect;
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        // Sends 21 points: x steps 4% at a time from 10% to 90% of the shown rect, and y moves
        // evenly from row from to row to, mapped to view pixels through rect.height() / H. For
        // example, with i = 10 in drag(10, 140) the point is row 75 at 50% of the width.
        for (int i = 0; i <= 20; i++) {
            x = rect.left + (0.1f + 0.04f * i) * rect.width();
            y = rect.top + (from + (to - from) * i / 20f) * rect.height() / H;
            touch(view, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // The UP at the last point ends the stroke.
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        TestSupport.settle(activity);
    }

    /** Pixels that differ more than 9 rows away from `row`, and those that differ on `row` clear of the stroke's ends. */
    static int[] changes(int[] before, int[] after, int row) {
        // far counts changes more than 9 rows from the stroke; on counts changes on its row
        // between columns 31 and 169, clear of its ends near columns 20 and 180 (10% and 90% of
        // 200).
        int far = 0, on = 0;
        for (int i = 0; i < W * H; i++) {
            if (before[i] != after[i]) {
                // i / W is the pixel's row and i % W its column.
                if (Math.abs(i / W - row) > 9) far++;
                else if (i / W == row && i % W > 30 && i % W < 170) on++;
            }
        }
        return new int[]{far, on};
    }

    /** Pixels that differ more than 9 rows away from row 75 and 12 from the stroke of drag(10, 140), and those that
     *  differ on that stroke's line clear of its ends. */
    static int[] diagonalChanges(int[] before, int[] after) {
        int far = 0, on = 0;
        for (int i = 0; i < W * H; i++) {
            // The row the diagonal stroke crosses at this column: 10 at column 20 and 140 at
            // column 180; column 100 gives 10 + 130 * 80 / 160 = 75.
            float line = 10 + 130 * (i % W - 20) / 160f;
            if (before[i] != after[i]) {
                // Changes near row 75 are allowed because the first stroke lies there.
                if (Math.abs(i / W - 75) > 9 && Math.abs(i / W - line) > 12) far++;
                else if (i / W == Math.round(line) && i % W > 30 && i % W < 170) on++;
            }
        }
        return new int[]{far, on};
    }

    @Test
    public void blurDragChangesOnlyTheStrokeAndRubberTakesItAway() throws Exception {
        int[] original = open();
        // binding.c enters blur mode, state 2; the photo itself must not change until a stroke is
        // drawn.
        click(binding.c, 2);
        assertArrayEquals("blur mode alone changes nothing", original, shown());
        drag(75);
        int[] blurred = shown();
        int[] c = changes(original, blurred, 75);
        assertEquals("pixels away from the stroke stay", 0, c[0]);
        // More than 110 of the 139 checked pixels on row 75 must change.
        assertTrue("the stroke is blurred: " + c[1], c[1] > 110);

        // binding.h is the rubber; idling lets its click take effect before the next drag.
        binding.h.performClick();
        TestSupport.idle();
        drag(75);
        // Both counts are zero, so under and beside the rubbed stroke the picture is the original
        // again.
        assertArrayEquals("rubber restores the photo under its stroke", new int[]{0, 0}, changes(original, shown(), 75));
    }

    @Test
    public void rulerChangesTheStrengthAndUndoRedoStepIt() throws Exception {
        int[] original = open();
        click(binding.c, 2);
        drag(75);
        int[] first = shown();
        // The diagonal runs from row 10 to row 140 and crosses row 75 at the middle column, inside
        // the first stroke's area.
        drag(10, 140);
        int[] weak = shown();
        assertArrayEquals("a stroke whose box holds the first one keeps it",
                Arrays.copyOfRange(first, 75 * W, 76 * W), Arrays.copyOfRange(weak, 75 * W, 76 * W));
        assertTrue("the diagonal is blurred", diagonalChanges(first, weak)[1] > 80);
        float before = activity.blurStrength;

        menu(R.id.action_intensity);
        View ruler = binding.m;
        assertEquals(View.VISIBLE, ruler.getVisibility());
        long down = SystemClock.uptimeMillis();
        // Moving 100 px to the left on the ruler.
        touch(ruler, down, MotionEvent.ACTION_DOWN, 300, 10);
        touch(ruler, down, MotionEvent.ACTION_MOVE, 200, 10);
        touch(ruler, down, MotionEvent.ACTION_UP, 200, 10);
        TestSupport.waitFor(() -> !fragment.getIntensityUpdating());
        TestSupport.settle(activity);
        assertTrue("dragging the scale left raises the strength", activity.blurStrength > before);
        // The strength label shows only the integer part of blurStrength.
        assertEquals(String.valueOf((int) activity.blurStrength), ((TextView) binding.a_5).getText().toString());
        int[] strong = shown();
        int[] c = diagonalChanges(weak, strong);
        assertEquals("outside the painted area nothing changes", 0, c[0]);
        assertTrue("the diagonal is blurred more", c[1] > 80);
        assertTrue("and so is the first stroke", changes(weak, strong, 75)[1] > 90);
        assertTrue("which still shows", changes(original, strong, 75)[1] > 110);
        // Compared with the original, changes still lie only along the two strokes.
        assertEquals(0, diagonalChanges(original, strong)[0]);

        menu(R.id.action_ok);
        // OK records the change in history, which is what enables undo.
        assertTrue(fragment.getOptionsMenu().findItem(R.id.action_undo).isEnabled());
        menu(R.id.action_undo);
        // Delta 0: undo must bring back exactly the same strength value.
        assertEquals(before, activity.blurStrength, 0f);
        assertArrayEquals("undo brings back the old strength", weak, shown());
        menu(R.id.action_redo);
        assertArrayEquals("redo applies the new strength again", strong, shown());
    }

    @Test
    public void pixelateDragThenOkKeepsAndCancelDiscards() throws Exception {
        int[] original = open();
        click(binding.g, 2);
        // Pixelate uses the 1000-plus-level encoding that strengthEncoding checks.
        assertTrue("pixelate strength is 1000 plus the level", activity.blurStrength > 1000);
        drag(75);
        int[] pixelated = shown();
        int[] c = changes(original, pixelated, 75);
        assertEquals("pixels away from the stroke stay", 0, c[0]);
        assertTrue("the stroke is pixelated: " + c[1], c[1] > 10);

        menu(R.id.action_ok);
        // After OK the editor is back in state 1, with the strokes kept.
        TestSupport.waitFor(() -> state() == 1);
        assertArrayEquals("OK keeps the strokes", pixelated, shown());

        click(binding.c, 2);
        drag(30);
        // The new stroke on row 30 changes the picture, so the cancel below has something to drop.
        assertFalse(Arrays.equals(pixelated, shown()));
        menu(R.id.action_cancel);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertMessageDialog");
        // Cancel first asks for confirmation; pressing that alert's ok button discards the new
        // strokes.
        dialog.getDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> state() == 1);
        TestSupport.settle(activity);
        assertArrayEquals("cancel drops the new strokes", pixelated, shown());

        // The rubber from the kept picture (its own mode) wipes the kept effect off under its stroke.
        click(binding.h, 3);
        drag(75);
        assertArrayEquals(new int[]{0, 0}, changes(original, shown(), 75));
        assertTrue(changes(pixelated, shown(), 75)[1] > 10);
    }

    @Test
    public void strokePanelSlidersChangeBrushAndBallAndCancelRestores() throws Exception {
        open();
        click(binding.c, 2);
        menu(R.id.action_stroke_width);
        View ball = binding.k;
        View panel = binding.q;
        assertEquals(View.VISIBLE, ball.getVisibility());
        float width = activity.getStrokeWidth(), softness = EditorViewModel.minScale;
        int size = ball.getLayoutParams().width;

        ((SeekBar) binding.s).setProgress(100);
        // Progress 100 gives maxScale 1.0 squared, which is 1, and the activity reports a stroke
        // width of 40 for it.
        assertEquals(40f, activity.getStrokeWidth(), 0.01f);
        int wider = ball.getLayoutParams().width;
        assertTrue("the ball grows with the brush", wider > size);
        ((SeekBar) binding.n).setProgress(90);
        // Progress 90 divided by 100 gives exactly 0.9f, so no tolerance is needed.
        assertEquals(0.9f, EditorViewModel.minScale, 0f);
        assertTrue("the ball grows with the soft edge", ball.getLayoutParams().width > wider);
        // Lets layout and any animation finish before positions are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue("the ball shows above the panel: " + ball.getBottom() + " " + panel.getTop(),
                ball.getBottom() > 0 && ball.getBottom() <= panel.getTop());

        // binding.o closes the panel and restores the brush it had when it opened.
        binding.o.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(width, activity.getStrokeWidth(), 0f);
        assertEquals(softness, EditorViewModel.minScale, 0f);
        menu(R.id.action_stroke_width);
        assertEquals("the reopened ball has the old size", size, ball.getLayoutParams().width);
        // 40 and 50 are open's 0.4 and the square root of 0.25, as percentages.
        assertEquals("and the sliders the old values", 40, ((SeekBar) binding.n).getProgress());
        assertEquals(50, ((SeekBar) binding.s).getProgress());
    }

    /** Blur below 1000 mixes colours; 1000 + level pixelates with the photo's own colours; 0 and 1000 leave it be. */
    @Test
    public void strengthEncoding() throws Exception {
        open();
        ImageSession session = EditorViewModel.loadedImage;
        BlurEngine engine = new BlurEngine(activity, session);
        int[] photo = new int[W * H];
        session.original.getPixels(photo, 0, W, 0, 0, W, H);
        // Strength 1030 is pixelate at level 30, which leaves one flat colour on this picture.
        assertEquals("level 30 is one flat colour", 1, colours(engine, 1030f).size());
        // Called for its effect on the session's bitmap; the returned set is not needed.
        colours(engine, 1000f);
        assertArrayEquals("level 0 is the photo", photo, pixels(session));
        Set<Integer> pixelated = colours(engine, 1010f);
        assertFalse("level 10 moves the stripes", Arrays.equals(photo, pixels(session)));
        // Level 10 moves the stripes but uses only the photo's two colours.
        assertEquals("with the photo's two colours", 2, pixelated.size());
        assertTrue("blur mixes the colours", colours(engine, 10f).size() > 2);
        colours(engine, 0f);
        assertArrayEquals("radius 0 is the photo", photo, pixels(session));
    }

    static Set<Integer> colours(BlurEngine engine, float strength) throws Exception {
        // updateProgress is a suspend function; runBlocking runs it to completion on this thread,
        // with the lambda passing the continuation through from Java.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> engine.updateProgress(strength, cont));
        Set<Integer> set = new HashSet<>();
        // Collects the distinct colours of the bitmap in the engine's session.
        for (int p : pixels(engine.bitmapHolder)) set.add(p);
        return set;
    }

    static int[] pixels(ImageSession session) {
        int[] pixels = new int[W * H];
        session.bitmap.getPixels(pixels, 0, W, 0, 0, W, H);
        return pixels;
    }
}
