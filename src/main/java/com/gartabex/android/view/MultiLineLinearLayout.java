/*
 * Lays out added views in wrapping horizontal rows, where each direct child is a horizontal
 * LinearLayout row. addViewToRow measures a view, gives it 4 dp margins and appends it to the last
 * row if the row plus the view is narrower than this container's measured width; otherwise it
 * starts a new row. removeViewFromRow removes the first item in each row whose tag matches, then
 * reMeasureRows collects the remaining items in order, removes all rows and adds the items again
 * so the rows repack. setRowItemSelection keeps at most one item selected.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;

public class MultiLineLinearLayout extends LinearLayout {
    public static final String TAG = MultiLineLinearLayout.class.getName();

    /**
     * Loaded on the first addViewToRow call and reused to convert the 4 dp margin to pixels.
     */
    public DisplayMetrics displayMetrics;

    public MultiLineLinearLayout(Context context) {
        super(context);
    }

    public MultiLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.LEFT);
        return row;
    }

    private void reMeasureRows() {
        // copy child views to be added to respective rows
        ArrayList<View> viewHolder = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            // Direct children that are not rows are skipped when collecting items.
            if (!(getChildAt(i) instanceof LinearLayout)) continue;
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                viewHolder.add(row.getChildAt(j));
            }
        }

        // clear old, prepare for addition of new rows
        for (int i = getChildCount() - 1; i >= 0; i--) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.removeViewAt(j);
            }
            removeView(row);
        }

        // add child views to their respective rows with new measures
        for (View to_add : viewHolder) {
            // A view that still has a parent cannot be added to another one (Android throws
            // IllegalStateException), so it is detached from its old row first.
            if (to_add.getParent() != null) {
                LinearLayout vg = (LinearLayout) to_add.getParent();
                vg.removeView(to_add);
            }
            addViewToRow(to_add);
        }
    }

    public void addViewToRow(View child) {
        if (displayMetrics == null) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
        }
        // Measured so that getMeasuredWidth below gives a width for the fit test.
        child.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        child.setSelected(false);

        LinearLayout.LayoutParams child_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // For example, a density of 2.0 gives 8 px on each side.
        int child_margin = (int) (4 * displayMetrics.density);
        child_params.setMargins(child_margin, child_margin, child_margin, child_margin);
        child.setLayoutParams(child_params);

        // The first item creates the first row.
        if (getChildCount() == 0) {
            LinearLayout row = createRow();

            row.addView(child);
            addView(row);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                // Every direct child must be a row; any other view aborts the add with an
                // exception.
                if (!(getChildAt(i) instanceof LinearLayout)) throw new IllegalArgumentException(
                        "MultiLineLinearLayout should only have LinearLayout items as it's children!");
                LinearLayout row = (LinearLayout) getChildAt(i);

                // check if row can accommodate this new child
                int rowWidth = 0;
                row.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // This is the container's measured width from its last measure pass, not the
                // row's.
                int w_measured = getMeasuredWidth();
                rowWidth += row.getMeasuredWidth();
                // For example, a container width of 1080, a row width of 900 and a child width of
                // 200 give 1100, which is not less than 1080, so a new row is started.
                int w_new = rowWidth + child.getMeasuredWidth();
                IronSource.debug(TAG, "addViewToRow..  measured " + w_measured + " new " + w_new + " to row " + i);

                // add child if there is enough space in this row..otherwise, create a new
                // row
                if (i == getChildCount() - 1) {
                    if (w_measured > w_new) {
                        row.addView(child);
                        break;
                    } else {
                        LinearLayout n_row = createRow();

                        n_row.addView(child);
                        addView(n_row);
                        break;
                    }
                }
            }
        }
    }

    public void removeViewFromRow(View child) {
        for (int j = 0; j < getChildCount(); j++) {
            View n_child = getChildAt(j);
            if (!(n_child instanceof LinearLayout)) continue;
            LinearLayout row = (LinearLayout) n_child;
            for (int k = 0; k < row.getChildCount(); k++) {
                n_child = row.getChildAt(k);
                // The matched view and its tag must be non-null, because equals is called on that
                // tag.
                if (child.getTag().equals(n_child.getTag())) {
                    int index = row.indexOfChild(n_child);
                    if (index > -1) {
                        row.removeViewAt(index);
                    }
                    // Stops after the first match in this row, but the outer loop still checks the
                    // other rows.
                    break;
                }
            }
        }
        // Rebuilds all rows so the items after the removed one move up to fill the gap.
        reMeasureRows();
    }

    public void setRowItemSelection(View view) {
        boolean prevSelected = view.isSelected();

        // When there is only one item, it is just toggled and no other item needs clearing.
        if (getChildCount() == 1 && ((LinearLayout) getChildAt(0)).getChildCount() == 1) {
            view.setSelected(!view.isSelected());
            return;
        }

        // Every item is cleared and the clicked one is set to the opposite of its earlier state.
        // Clicking the selected item therefore deselects all items, and clicking another item
        // selects only that item.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LinearLayout) {
                LinearLayout childAt = (LinearLayout) getChildAt(i);
                for (int j = 0; j < childAt.getChildCount(); j++) {
                    childAt.getChildAt(j).setSelected(false);
                }
            }

        }

        view.setSelected(!prevSelected);
    }
}
