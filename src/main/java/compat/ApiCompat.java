/*
 * Static wrappers around framework calls from newer API levels. Each one forwards its arguments
 * unchanged and returns the framework result, if any. The layer helpers act on index 1, the second
 * layer of the LayerDrawable.
 */
package compat;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.security.NetworkSecurityPolicy;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

public abstract class ApiCompat
{
	public static int hasMediaLocationPermission(Context context)
	{
		// Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), not a boolean,
		// despite the "has" prefix.
		return context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION);
	}
	
	public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence text, int end, TextPaint textPaint, int width)
	{
		// The text range always starts at 0, so end is both the exclusive end index and the number
		// of characters laid out.
		return StaticLayout.Builder.obtain(text, 0, end, textPaint, width);
	}
	
	public static Object getNotificationManager(Context context)
	{
		// Returns the NotificationManager typed as Object, so callers must cast it.
		return context.getSystemService(NotificationManager.class);
	}
	
	public static void setLayerGravityCenter(LayerDrawable layerDrawable)
	{
		layerDrawable.setLayerGravity(1, Gravity.CENTER);
	}
	
	public static void setLayerSize(LayerDrawable layerDrawable, int width, int height)
	{
		layerDrawable.setLayerSize(1, width, height);
	}
	
	public static void isCleartextPermitted(NetworkSecurityPolicy nsp)
	{
		nsp.isCleartextTrafficPermitted();
	}
	
	
	public static void setLineSpacing(StaticLayout.Builder builder, float spacingAdd, float spacingMult)
	{
		// The extra spacing comes first and the multiplier second, the same order as the framework
		// method.
		builder.setLineSpacing(spacingAdd, spacingMult);
	}
	
	public static void setMaxLines(StaticLayout.Builder builder, int maxLines)
	{
		builder.setMaxLines(maxLines);
	}
	
	public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment)
	{
		builder.setAlignment(alignment);
	}
	
	public static void setEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt ellipsize)
	{
		builder.setEllipsize(ellipsize);
	}
	
	public static void setIncludePad(StaticLayout.Builder builder, boolean includePad)
	{
		builder.setIncludePad(includePad);
	}
	
	public static void setHyphenationFrequency(StaticLayout.Builder builder, int hyphenationFrequency)
	{
		builder.setHyphenationFrequency(hyphenationFrequency);
	}
}
