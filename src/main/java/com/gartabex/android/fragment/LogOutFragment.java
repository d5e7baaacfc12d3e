package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartabex.android.R;
import com.gartabex.android.activity.LandingPageActivity;

import lib.core.user.impl.UserServiceImpl;

/**
 * The log-out screen: its button ends the session and leaves the user on the landing screen, with
 * the signed-in screens closed.
 */
public class LogOutFragment extends BaseFragment {

    public static final String TAG = LogOutFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_logout, container, false);
        root.findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        return root;
    }

    void logout() {
        ((UserServiceImpl) gartaBexAPI.userService).logout();
        Intent intent = new Intent(getActivity(), LandingPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
