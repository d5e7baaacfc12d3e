package com.gartabex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.app.AppCompatActivity;

import com.app.validation.EmailValidator;

import com.gartabex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void maxHeightScrollViewIsCappedByItsLayoutAttribute() {
        MaxHeightScrollView capped = new MaxHeightScrollView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxHeight, "50px").build());
        View tall = new View(activity);
        tall.setMinimumHeight(500);
        capped.addView(tall);
        capped.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertEquals(50, capped.getMeasuredHeight());
    }

    @Test
    public void fontableTextViewShowsItsErrorIconWhenLeftEmpty() {
        FontableTextView field = new FontableTextView(activity, Robolectric.buildAttributeSet().build());
        field.setErrorDrawableShowing(false, new ColorDrawable(0xFFFF0000));
        field.setText("");
        field.onFocusChanged(false, View.FOCUS_DOWN, null);
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setText("filled");
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void fontableEditTextShowsItsErrorWhenLeftOutsideItsLengthRange() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FontableEditText field = new FontableEditText(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minChars, "3").addAttribute(R.attr.maxChars, "5").build());
        field.setErrorDrawableShowing(false, new ColorDrawable(0xFFFF0000));
        field.setText("ab");
        field.onFocusChanged(false, View.FOCUS_DOWN, null);
        assertTrue(field.isErrorDrawableShowing());
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setText("abcd");
        assertFalse(field.isErrorDrawableShowing());
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void fontableAutoCompleteTextViewChecksTheEmailOnLeaving() {
        FontableAutoCompleteTextView field = new FontableAutoCompleteTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.enableEmailValidation, "true").build());
        field.setErrorDrawableShowing(false, new ColorDrawable(0xFFFF0000));
        field.setText("name@");
        field.onFocusChanged(false, View.FOCUS_DOWN, null);
        assertTrue(field.isErrorDrawableShowing());
        field.setText("name@example.com");
        field.onFocusChanged(false, View.FOCUS_DOWN, null);
        assertFalse(field.isErrorDrawableShowing());
        assertEquals(EmailValidator.MISSING, EmailValidator.validate(""));
        assertEquals(EmailValidator.INVALID, EmailValidator.validate("name@"));
    }
}
