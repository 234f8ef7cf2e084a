/*
 * Holds text styling read from a text-appearance style resource and applies it to a TextPaint,
 * including a font that may load asynchronously. The font has three states: unset; a fallback set
 * by ensureTypeface (the family name or a generic family); and resolved. It becomes resolved once
 * getFont, fetchFontAsync or a load callback sets fontResolved, after which getFont returns the
 * stored font without loading again. applyFont and updateDrawState are the painting entry points.
 * A cached font is applied at once; otherwise the fallback is painted now and fetchFontAsync later
 * reapplies the loaded font through PaintFontCallback.
 */
package typeface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import attrs.Styleables;

import callbacks.ScaleState;

import helpers.Coroutines;

import res.FontLoadCallback;
import res.RenderSizeContinuation;

public final class TextAppearance {
   public final int fontFamily;
   public final int fontId;
   public final int style;
   public final float shadowDx;
   public final float shadowDy;
   public final float shadowRadius;
   public final float letterSpacing;
   public final boolean hasLetterSpacing;
   public final String familyName;
   public final ColorStateList shadowColor;
   public boolean fontResolved = false;
   public Typeface font;
   public float textSize;
   public ColorStateList textColor;

   public TextAppearance(Context context, int resId) {
      TypedArray array = context.obtainStyledAttributes(resId, Styleables.textAppearanceAttrs);
      this.textSize = array.getDimension(0, 0.0F);
      this.textColor = com.bumptech.glide.d_2.l(context, array, 3);
      com.bumptech.glide.d_2.l(context, array, 4);
      com.bumptech.glide.d_2.l(context, array, 5);
      this.style = array.getInt(2, 0);
      this.fontFamily = array.getInt(1, 1);
      // The font attribute is taken from index 12 when present, otherwise index 10. The same index
      // supplies both fontId, which is 0 when the value is not a resource reference, and
      // familyName.
      int fontIndex = 12;
      if (!array.hasValue(12)) {
         fontIndex = 10;
      }

      this.fontId = array.getResourceId(fontIndex, 0);
      this.familyName = array.getString(fontIndex);
      array.getBoolean(14, false);
      this.shadowColor = com.bumptech.glide.d_2.l(context, array, 6);
      this.shadowDx = array.getFloat(7, 0.0F);
      this.shadowDy = array.getFloat(8, 0.0F);
      this.shadowRadius = array.getFloat(9, 0.0F);
      array.recycle();
      // Letter spacing is read only on API 21 and newer, where TextPaint.setLetterSpacing exists.
      // Below that, hasLetterSpacing stays false, so applyTypeface never sets it.
      if (Build.VERSION.SDK_INT >= 21) {
         TypedArray spacingArray = context.obtainStyledAttributes(resId, Styleables.letterSpacingAttrs);
         this.hasLetterSpacing = spacingArray.hasValue(0);
         this.letterSpacing = spacingArray.getFloat(0, 0.0F);
         spacingArray.recycle();
      } else {
         this.hasLetterSpacing = false;
         this.letterSpacing = 0.0F;
      }

   }

   /**
    * Fills font with a fallback only when none is set, and leaves a font that is already set
    * alone. It first tries a typeface created from familyName; if familyName is null, it uses a
    * generic family chosen by fontFamily. The style is applied in both cases.
    */
   public final void ensureTypeface() {
      Typeface fontTypeface = this.font;
      int style = this.style;
      if (fontTypeface == null) {
         String familyName = this.familyName;
         if (familyName != null) {
            this.font = Typeface.create(familyName, style);
         }
      }

      if (this.font == null) {
         // Example: fontFamily 3 with style 1 gives a bold monospace typeface, and 0 or any value
         // outside 1 to 3 gives the default typeface. The constructor defaults fontFamily to 1,
         // which is sans serif.
         switch (this.fontFamily) {
            case 1:
               this.font = Typeface.SANS_SERIF;
               break;
            case 2:
               this.font = Typeface.SERIF;
               break;
            case 3:
               this.font = Typeface.MONOSPACE;
               break;
            default:
               this.font = Typeface.DEFAULT;
         }

         this.font = Typeface.create(this.font, style);
      }
   }

   /**
    * Loads the font resource synchronously the first time, and later calls return the stored font.
    * If the context is restricted, the resource is missing or unsupported, or any other exception
    * occurs, ensureTypeface supplies the fallback. The result is marked resolved either way, so a
    * failed load is never retried.
    */
   public final Typeface getFont(Context ctx) {
      if (this.fontResolved) return this.font;

      if (!ctx.isRestricted()) {
         try {
           Typeface typeface = RenderSizeContinuation.getFont(this.fontId, ctx);
           this.font = typeface;
           if (typeface != null) {
             this.font = Typeface.create(typeface, this.style);
           }
         } catch (UnsupportedOperationException | Resources.NotFoundException ex) {
           // Missing or unsupported font resources fall back to the family name below
         } catch (Exception e) {
           Log.d("TextAppearance", "Error loading font " + this.familyName, e);
         }
      }

      this.ensureTypeface();
      this.fontResolved = true;
      return this.font;
   }

   /**
    * When the resource is cached or fontId is 0, the callback gets the font at once with true as
    * its second argument. Otherwise the fallback is set now, and loadFont delivers the result
    * later through a FontRequestCallback. The failure codes passed on are -4 for a restricted
    * context (via callbackFailAsync), 1 for a missing resource and -3 for any other exception.
    */
   public final void fetchFontAsync(Context ctx, ScaleState callback) {
      if (this.isFontCached(ctx)) {
         this.getFont(ctx);
      } else {
         this.ensureTypeface();
      }

      int fontId = this.fontId;
      // An appearance with no font resource has nothing to load, so the fallback set above counts
      // as final.
      if (fontId == 0) {
         this.fontResolved = true;
      }

      if (this.fontResolved) {
         callback.onFontRetrieved(this.font, true);
      } else {
         try {
            FontLoadCallback request = new FontRequestCallback(this, callback);
            ThreadLocal tempValue = RenderSizeContinuation.tempValue;
            if (ctx.isRestricted()) {
               request.callbackFailAsync(-4, null);
            } else {
               RenderSizeContinuation.loadFont(ctx, fontId, new TypedValue(), 0, request, false, false);
            }
         } catch (Resources.NotFoundException notFound) {
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
         } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.familyName, e);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
         }

      }
   }

   /**
    * Returns true only for a non-zero fontId on an unrestricted context where loadFont, called
    * with no callback, returns a typeface. It sets neither font nor fontResolved.
    */
   public final boolean isFontCached(Context ctx) {
      int fontId = this.fontId;
      Typeface typeface;
      if (fontId != 0) {
         ThreadLocal tempValue = RenderSizeContinuation.tempValue;
         if (!ctx.isRestricted()) {
            typeface = RenderSizeContinuation.loadFont(ctx, fontId, new TypedValue(), 0, null, false, true);
         } else {
            typeface = null;
         }
      } else {
         typeface = null;
      }

      return typeface != null;
   }

   public final void updateDrawState(Context ctx, TextPaint tp, ScaleState cb) {
      applyFont(ctx, tp, cb);
      // Colors follow the paint's drawableState. With no text color the paint gets opaque black
      // (0xFF000000), and with no shadow color the shadow color is 0, which is fully transparent.
      tp.setColor(this.textColor != null ? this.textColor.getColorForState(tp.drawableState, this.textColor.getDefaultColor()) : -16777216);
      int shadowC = this.shadowColor != null ? this.shadowColor.getColorForState(tp.drawableState, this.shadowColor.getDefaultColor()) : 0;
      tp.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowC);
   }

   /**
    * When the font is cached, it is resolved and applied synchronously. Otherwise the fallback is
    * painted at once, and once the real font loads, PaintFontCallback applies it to this same
    * paint before scaleState is notified.
    */
   public final void applyFont(final Context context, final TextPaint textPaint, final ScaleState scaleState) {
      if (isFontCached(context)) {
         applyTypeface(context, textPaint, getFont(context));
      } else {
         ensureTypeface();
         applyTypeface(context, textPaint, this.font);
         fetchFontAsync(context, new PaintFontCallback(this, context, textPaint, scaleState));
      }
   }

   public final void applyTypeface(Context ctx, TextPaint tp, Typeface tf) {
      // When adjustTypeface returns null, tf is used unchanged.
      Typeface typeface = Coroutines.adjustTypeface(ctx.getResources().getConfiguration(), tf);
      Typeface typeface2 = typeface == null ? tf : typeface;
      tp.setTypeface(typeface2);
      // Styles the typeface lacks are faked on the paint
      int i = this.style & ~typeface2.getStyle();
      // Example: style 3 (bold and italic) with a bold-only typeface (style 1) gives 3 & ~1 = 2,
      // so there is no fake bold but a skew of -0.25. A typeface that already carries both styles
      // fakes nothing.
      tp.setFakeBoldText((i & 1) != 0);
      tp.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
      tp.setTextSize(this.textSize);
      if (Build.VERSION.SDK_INT >= 21 && this.hasLetterSpacing) {
         tp.setLetterSpacing(this.letterSpacing);
      }
   }
}
