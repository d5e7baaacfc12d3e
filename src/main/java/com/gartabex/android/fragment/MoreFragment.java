package com.gartabex.android.fragment;

/**
 * The "more" tab's screen; here only the request code under which its SIM activation is started.
 */
public class MoreFragment extends BaseFragment {

    public static final int REQUEST_CODE_ACTIVATE_SIM = 1205;
}
