package app.core.android.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.gartabex.android.fragment.RegisterFragment;

/**
 * Scrolls the form so that the given field shows.
 */
public class ScrollToFieldRunnable implements Runnable {

    private final View field;

    public ScrollToFieldRunnable(RegisterFragment fragment, View field) {
        this.field = field;
    }

    @Override
    public void run() {
        if (field == null) {
            return;
        }
        int top = field.getTop();
        for (ViewParent parent = field.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollView) {
                ((ScrollView) parent).smoothScrollTo(0, top);
                return;
            }
            if (parent instanceof View) {
                top += ((View) parent).getTop();
            }
        }
    }
}
