package com.gartabex.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.cytatix.sdk.CytaTixTextView;
import com.gartabex.android.R;
import com.app.core.util.ScreenUtil;

/**
 * Cytatix text view with a custom font, web link detection and cytatix animation turned off. Text
 * counts as valid when non-empty, and errors show as the right drawable.
 */
public class FontableCytatixTextView extends CytaTixTextView {

    private Drawable errorDrawable;
    private boolean errorDrawableShowing;

    public FontableCytatixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor sets this and the WEB_URLS mask, so all construction paths render
        // alike.
        animateInmojis = false;
        ScreenUtil.applyFontAttributes(this, context, attrs, R.styleable.FontableTextView, 0);
        setErrorDrawableShowing(false);
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    public FontableCytatixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animateInmojis = false;
        ScreenUtil.applyFontAttributes(this, context, attrs, R.styleable.FontableTextView, 0);
        setErrorDrawableShowing(false);
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    /**
     * No custom font is applied on this path.
     */
    public FontableCytatixTextView(Context context) {
        super(context);
        animateInmojis = false;
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        setErrorDrawableShowing(true);
        setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null) {
            errorDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (!TextUtils.isEmpty(getText().toString())) {
            // The clear must come after this call, because setErrorDrawableShowing puts
            // errorDrawable back on the right.
            setErrorDrawableShowing(false);
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (!focused) {
            if (TextUtils.isEmpty(getText().toString())) {
                setErrorDrawableShowing(true);
                setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                setErrorDrawableShowing(false);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void finalize() throws Throwable {
        errorDrawable = null;
        super.finalize();
    }

    public boolean isErrorDrawableShowing() {
        return errorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean isErrorDrawableShowing) {
        // The stored errorDrawable is set as the right drawable whatever the flag is. Clearing it
        // takes a separate call.
        setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        this.errorDrawableShowing = isErrorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean isErrorDrawableShowing, Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        this.errorDrawableShowing = isErrorDrawableShowing;
    }

}
