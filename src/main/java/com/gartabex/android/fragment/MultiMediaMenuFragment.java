package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The conversation's attachment tray under the input bar, with its voice notes part.
 */
public class MultiMediaMenuFragment extends Fragment {

    public static final String TAG = "MultiMediaMenuFragment";

    public static MultiMediaMenuFragment newInstance() {
        return new MultiMediaMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multimedia_menu, container, false);
    }

    /** Brings the voice notes part of the tray forward. */
    public void showVoiceNotes() {
        if (getView() != null) {
            getView().findViewById(R.id.voice_notes_view).setVisibility(View.VISIBLE);
        }
    }
}
