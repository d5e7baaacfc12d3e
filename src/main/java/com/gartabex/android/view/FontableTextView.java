package com.gartabex.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.core.util.ScreenUtil;

/**
 * Text view that turns web URLs into links and shows rightDrawable on losing focus while its text
 * is empty.
 */
public class FontableTextView extends AppCompatTextView {
    public Drawable rightDrawable;
    public boolean isErrorDrawableShowing;

    public FontableTextView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        // Mask 1 is Linkify.WEB_URLS. It is set after super, so it replaces any autoLink value
        // from XML.
        this.setAutoLinkMask(1);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        this.setErrorDrawableShowing(false);
        this.setAutoLinkMask(1);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        this.setErrorDrawableShowing(false);
        this.setAutoLinkMask(1);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void finalize() throws Throwable {
        this.rightDrawable = null;
        super.finalize();
    }

    public boolean isErrorDrawableShowing() {
        return this.isErrorDrawableShowing;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(!focused) {
            // On losing focus, empty text shows the error drawable and any text clears it.
            if(TextUtils.isEmpty(this.getText().toString())) {
                this.setErrorDrawableShowing(true);
                this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                this.setErrorDrawableShowing(false);
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Non-empty text clears the error at once. Empty text keeps the current state until focus
        // is lost.
        if(!TextUtils.isEmpty(this.getText().toString())) {
            this.setErrorDrawableShowing(false);
            this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if(right != null) {
            this.rightDrawable = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Unlike the input fields, this marks the error as showing. The stored drawable is shown
        // first, then replaced by icon. A non-null icon also becomes the new rightDrawable.
        this.setErrorDrawableShowing(true);
        this.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing) {
        // The stored rightDrawable is shown whether the flag is true or false.
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing, Drawable rightDrawable) {
        // Replaces the stored drawable before showing it, so later one-argument calls reuse this
        // icon.
        this.rightDrawable = rightDrawable;
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }
}
