/*
 * A spinner that applies FontableTextView font attributes through ScreenUtil.applyFontAttributes
 * when built from layout attributes.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.app.core.util.ScreenUtil;

public class FontableSpinner extends AppCompatSpinner {

    public FontableSpinner(Context context) {
        // Passes null attributes, so no font attributes are applied.
        super(context, null);
    }

    public FontableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }

    public FontableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        // A mode of -1 lets the spinnerMode theme attribute choose between dialog and dropdown.
        super(context, attrs, defStyleAttr, -1);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
