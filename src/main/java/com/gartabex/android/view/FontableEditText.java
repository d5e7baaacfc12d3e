/*
 * A Material text input that enforces an inclusive character-count range and runs an optional
 * Validation on focus loss, showing failure with a remembered icon on its right edge. The range
 * comes from layout attributes, the icon from the last non-null right drawable passed through
 * setCompoundDrawables or setError, and in-range edits clear it. Key-up events can be intercepted,
 * text changes are forwarded, and GIF content committed by the keyboard goes through callback to
 * an OnGifImageSelected listener or, lacking one, a toast.
 */
package com.gartabex.android.view;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.app.core.util.ScreenUtil;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputEditText;
import com.ironsource.mediationsdk.IronSource;

public class FontableEditText extends TextInputEditText {
    /**
     * Last non-null right drawable seen by setCompoundDrawables; drawn whenever validation fails.
     */
    public Drawable rightDrawable;
    public boolean isErrorDrawableShowing;
    public TextChangedListener textChangedListener;
    public KeyEventListener overrideKeyDispatcher;
    /**
     * Inclusive bounds on text length checked by validateField.
     */
    public int charsAllowedMinimum;
    public int charsAllowedMaximum;
    /**
     * Extra rule consulted only on focus loss, after the length check has passed.
     */
    public Validation validation;
    public OnGifImageSelected onGifImageSelected;
    public static final int DEFAULT_MIN = 0;
    /**
     * These defaults apply when attributes are read or the context-only constructor is used.
     * Otherwise both limits stay 0.
     */
    public static final int DEFAULT_MAX = 10000;

    public FontableEditText(Context context) {
        // No attributes are read here, so both limits take DEFAULT_MIN and DEFAULT_MAX.
        super(context);
        this.charsAllowedMinimum = DEFAULT_MIN;
        this.charsAllowedMaximum = DEFAULT_MAX;
    }

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.editTextStyle);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        // With a null message, TextView's setError(CharSequence) passes a null icon to the
        // override below, clearing all compound drawables.
        this.setError(null);
        this.setErrorDrawableShowing(false);
        this.loadStateFromAttrs(attrs);
    }

    public FontableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScreenUtil.applyFontAttributes(this, context, attrs, com.gartabex.android.R.styleable.FontableTextView, 0);
        this.setErrorDrawableShowing(false);
        this.loadStateFromAttrs(attrs);
    }

    private void loadStateFromAttrs(AttributeSet attrs) {
        // With null attributes both limits stay 0, so validateField then accepts only empty text.
        if(attrs == null) return;
        TypedArray a = null;
        try {
            a = this.getContext().obtainStyledAttributes(attrs, com.gartabex.android.R.styleable.UserInputLimits);
            // Indices 2 and 1 of UserInputLimits hold the minimum and maximum character counts
            this.charsAllowedMinimum = a.getInt(2, DEFAULT_MIN);
            this.charsAllowedMaximum = a.getInt(1, DEFAULT_MAX);
        } finally {
            // Recycled in finally so it is returned even if reading a limit throws.
            if(a != null) a.recycle();
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up events reach the listener; returning true consumes the event and skips
        // normal dispatch, while key-down events always take the normal path.
        if(this.overrideKeyDispatcher != null && event.getAction() == KeyEvent.ACTION_UP) {
            return this.overrideKeyDispatcher.onKeyEvent(event) ? true : super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finalize() throws Throwable {
        this.rightDrawable = null;
        this.validation = null;
        super.finalize();
    }

    public OnGifImageSelected getOnGifImageSelected() {
        return this.onGifImageSelected;
    }

    public boolean isErrorDrawableShowing() {
        return this.isErrorDrawableShowing;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Tells the keyboard this field accepts GIF content; set before the null check, so
        // editorInfo carries it even when no connection is returned.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif"});
        if(ic != null) {
            OnCommitContentListener mCallback = this.callback;
            // callback is set by a field initializer, so it can be null only if this runs before
            // that initializer, during the superclass constructor.
            if(mCallback == null) {
                throw new IllegalArgumentException("onCommitContentListener must be non-null");
            } else {
                // Below API 25 the list just set holds one type, so the connection is wrapped there
                // too rather than returned plain.
                return InputConnectionCompat.createWrapper(ic, editorInfo, mCallback);
            }
        } else {
            return null;
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // On losing focus, a length outside the range shows the icon; an in-range length shows it
        // only if a Validation is set and rejects the text; otherwise it is cleared. E.g. with
        // limits 3 to 10, "ab" shows it even with no Validation.
        if(!focused) {
            if(this.validateField()) {
                if(this.validation != null && !this.validation.isValid(this.getText())) {
                    this.setErrorDrawableShowing(true);
                    this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                    this.setErrorDrawableShowing(false);
                }
            } else {
                this.setErrorDrawableShowing(true);
                this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only the length is re-checked while typing, so an icon from a failed Validation clears
        // once the length is in range; e.g. with limits 3 to 10, typing "abc" clears it, while
        // shorter text keeps it.
        if(this.validateField()) {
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
        // Nulls are not stored, so clearing the drawables keeps the icon for the next failure.
        if(right != null) {
            this.rightDrawable = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Only the icon is used, placed on the right and stored if non-null; the message is not
        // passed on.
        this.setCompoundDrawables((Drawable)null, (Drawable)null, icon, (Drawable)null);
    }

    public void setErrorDrawableShowing(boolean errorDrawableShowing) {
        this.isErrorDrawableShowing = errorDrawableShowing;
    }

    public void setOnGifImageSelected(OnGifImageSelected onGifImageSelected) {
        this.onGifImageSelected = onGifImageSelected;
    }

    public void setOnKeyDispatched(KeyEventListener keyEventListener) {
        this.overrideKeyDispatcher = keyEventListener;
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setValidation(Validation validation) {
        this.validation = validation;
    }

    public boolean validateField() {
        // Length in UTF-16 chars of the current text must lie in the inclusive range; e.g. min 0
        // and max 10000 accept 0 through 10000 chars.
        return this.getText().toString().length() >= this.charsAllowedMinimum && this.getText().toString().length() <= this.charsAllowedMaximum;
    }

    /**
     * Stores the drawable, even null, and draws it at once regardless of the flag passed.
     */
    public void setErrorDrawableShowing(boolean errorDrawableShowing, Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.rightDrawable, (Drawable)null);
        this.isErrorDrawableShowing = errorDrawableShowing;
    }

    public interface OnGifImageSelected {
        void onGifImageSelected(Uri contentUri, ClipDescription description, Uri linkUri);
    }

    public interface KeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * Returning false on focus loss shows the error icon, given the length is in range.
     */
    public interface Validation {
        boolean isValid(Editable text);
    }

    public interface TextChangedListener {
        void onTextChanged();
    }

    public final OnCommitContentListener callback = new OnCommitContentListener() {
        @Override
        public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
            // The read grant is requested only on API 25 and up when the keyboard sets the grant
            // flag; if the request throws, the content is refused.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    return false;

                }
            }

            IronSource.debug("FontableEditText" ,new StringBuilder().append("inputContentInfo ").append(inputContentInfo.getContentUri()).toString());
            IronSource.debug("FontableEditText" ,"inputContentInfo " + inputContentInfo.getDescription());
            IronSource.debug("FontableEditText" ,"inputContentInfo " + inputContentInfo.getLinkUri());
            if(onGifImageSelected != null) {
                onGifImageSelected.onGifImageSelected(inputContentInfo.getContentUri(),
                        inputContentInfo.getDescription(), inputContentInfo.getLinkUri());
            } else {
                // True is still returned after the toast, so the keyboard treats the content as
                // handled.
                Toast.makeText(FontableEditText.this.getContext(), "No support for gifs on this screen", Toast.LENGTH_LONG).show();
            }

            // The grant is released as soon as the listener returns, so reading contentUri after
            // that may lack permission.
            inputContentInfo.releasePermission();
            return true;
        }
    };
}
