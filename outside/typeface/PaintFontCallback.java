/*
 * Wraps another ScaleState so that a font loaded later is applied to a given TextPaint before the
 * wrapped listener hears of it; failures are passed on untouched. TextAppearance.applyFont creates
 * it, so a paint first drawn with the fallback typeface is switched to the real font when that
 * font arrives.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import callbacks.ScaleState;

public final class PaintFontCallback extends ScaleState {
   public final TextAppearance appearance;
   public final ScaleState delegate;
   public final Context context;
   public final TextPaint paint;

   public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, ScaleState delegate) {
      this.appearance = appearance;
      this.context = context;
      this.paint = paint;
      this.delegate = delegate;
   }

   @Override
   public final void onFontRetrievalFailed(int i) {
      delegate.onFontRetrievalFailed(i);
   }

   @Override
   public final void onFontRetrieved(Typeface typeface, boolean z) {
      TextPaint textPaint = this.paint;
      appearance.applyTypeface(context, textPaint, typeface);
      delegate.onFontRetrieved(typeface, z);
   }
}
