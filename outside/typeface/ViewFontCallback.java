/*
 * Delivers a font-load outcome to the TypefaceView held by a FontOwner, unless cancelled has been
 * set. On failure the typeface given at construction is applied instead. In both cases the view is
 * refreshed only when updateTypeface reports a change.
 */
package typeface;

import android.graphics.Typeface;

import callbacks.ScaleState;

import fonts.TypefaceView;

import widget.FontOwner;

public final class ViewFontCallback extends ScaleState {
   public boolean cancelled;
   public final Typeface typeface;
   public final FontOwner owner;

   public ViewFontCallback(FontOwner owner, Typeface typeface) {
      this.typeface = typeface;
      this.owner = owner;
   }

   @Override
   public final void onFontRetrievalFailed(int reason) {
      if (!this.cancelled) {
         TypefaceView view = (TypefaceView)this.owner.target;
         if (view.updateTypeface(this.typeface)) {
            view.refresh(false);
         }
      }

   }

   @Override
   public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
      if (!this.cancelled) {
         TypefaceView view = (TypefaceView)this.owner.target;
         if (view.updateTypeface(typeface)) {
            view.refresh(false);
         }
      }

   }
}
