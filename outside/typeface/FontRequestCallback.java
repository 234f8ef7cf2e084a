/*
 * Passes the result of a font-resource load back to a TextAppearance and its ScaleState listener.
 * Both outcomes mark the appearance resolved before the listener is told, so a later getFont
 * returns the stored font and does not load again.
 */
package typeface;

import android.graphics.Typeface;

import callbacks.ScaleState;

import res.FontLoadCallback;

public final class FontRequestCallback extends FontLoadCallback {
   public final TextAppearance appearance;
   public final ScaleState callback;

   public FontRequestCallback(TextAppearance appearance, ScaleState callback) {
      this.appearance = appearance;
      this.callback = callback;
   }

   @Override
   public final void onFontRetrievalFailed(int reason) {
      this.appearance.fontResolved = true;
      this.callback.onFontRetrievalFailed(reason);
   }

   @Override
   public final void onFontRetrieved(Typeface typeface) {
      TextAppearance appearance = this.appearance;
      // The loaded typeface is restyled with the appearance's own style before it is stored and
      // forwarded. The listener gets false here, unlike the true that fetchFontAsync passes when
      // the font was already resolved.
      appearance.font = Typeface.create(typeface, appearance.style);
      appearance.fontResolved = true;
      Typeface font = appearance.font;
      this.callback.onFontRetrieved(font, false);
   }
}
