package com.gartabex.android.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gartabex.android.Host;
import com.gartabex.android.fragment.BaseFragment;
import com.gartabex.android.fragment.GartaBexCustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

/** What the store tests read off a screen. */
final class Screens {

    private Screens() {
    }

    /** The texts of the shown text views (buttons too) under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The clickable view whose text is given, under the view. */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the error dialog that the fragment shows, or null. */
    static String errorShown(Fragment fragment) {
        Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag(BaseFragment.TAG_ERROR_DIALOG);
        return dialog == null ? null : ((GartaBexCustomDialogFragment) dialog).requireArguments().getString("message");
    }

    static <T extends Fragment> T add(FragmentActivity activity, int container, T fragment) throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction().add(container, fragment).commitNow();
        Host.runFor(100);
        return fragment;
    }
}
