/*
 * Radio button that can tint itself from theme colors. The constructor reads the styled attributes
 * once, and onAttachedToWindow decides whether the theme tint applies. setUseMaterialThemeColors
 * then passes a lazily built, cached ColorStateList to c_2.H. The cached list and CHECKED_STATES
 * must stay index-aligned, with four entries each.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.applovin.sdk.R;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;

import colors.ThemeColors;

import compat.ButtonTints;

import styleables.Styleables;

import theme.ScaleState;

import views.DensityUtils;

public final class ThemedRadioButton extends AppCompatRadioButton {
    /**
     * Row order fixes the color order in the tint list: enabled and checked, enabled and
     * unchecked, disabled and checked, disabled and unchecked. A negated attribute means that
     * state must be absent.
     */
    public static final int[][] CHECKED_STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * Built on first use and reused after that, so theme colors read later are not picked up.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public ThemedRadioButton(Context context, AttributeSet attributeSet) {
        // The superclass receives the context returned by ScaleState.wrapContext, and getContext()
        // below reads that context back, so the attributes resolve against it.
        super(ScaleState.wrapContext(context, attributeSet, R.attr.radioButtonStyle, com.pellania.blurimage.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet, R.attr.radioButtonStyle);
        Context context2 = getContext();
        TypedArray attributes = DensityUtils.obtainAttributes(context2, attributeSet, Styleables.RADIO_BUTTON, R.attr.radioButtonStyle, com.pellania.blurimage.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 of the styleable holds an optional value that is read through d_2.l and handed
        // to c_2.H only when present. Index 1 is the boolean flag, which defaults to false.
        if (attributes.hasValue(0)) {
            c_2.H(this, d_2.l(context2, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // Recycling must come after every read from the TypedArray.
        attributes.recycle();
    }

    /**
     * Each entry is ThemeColors.layer(colorSurface, overlay, alpha). Enabled and checked uses
     * colorControlActivated at 1.0, enabled and unchecked uses colorOnSurface at 0.54, and both
     * disabled states use colorOnSurface at 0.38.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int colorControlActivated = ThemeColors.getColor(R.attr.colorControlActivated, this);
            int colorOnSurface = ThemeColors.getColor(com.pellania.blurimage.R.attr.colorOnSurface, this);
            int colorSurface = ThemeColors.getColor(com.pellania.blurimage.R.attr.colorSurface, this);
            int[] iArr = new int[4];
            iArr[0] = ThemeColors.layer(colorSurface, colorControlActivated, 1.0f);
            iArr[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54f);
            iArr[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            iArr[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            this.materialTintList = new ColorStateList(CHECKED_STATES, iArr);
        }
        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        ColorStateList supportButtonTintList;
        super.onAttachedToWindow();
        // The XML flag is acted on only at attach time. API 21 and later read the current tint
        // through ButtonTints, older levels through the support tint list.
        if (this.useMaterialThemeColors) {
            if (Build.VERSION.SDK_INT >= 21) {
                supportButtonTintList = ButtonTints.getButtonTintList(this);
            } else {
                supportButtonTintList = getSupportButtonTintList();
            }
            // Only fall back to the theme colors when no tint was set explicitly.
            if (supportButtonTintList == null) {
                setUseMaterialThemeColors(true);
            }
        }
    }

    /**
     * Turning the flag off passes null to c_2.H but keeps the cached list for a later re-enable.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.H(this, getMaterialThemeColorsTintList());
        } else {
            c_2.H(this, (ColorStateList) null);
        }
    }
}
