/*
 * Builds the support screen: five labelled entries, each with its own click listener, and a custom
 * single-line title in the host's action bar. openWebPage launches WebActivity with a title
 * resource id and a URL, and the static openWebPageFor lets other classes that hold this fragment
 * call it. The host must be both an AppCompatActivity and a BaseActivity.
 */
package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.activity.WebActivity;

import unnamed.FaqClickListener;
import unnamed.SupportClickListener;
import unnamed.AboutClickListener;
import unnamed.LicenseClickListener;
import unnamed.FeedbackClickListener;
import unnamed.ActionBarTitleClickListener;

/**
 * Fragment displays support options for user.
 * Users can choose to view the following:
 * - FAQ
 * - Customer Support
 * - About
 * - Licenses
 * - Feedback
 */
public class SupportFragment extends BaseFragment {

    /**
     * Creates an instance of this class
     *
     * @return Returns a SupportFragment object.
     */
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's top view are ignored, and the
        // view is not attached here.
        View view = inflater.inflate(R.layout.fragment_support, null);

        View textFaq = view.findViewById(R.id.textview_faq);
        // setLabel sets text only when the view is a TextView, but it always returns the view, so
        // the click listener is attached in either case.
        setLabel(textFaq, R.string.text_faq).setOnClickListener(new FaqClickListener(this));

        View textSupport = view.findViewById(R.id.textview_support);
        setLabel(textSupport, R.string.text_customer_support).setOnClickListener(new SupportClickListener(this));
        View textAbout = view.findViewById(R.id.textview_about);
        setLabel(textAbout, R.string.text_about_gartabex).setOnClickListener(new AboutClickListener(this));

        View textLicense = view.findViewById(R.id.textview_license);
        setLabel(textLicense, R.string.text_licenses).setOnClickListener(new LicenseClickListener(this));

        View textFeedback = view.findViewById(R.id.textview_feedback);
        setLabel(textFeedback, R.string.text_feedback).setOnClickListener(new FeedbackClickListener(this));

        // Runs on every view creation, so the custom title is rebuilt each time the view is
        // recreated.
        setupActionBar();
        return view;
    }

    private View setLabel(View textLabel, int title) {

        if (textLabel instanceof TextView) {
            TextView textView = ((TextView) textLabel);
            textView.setText(title);
        }

        return textLabel;

    }

    private void setupActionBar() {
        setHasOptionsMenu(false);
        // The host activity must be both an AppCompatActivity and a BaseActivity. Otherwise a
        // ClassCastException is thrown.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.setupActionBar(true, true);

        ActionBar supportActionBar = activity.getSupportActionBar();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customActionBarView = inflater.inflate(R.layout.actionbar_custom_single_line, null);
        // The custom view wraps its content and is centered vertically at the left edge of the
        // action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        supportActionBar.setCustomView(customActionBarView, layoutParams);

        final TextView titleView = (TextView) customActionBarView.findViewById(R.id.actionbar_title);
        titleView.setText(R.string.title_support);

        supportActionBar.setDisplayShowCustomEnabled(true);
        // The default title is hidden, so only the custom title view shows.
        supportActionBar.setDisplayShowTitleEnabled(false);
        // An elevation of 0 removes the shadow under the action bar.
        supportActionBar.setElevation(0);

        titleView.setOnClickListener(new ActionBarTitleClickListener(this));
    }

    private void openWebPage(int resId, String uri) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The title is passed as a resource id, not as a resolved string.
        intent.putExtra(WebActivity.EXTRA_TITLE, resId);
        intent.putExtra(WebActivity.EXTRA_WEB_URL, uri);
        startActivity(intent);
    }

    public static void openWebPageFor(SupportFragment supportFragment, int id, String url) {
        supportFragment.openWebPage(id, url);
    }

}
