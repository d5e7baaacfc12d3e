package com.cytatix.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A tip bubble shown beside a view: the given layout on a coloured background, placed above (gravity 0)
 * or below (1) a point of the screen, sliding and fading in and out.
 */
final class IMEasyDialog {

    interface OnDismissListener {
        void onDismiss(IMEasyDialog dialog);
    }

    private final Dialog dialog;
    private final FrameLayout frame;
    private OnDismissListener onDismissListener;
    private int gravity = 1;
    private int marginLeft;
    private int marginRight;
    private boolean matchParent = true;
    private long showDuration;
    private long showAlphaDuration;
    private float[] showTranslation = {0f};
    private float[] showAlpha = {1f, 1f};
    private long dismissDuration;
    private long dismissAlphaDuration;
    private float[] dismissTranslation = {0f};
    private float[] dismissAlpha = {1f, 1f};

    IMEasyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        frame = new FrameLayout(context);
        dialog.setContentView(frame);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(IMEasyDialog.this);
                }
            }
        });
    }

    IMEasyDialog setLayout(View layout) {
        frame.removeAllViews();
        frame.addView(layout);
        return this;
    }

    IMEasyDialog setBackgroundColor(int color) {
        frame.setBackgroundColor(color);
        return this;
    }

    IMEasyDialog setLocationByAttachedView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return setLocation(new int[]{location[0] + view.getWidth() / 2, location[1]});
    }

    IMEasyDialog setAnimationTranslationShow(int direction, long duration, float... values) {
        showDuration = duration;
        showTranslation = values;
        return this;
    }

    IMEasyDialog setAnimationAlphaShow(long duration, float... values) {
        showAlphaDuration = duration;
        showAlpha = values;
        return this;
    }

    IMEasyDialog setAnimationTranslationDismiss(int direction, long duration, float... values) {
        dismissDuration = duration;
        dismissTranslation = values;
        return this;
    }

    IMEasyDialog setAnimationAlphaDismiss(long duration, float... values) {
        dismissAlphaDuration = duration;
        dismissAlpha = values;
        return this;
    }

    IMEasyDialog setTouchOutsideDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    IMEasyDialog setMatchParent(boolean match) {
        matchParent = match;
        return this;
    }

    IMEasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = CytatixViewUtils.dpToPx(left);
        marginRight = CytatixViewUtils.dpToPx(right);
        frame.setPadding(marginLeft, 0, marginRight, 0);
        return this;
    }

    /** 0 shows the bubble above the location, 1 below it. */
    IMEasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    IMEasyDialog setLocation(int[] location) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        if (frame.getWidth() == 0 || frame.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            frame.measure(spec, spec);
        }
        int width = frame.getWidth() > 0 ? frame.getWidth() : frame.getMeasuredWidth();
        int height = frame.getHeight() > 0 ? frame.getHeight() : frame.getMeasuredHeight();
        params.x = Math.max(0, location[0] - width / 2);
        params.y = gravity == 0 ? Math.max(0, location[1] - height) : location[1];
        params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return this;
    }

    IMEasyDialog show() {
        dialog.show();
        frame.setTranslationY(showTranslation[0]);
        frame.setAlpha(showAlpha[0]);
        frame.animate().translationY(showTranslation[showTranslation.length - 1])
                .alpha(showAlpha[showAlpha.length - 1]).setDuration(Math.max(showDuration, showAlphaDuration)).start();
        return this;
    }

    void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Slides and fades the bubble out, then closes it and tells the listener. */
    void dismissAndNotify() {
        frame.animate().translationY(dismissTranslation[dismissTranslation.length - 1])
                .alpha(dismissAlpha[dismissAlpha.length - 1]).setDuration(Math.max(dismissDuration, dismissAlphaDuration))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }).start();
    }
}
