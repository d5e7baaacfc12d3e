/*
 * Hosts a stack of multitouch views and passes touch input to one controller, which drives the
 * gesture listener of the view on top of the stack. Each add or remove points the controller at
 * the new top, so the newest view gets move, scale and rotate events. A single tap that the top
 * view's listener does not handle comes back here and fires this container's own click listener.
 * The controller is created in every constructor and can be swapped later; swapping first detaches
 * the old one.
 */
package com.zalnomex.common.multitouch;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.Logging;

import java.util.Stack;

/* Container of all multitouch views */
public class MultitouchContainer extends FrameLayout implements MultitouchContainerListener {

	private final String TAG = "MultitouchContainer";

	/**
	 * The top decides the controller's target; Stack.remove drops only the occurrence nearest the
	 * bottom if a view was pushed twice.
	 */
	private Stack<MultitouchView> mMultitouchViews = new Stack<MultitouchView>();
	private MultitouchController mMultitouchController;
    /**
     * Held here instead of passed to super, so clicks fire only through onSingleTap from the
     * controller.
     */
    private OnClickListener mOnClickListener;

    public MultitouchContainer(@NonNull Context context) {
		super(context);

		internalInitialize(context);
	}

    public MultitouchContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        internalInitialize(context);
	}

    public MultitouchContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        internalInitialize(context);
	}
	
	private void internalInitialize(Context context) {
        setMultitouchController(new MultitouchController(context));
	}

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setMultitouchController(MultitouchController multitouchController) {
        // Unhook the old controller so it stops calling back here; a null controller leaves
        // touches to FrameLayout.
        if (null != mMultitouchController) {
            mMultitouchController.setContainerListener(null);
        }

        mMultitouchController = multitouchController;

        if (null != mMultitouchController) {
            mMultitouchController.setContainerListener(this);
        }
    }

	public void addMultitouchView(@NonNull MultitouchView multitouchView) {
		mMultitouchViews.push(multitouchView);

        updateMultitouchControllerListener();

        addView(multitouchView.getView());

        requestLayout();
	}
	
	public void removeMultitouchView(@NonNull MultitouchView multitouchView) {
		// Removing a view below the top leaves the target unchanged; removing the top falls back
		// to the view beneath it.
		mMultitouchViews.remove(multitouchView);

        updateMultitouchControllerListener();

        removeView(multitouchView.getView());
	}

    private void updateMultitouchControllerListener(){
        if (null != mMultitouchController) {
            MultitouchListener multitouchListener = null;
            // An empty stack sets a null target, so only container taps still fire.
            if (mMultitouchViews.size() > 0) {
                MultitouchView multitouchView = mMultitouchViews.peek();
                multitouchListener = multitouchView.getMultitouchListener();
            }
            mMultitouchController.setListenerToControl(multitouchListener);
        }
    }

	@Override
	public void setEnabled(boolean isEnabled) {
		Logging.d(TAG, String.format("setEnabled(%b)", isEnabled));
		
		super.setEnabled(isEnabled);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the controller is enabled, it reports every event as consumed.
        return null != mMultitouchController && isEnabled()
                ? mMultitouchController.onTouchEvent(event)
                : super.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTap(int x, int y) {
        // Reached only after the top view's listener returned false for the same tap.
        if (null != mOnClickListener) {
            mOnClickListener.onClick(this);
            return true;
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the stack is emptied; children stay attached and the controller keeps its target
        // until the next add or remove.
        mMultitouchViews.clear();
    }
}
