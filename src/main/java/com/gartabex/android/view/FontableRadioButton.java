/*
 * A radio button that applies FontableTextView font attributes through
 * ScreenUtil.applyFontAttributes when built from layout attributes; the context-only constructor
 * applies none.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.app.core.util.ScreenUtil;

public class FontableRadioButton extends AppCompatRadioButton {
    public FontableRadioButton(Context context) {
        super(context);
    }

    public FontableRadioButton(Context context, AttributeSet attrs) {
        // Uses the AppCompat radio button style as the default style attribute.
        super(context, attrs, R.attr.radioButtonStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }

    public FontableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The caller's style attribute replaces that default here.
        super(context, attrs, defStyleAttr);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
    }
}
