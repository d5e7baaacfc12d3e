package com.zalnomex.common.multitouch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultitouchContainerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();

    private MultitouchView view(String name, boolean consumesTaps) {
        View view = new View(context);
        MultitouchListener listener = new MultitouchListener() {
            public boolean onSingleTap(int x, int y) { seen.add(name + " tap " + x + "," + y); return consumesTaps; }
            public void onMove(int dx, int dy) { seen.add(name + " move " + dx + "," + dy); }
            public void onScale(int dScale) { }
            public void onRotate(float dAngle) { }
        };
        return new MultitouchView() {
            public View getView() { return view; }
            public MultitouchListener getMultitouchListener() { return listener; }
        };
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theTopViewGetsGesturesAndUnhandledTapsReachTheContainer() {
        MultitouchContainer container = new MultitouchContainer(context);
        container.setOnClickListener(v -> seen.add("container click"));
        MultitouchView bottom = view("bottom", true);
        MultitouchView top = view("top", false);
        container.addMultitouchView(bottom);
        container.addMultitouchView(top);

        touch(container, MotionEvent.ACTION_DOWN, 10, 10);
        touch(container, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(List.of("top tap 10,10", "container click"), seen);

        seen.clear();
        container.removeMultitouchView(top);
        touch(container, MotionEvent.ACTION_DOWN, 10, 10);
        touch(container, MotionEvent.ACTION_MOVE, 10, 10);
        touch(container, MotionEvent.ACTION_MOVE, 110, 60);
        touch(container, MotionEvent.ACTION_UP, 110, 60);
        // the first move only marks the start; a drag past the touch slop is a move, not a tap
        assertEquals(List.of("bottom move 100,50"), seen);
    }
}
