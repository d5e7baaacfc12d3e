/*
 * ListView that watches touches in onInterceptTouchEvent to tell horizontal from vertical drags
 * and to report taps. Drags that are mostly horizontal are left to the child views. On finger
 * lift, the item under the last tracked point is passed to the listener set through setListener. A
 * second, item-click listener is installed by init from every constructor.
 */
package com.gartabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.InMojiListItemClickListener;

public class CytaTixListView extends ListView {

    private static String logTag = CytaTixListView.class.getSimpleName();

    public static String getLogTag() {
        return logTag;
    }

    public static OnEmojiListItemClickListener getListener(CytaTixListView cytaTixListView) {
        return cytaTixListView.listener;
    }

    public interface OnEmojiListItemClickListener {
        void onItemClick(CytaTixListView view, int position);
    }

    private float startX;
    private float startY;
    private Context context = null;
    private OnEmojiListItemClickListener listener = null;
    private int selectedPosition;
    private float totalDeltaX;
    private float totalDeltaY;

    /**
     * Created in the field initializer, which runs before each constructor body, so init always
     * installs a non-null listener.
     */
    private OnItemClickListener itemClickListener = new InMojiListItemClickListener(this);

    public CytaTixListView(Context context) {
        super(context);
        init(context);
    }

    public CytaTixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CytaTixListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX;
        float currentY;

        Log.i(logTag, "MyList onInterceptTouchEvent" + ev.toString());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Totals restart on each new gesture so that earlier drags do not bias this one.
            totalDeltaX = 0;
            totalDeltaY = 0;
            startX = ev.getX();
            startY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            currentX = ev.getX();
            currentY = ev.getY();
            // Calculate the distance moved
            float dx = Math.abs(currentX - startX);
            float dy = Math.abs(currentY - startY);
            // Distances are summed step by step in absolute value, so back-and-forth motion counts
            // fully: moves of (+10, +2) then (-10, +2) give totals of 20 and 4 and count as
            // horizontal although the net horizontal movement is zero.
            totalDeltaX += dx;
            totalDeltaY += dy;
            // Reset the starting position
            startX = currentX;
            startY = currentY;

            // If the distance is greater in the x direction, then let the child
            // handle it...
            if (totalDeltaX > totalDeltaY) {
                return false;
            }
            break;

        case MotionEvent.ACTION_UP:
            // Uses the last tracked point, which after any moves is the last move position rather
            // than the touch-down point; pointToPosition gives INVALID_POSITION when no item is
            // there, and the listener receives that value unchanged.
            selectedPosition = pointToPosition((int) startX, (int) startY);
            Log.i(logTag, "You selected: " + selectedPosition);

            if (listener != null) {
                listener.onItemClick(this, selectedPosition);
            }
            break;
        }

        // otherwise defer to the default interception
        return super.onInterceptTouchEvent(ev);
    }

    public void init(Context context) {
        this.context = context;
        setOnItemClickListener(itemClickListener);
    }

    public void setListener(OnEmojiListItemClickListener listener) {
        this.listener = listener;
    }
}
