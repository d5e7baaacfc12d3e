/*
 * A checked text view that applies FontableTextView font attributes when built from layout
 * attributes and can show an error drawable on its right edge. Both setErrorDrawableShowing
 * overloads redraw the right drawable and then record the flag.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.app.core.util.ScreenUtil;

public class FontableCheckedTextView extends AppCompatCheckedTextView {
    /**
     * Set only by the two-argument setErrorDrawableShowing.
     */
    public Drawable rightDrawable;
    public boolean isErrorDrawableShowing;

    public FontableCheckedTextView(Context context) {
        super(context, null, android.R.attr.checkedTextViewStyle);
    }

    public FontableCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkedTextViewStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        // rightDrawable is still null here, so this call sets all four compound drawables to null.
        this.setErrorDrawableShowing(false);
    }

    public FontableCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        this.setErrorDrawableShowing(false);
    }

    public boolean isErrorDrawableShowing() {
        return this.isErrorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing) {
        // Draws the stored rightDrawable whether the flag is true or false, so hiding it needs
        // rightDrawable to be null or the two-argument form called with null.
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing, Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }
}
