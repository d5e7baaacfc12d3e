/*
 * Emoji-capable edit text that applies font attributes, enforces a length range read from the
 * UserInputLimits attributes, and shows an error icon at its right edge. The icon appears only
 * when the field loses focus with text outside the range or rejected by an optional Validation. It
 * is cleared as soon as an edit brings the length back into range. The icon is remembered from any
 * non-null right drawable passed to setCompoundDrawables or setError. Key-up events can be taken
 * by a KeyEventListener, and inserted-campaign events from an Otto subscription go to the base
 * class.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.cytatix.sdk.CytaTixEditText;
import com.cytatix.sdk.CytatixCampaignInsertedEvent;
import com.gartabex.android.R;
import com.app.core.util.ScreenUtil;
import com.squareup.otto.Subscribe;

public class FontableEmojiEditText extends CytaTixEditText {

    public interface Validation {
        public boolean isValid(Editable text);
    }

    public interface KeyEventListener {
        public boolean onKeyEvent(KeyEvent event);
    }

    public interface TextChangedListener {
        public void onTextChanged();
    }

    private Drawable errorDrawable;
    private boolean errorDrawableShowing;
    private int minLength;
    private int maxLength;
    private TextChangedListener textChangedListener;
    private Validation validation;
    private KeyEventListener keyEventListener;

    public FontableEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, R.styleable.FontableTextView, 0);
        setErrorDrawableShowing(false);
        readUserInputLimits(attrs);
    }

    public FontableEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScreenUtil.applyFontAttributes(this, context, attrs, R.styleable.FontableTextView, 0);
        setError(null);
        setErrorDrawableShowing(false);
        readUserInputLimits(attrs);
    }

    /**
     * No limits are read here, so the default limits of 0 and 10000 apply.
     */
    public FontableEmojiEditText(Context context) {
        super(context);
        maxLength = 10000;
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // The message is dropped and only the icon is kept; going through setCompoundDrawables
        // also stores it as the error icon for later focus checks.
        setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null right drawables are not stored, so clearing the drawables to hide the error keeps
        // the icon available for the next time it must be shown.
        if (right != null) {
            errorDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the length rule is checked here, never the custom Validation, and a failing length
        // does not show the icon while typing; that is left to focus loss.
        if (validateField()) {
            setErrorDrawableShowing(false);
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (textChangedListener != null) {
        	textChangedListener.onTextChanged();
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (!focused) {
            // Valid means within the length range and, if a Validation is set, accepted by it; if
            // no error icon was ever stored, the invalid branch only sets the flag.
            if (validateField() && (validation != null ? validation.isValid(getText()) : true)) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                setErrorDrawableShowing(false);
            } else {
                setErrorDrawableShowing(true);
                setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public boolean validateField() {
        // Both bounds are inclusive: with a range of 3 to 10, "ab" fails, while "abc" and a
        // 10-character text pass.
        return (getText().toString().length() >= minLength) && (getText().toString().length() <= maxLength);
    }

    @Override
    protected void finalize() throws Throwable {
        errorDrawable = null;
        validation = null;
        super.finalize();
    }

    public boolean isErrorDrawableShowing() {
        return errorDrawableShowing;
    }

    /**
     * Only the flag changes; the drawable on screen is left as it is.
     */
    public void setErrorDrawableShowing(boolean isErrorDrawableShowing) {
        this.errorDrawableShowing = isErrorDrawableShowing;
    }

    public void setErrorDrawableShowing(boolean isErrorDrawableShowing, Drawable errorDrawable) {
        // Replaces the stored icon even with null, after which a later focus-loss error shows no
        // icon, and puts it on screen whatever the flag says.
        this.errorDrawable = errorDrawable;
        setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        this.errorDrawableShowing = isErrorDrawableShowing;
    }

    @Subscribe
    public void onCytatixInserted(CytatixCampaignInsertedEvent cytatixInsertedEvent ) {
        super.cytatixInserted(cytatixInsertedEvent);
    }

    private void readUserInputLimits(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray array = null;
        try {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.UserInputLimits);

            // Indices 0 and 1 of the UserInputLimits styleable are the minimum and maximum length,
            // defaulting to 0 and 10000 when absent; the array is recycled even if reading fails.
            minLength = array.getInt(0, 0);
            maxLength = array.getInt(1, 10000);
        }
        finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
    	this.textChangedListener = textChangedListener;
    }

    public void setValidation(Validation validation) {
        this.validation = validation;
    }

    public void setOnKeyDispatched(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (this.keyEventListener != null) {
            // only key-up events are passed to the listener
            if (ev.getAction() == KeyEvent.ACTION_UP) {
                // Returning true consumes the up event; the matching down event has already gone
                // through the default dispatch.
                if (this.keyEventListener.onKeyEvent(ev)) {
                    return true;
                } else {
                    return super.dispatchKeyEvent(ev);
                }
            }
            else {
                return super.dispatchKeyEvent(ev);
            }
        } else {
            return super.dispatchKeyEvent(ev);
        }
    }
}
