package com.gartabex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.MeasureSpec;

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
}
