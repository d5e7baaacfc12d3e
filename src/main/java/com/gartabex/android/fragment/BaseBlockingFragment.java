package com.gartabex.android.fragment;

/**
 * The base of the app's fragments that block parts of the screen while they work.
 */
public class BaseBlockingFragment extends BaseFragment {
}
