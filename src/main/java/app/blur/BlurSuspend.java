/*
 * Runs one blur or mosaic update on the session bitmap for BlurEngine.updateProgress. Progress
 * from 1000 up selects a mosaic whose level is progress minus 1000, drawn from the original
 * bitmap. Below that, RenderScript runs one blur pass per radius step and reuses the passes
 * already applied when the radius grows. Any failure, or an engine that is not ready, falls back
 * to the software blurBitmap.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import app.tasks.ImageSession;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class BlurSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final float $progress;
    public final BlurEngine this$0;

    public BlurSuspend(float progress, BlurEngine blurEngine, Continuation continuation) {
        super(2, continuation);
        this.$progress = progress;
        this.this$0 = blurEngine;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BlurSuspend(this.$progress, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        BlurSuspend blurSuspend = (BlurSuspend) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        blurSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int start;
        ResultKt.throwOnFailure(result);
        float progress = this.$progress;
        BlurEngine blurEngine = this.this$0;
        if (progress >= 1000.0f) {
            // Level 0 only resets the image; for example, progress 1015 gives level 15.
            int level = (int) (progress - 1000);
            ImageSession holder = blurEngine.bitmapHolder;
            holder.reset();
            if (level > 0) {
                Bitmap original = holder.original;
                Bitmap target = holder.bitmap;

                // Calculate dimensions for mosaic effect based on the level
                int width = holder.getWidth();
                int height = holder.getHeight();
                // The width shrinks by the square of 1 - level/30, and the height follows the
                // aspect ratio. Level 15 on an 800x400 image gives factor 0.25, width 200 and
                // height 200 / 2 = 100. Level 30 gives factor 0, which is clamped to 1x1.
                float base = 1.0f - (((float) level) / 30.0f);
                float factor = (float) Math.pow(base, 2);
                int scaledWidth = (int) (width * factor);
                int scaledHeight = (int) (scaledWidth / ((float) width / height));
                if (scaledWidth <= 0) scaledWidth = 1;
                if (scaledHeight <= 0) scaledHeight = 1;

                try {
                    // Scale down and draw back up without filtering to create mosaic effect
                    Bitmap scaled = Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, false);
                    Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");

                    Canvas canvas = new Canvas(target);
                    Rect sourceRect = new Rect(0, 0, scaledWidth, scaledHeight);
                    Rect targetRect = new Rect(0, 0, target.getWidth(), target.getHeight());
                    Paint paint = new Paint();
                    paint.setFilterBitmap(false);
                    canvas.drawBitmap(scaled, sourceRect, targetRect, paint);
                    paint.setFilterBitmap(true);

                    // createScaledBitmap may return the original itself when the size is
                    // unchanged, and recycling it would then destroy the source, so only a new
                    // bitmap is recycled.
                    if (!Intrinsics.areEqual(scaled, original)) {
                        scaled.recycle();
                    }
                } catch (Exception e) {
                    // Fallback: manual pixelation
                    float blockSize = (height > width ? height : width) / 400.0f;
                    int block = (int) (blockSize + 0.5f);
                    if (block < 1) block = 1;
                    for (int y = 0; y < height; y++) {
                        int blockY = y - (y % block);
                        for (int x = 0; x < width; x++) {
                            int blockX = x - (x % block);
                            target.setPixel(x, y, original.getPixel(blockX, blockY));
                        }
                    }
                }
            }
        } else {
            if (blurEngine.ready) {
                Allocation output = blurEngine.outputAllocation;
                Allocation input = blurEngine.inputAllocation;
                ScriptIntrinsicBlur blurScript = blurEngine.blurScript;
                try {
                    int radius = (int) progress;
                    float previousRadius = blurEngine.previousRadius;
                    ImageSession holder = blurEngine.bitmapHolder;
                    if (radius == 0) {
                        holder.reset();
                        start = 1024; // Radius 0: only restore, skip the blur passes
                    } else if (((float) radius) > previousRadius) {
                        int done = (int) previousRadius;
                        if (previousRadius == 0.0f) {
                            holder.reset();
                        }
                        start = done;
                    } else {
                        holder.reset();
                        start = 0; // Smaller radius: blur again from the original
                    }
                    for (int pass = start; pass < radius; pass++) {
                        // A null object throws here and is caught below, which sends the whole
                        // update to the software blur.
                        Intrinsics.checkNotNull(input);
                        // Each pass blurs the current bitmap again and copies the result back, so
                        // the passes compound rather than replace each other.
                        input.copyFrom(holder.bitmap);
                        Intrinsics.checkNotNull(blurScript);
                        blurScript.setInput(input);

                        // Radius grows with the pass index, capped at 25
                        if (pass > 2) {
                            // Passes 0 and 1 use 3 and pass 2 uses 6; after that come 12, 16, 20
                            // and 24, then 25 from pass 7 on. 25 is the largest radius
                            // ScriptIntrinsicBlur accepts.
                            float blurRadius = (float) pass * 4.0f;
                            if (blurRadius > 25.0f) {
                                blurRadius = 25.0f;
                            }
                            blurScript.setRadius(blurRadius);
                        } else if (pass > 1) {
                            blurScript.setRadius(6.0f);
                        } else {
                            blurScript.setRadius(3.0f);
                        }

                        Intrinsics.checkNotNull(output);
                        blurScript.forEach(output);
                        output.copyTo(holder.bitmap);
                    }
                } catch (Exception e) {
                    blurEngine.blurBitmap(progress); // Fallback to software if RenderScript fails at runtime
                }
            } else {
                blurEngine.blurBitmap(progress); // Software blur fallback
            }
        }
        return Unit.INSTANCE;
    }
}
