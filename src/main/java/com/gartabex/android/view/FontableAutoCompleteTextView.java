/*
 * An autocomplete field that flags text failing an email check with an icon on its right edge. The
 * check runs on focus loss when a layout attribute enables it, and any later non-empty edit hides
 * the icon. The icon is the last non-null right drawable passed through setCompoundDrawables,
 * setError included, and isErrorDrawableShowing mirrors the state. Text edits are also forwarded
 * to an optional FontableEditText.TextChangedListener.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.app.validation.EmailValidator;

import com.ironsource.mediationsdk.IronSource;

public class FontableAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    /**
     * Last non-null right drawable given to setCompoundDrawables; shown again on a failed check.
     */
    public Drawable rightDrawable;
    public boolean isErrorDrawableShowing;
    public Rect bounds;
    public FontableEditText.TextChangedListener textChangedListener;
    /**
     * Set only from layout attributes; without them it stays false and focus loss always clears
     * the icon.
     */
    public boolean enableEmailValidation;
    public static final boolean DEFAULT_VALIDATION = false;

    public FontableAutoCompleteTextView(Context context) {
        super(context);
        // With a null message, TextView's setError(CharSequence) calls the two-argument override
        // below with a null icon, which clears all compound drawables.
        this.setError(null);
        this.setErrorDrawableShowing(false);
    }

    public FontableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.autoCompleteTextViewStyle);
        this.setError(null);
        this.setErrorDrawableShowing(false);
        this.loadStateFromAttrs(attrs);
    }

    private void loadStateFromAttrs(AttributeSet attrs) {
        if(attrs == null) return;
        TypedArray a = null;
        try {
            a = this.getContext().obtainStyledAttributes(attrs, com.gartabex.android.R.styleable.UserInputLimits);
            // Index 0 of UserInputLimits holds the email validation flag
            this.enableEmailValidation = a.getBoolean(0, DEFAULT_VALIDATION);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the flag throws.
            if(a != null) a.recycle();
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void finalize() throws Throwable {
        this.rightDrawable = null;
        this.bounds = null;
        super.finalize();
    }

    public boolean isErrorDrawableShowing() {
        return this.isErrorDrawableShowing;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus changes nothing. On losing focus the icon is cleared when validation is
        // off or EmailValidator.validate returns 1; any other result, e.g. 0, shows rightDrawable.
        if(focused) {
        } else if (!this.enableEmailValidation || EmailValidator.validate(this.getText().toString()) == 1) {
            this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
            this.setErrorDrawableShowing(false);
        } else {
            this.setErrorDrawableShowing(true);
            this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Non-empty edits hide the icon without re-checking; emptying the field keeps whatever
        // icon is shown.
        if(!TextUtils.isEmpty(this.getText().toString())) {
            this.setErrorDrawableShowing(false);
            this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
        }

        if(this.textChangedListener != null) {
            this.textChangedListener.onTextChanged();
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Nulls are not stored, so clearing all drawables keeps the last icon for the next failed
        // check.
        if(right != null) {
            this.rightDrawable = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Only the icon is used: it goes on the right and, when non-null, becomes rightDrawable;
        // the message never reaches the superclass.
        this.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing) {
        this.isErrorDrawableShowing = errorDrawableShowing;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        IronSource.debug(FontableAutoCompleteTextView.class.getName(), "onItemSelectedListener() set");
        super.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setTextChangedListener(FontableEditText.TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    /**
     * Stores the drawable, even null, and draws it immediately regardless of the flag passed in.
     */
    public void setErrorDrawableShowing(boolean errorDrawableShowing, Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }
}
