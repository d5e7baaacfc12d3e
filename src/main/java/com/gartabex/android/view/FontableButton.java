/*
 * A button that, when built with layout attributes, applies the font settings from the
 * FontableTextView styleable through ScreenUtil.applyFontAttributes; the context-only constructor
 * applies none.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

import com.app.core.util.ScreenUtil;

public class FontableButton extends AppCompatButton {
    public FontableButton(Context context) {
        super(context);
    }

    public FontableButton(Context context, AttributeSet attrs) {
        // Uses the AppCompat button style as default before the font attributes are applied.
        super(context, attrs, R.attr.buttonStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }
}
