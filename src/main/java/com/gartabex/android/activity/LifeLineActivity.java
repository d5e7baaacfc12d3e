/*
 * Runs a ten-step LifeLine application wizard inside a StepperLayout. onCreate builds the custom
 * action bar, then the adapter, whose step fragments are all created up front and keyed by
 * positions 0 to 9. It then asks the LifeLine service for the last saved entry and, if there is
 * one, jumps to its stored index. Each time the adapter builds a step's view model it also
 * rewrites the action bar title, so the action bar has to exist before the stepper. Activity
 * results are passed on to the fragment of the current step. The home item and the back key first
 * show a toast saying the entries are saved.
 */
package com.gartabex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartabex.android.R;
import com.gartabex.android.fragment.LifeLineAddressInformationFragment;
import com.gartabex.android.fragment.LifeLineAuthorizationFragment;
import com.gartabex.android.fragment.LifeLineCaliforniaEligibilityFragment;
import com.gartabex.android.fragment.LifeLineExtraPersonalInformationFragment;
import com.gartabex.android.fragment.LifeLineLanguageOptionsInFragment;
import com.gartabex.android.fragment.LifeLineMarketingOptInFragment;
import com.gartabex.android.fragment.LifeLinePersonalInformationFragment;
import com.gartabex.android.fragment.LifeLinePrintingOptions;
import com.gartabex.android.fragment.LifeLineReviewInformationFragment;
import com.gartabex.android.fragment.LifeLineStatePickerFragment;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.util.Logger;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.HashMap;

public class LifeLineActivity extends BaseActivity implements StepperLayout.StepperListener {
    private static final String TAG = "LifeLineActivity";

    public static final String POSITION = "position";

    /**
     * Inflated custom action bar view. getViewModel writes each step's title into it, so it has to
     * be set before the adapter is asked for view models.
     */
    private View actionBarCustomView;

    /**
     * The order matters. setActionBar assigns actionBarCustomView, which getViewModel uses.
     * setUpStepper assigns mStepperLayout, which the restore callback moves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_line);
        setActionBar();
        setUpStepper();
        restoreStepper();
    }

    /**
     * Loads the last saved wizard entry from the LifeLine service and, in the UI-thread callback,
     * moves the stepper to its stored index. setUpStepper must have run first so that
     * mStepperLayout is set.
     */
    private void restoreStepper() {
        gartaBexAPI.getLifeLineService().getLastState(new LifeLineService.LifeLineSerializedCallback() {
            @Override
            @UiThread
            public void onSerializedDataLoaded(LifeLineDataEntry lifeLineDataEntry) {
                // With a null entry the stepper stays on the step it opened on.
                if (lifeLineDataEntry != null) {
                    Logger.debug(TAG, "onSerializedDataLoaded " + lifeLineDataEntry);
                    int index = lifeLineDataEntry.getIndex();
                    // The saved index is used directly as a step position. An index of 3 reopens
                    // the address step, matching the keys built in MyStepperAdapter.
                    mStepperLayout.setCurrentStepPosition(index);
                }
            }
        });
    }

    /**
     * Keeps the stepper and adapter in fields so restoreStepper and onActivityResult can reach
     * them. Registering this activity as listener sends completion, error and step events to the
     * callbacks below.
     */
    private void setUpStepper() {
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        MyStepperAdapter stepperAdapter = new MyStepperAdapter(getSupportFragmentManager(), getApplicationContext());
        myStepperAdapter = stepperAdapter;
        mStepperLayout.setAdapter(stepperAdapter);
        mStepperLayout.setListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only adds the toast. Every path still returns the inherited result, so the up
        // navigation itself is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Toast.makeText(this, "The information you have entered has been saved; you can complete the Lifeline application at any time.", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the action bar content with the custom layout, whose title text is then set per
     * step by getViewModel.
     */
    private void setActionBar() {
        setupActionBar(true, true);
        // show custom actionbar

        ActionBar actionBar = getSupportActionBar();
        // Wrap-content size, pinned to the right and centred vertically in the bar.
        ActionBar.LayoutParams actionbarParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Inflated without a parent because the layout params are supplied separately to
        // setCustomView.
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        actionBarCustomView = customActionBarView;
        actionBar.setCustomView(actionBarCustomView, actionbarParam);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom back button goes straight up to the parent activity and plays the closing
        // slide animations. Unlike the home item and the back key, it shows no toast.
        actionBarCustomView.findViewById(R.id.action_bar_extended_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = NavUtils.getParentActivityIntent(LifeLineActivity.this);
                NavUtils.navigateUpTo(LifeLineActivity.this, upIntent);
                LifeLineActivity.this.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
            }
        });
    }

    /**
     * Both are set in setUpStepper and are null before it runs.
     */
    private StepperLayout mStepperLayout;
    private MyStepperAdapter myStepperAdapter;

    /**
     * Holds one fragment per step, created once. createStep returns that same instance for a
     * position instead of building a new one.
     */
    private class MyStepperAdapter extends AbstractFragmentStepAdapter {

        HashMap<Integer, Step> fragments = new HashMap<>();

        public MyStepperAdapter(FragmentManager fm, Context context) {
            super(fm, context);
            // i runs from 0 to 9, so each fragment is stored under the position it was given
            // through getInstance. Adding or reordering a step also shifts the hard-coded
            // positions in the getViewModel switch.
            int i = 0;
            fragments.put(i, (Step) LifeLineStatePickerFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineCaliforniaEligibilityFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLinePersonalInformationFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineAddressInformationFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineExtraPersonalInformationFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineMarketingOptInFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineLanguageOptionsInFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLinePrintingOptions.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineAuthorizationFragment.getInstance(i));
            i++;
            fragments.put(i, (Step) LifeLineReviewInformationFragment.getInstance(i));
        }

        @Override
        public Step createStep(int position) {
            Logger.debug(TAG, "create Step " + position);
            // Positions outside 0 to 9 have no key, so HashMap.get yields null.
            return fragments.get(position);
        }

        /** The step the stepper shows, whichever steps it has created ahead of it. */
        public Fragment getCurrentStep() {
            // Looks up the map by the stepper's current position; for example, position 8 gives
            // the authorization step.
            return (Fragment) fragments.get(mStepperLayout.getCurrentStepPosition());
        }

        @Override
        public int getCount() {
            // The constructor puts ten entries, so the stepper has ten steps.
            return fragments.size();
        }

        @NonNull
        @Override
        public StepViewModel getViewModel(@IntRange(from = 0) int position) {

            StepViewModel.Builder builder;
            switch (position) {
                case 0: // select state
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 1: // california eligibility
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 2: // personal info
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 3: // address
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 4: // extra personal info
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 5: // marketing opt-in
                    setActionBarTexts(actionBarCustomView, "IMPORTANT");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("IMPORTANT");
                    break;
                case 6: // language options
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setNextButtonLabel("Continue")
                            .setTitle("Apply for LifeLine");
                    break;
                case 7: // printing options
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 8: // authorization
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
                    break;
                case 9: // info review
                    setActionBarTexts(actionBarCustomView, "Apply for LifeLine");
                    builder = new StepViewModel.Builder(context)
                            .setNextButtonLabel("Authorize")
                            .setTitle("Apply for LifeLine");
                    break;
                // Reached for positions outside 0 to 9, which getCount does not cover. The bar
                // then reads "Review My Info" while the step title stays the same.
                default:
                    setActionBarTexts(actionBarCustomView, "Review My Info");
                    builder = new StepViewModel.Builder(context)
                            .setTitle("Apply for LifeLine");
            }

            return builder.create();
        }
    }


    /**
     * Sets the title TextView found inside the given custom view. The view must be non-null, so
     * this depends on setActionBar having run.
     */
    private void setActionBarTexts(View view, String s) {
        TextView actionBarTitle = (TextView) view.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(s);
    }

    /**
     * The stepper calls this when its complete button is pressed. The only action taken is closing
     * the activity.
     */
    @Override
    public void onCompleted(View completeButton) {
        Logger.debug(TAG, "onCompleted " + completeButton);
        finish();
    }

    @Override
    public void onError(VerificationError verificationError) {
        Logger.debug(TAG, "onError " + verificationError);
    }


    /**
     * Shows the same toast as the home item, then the inherited back handling runs.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "The information you have entered has been saved; you can complete the Lifeline application at any time.", Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    /**
     * Step changes are only logged and need no extra work here.
     */
    @Override
    public void onStepSelected(int newStepPosition) {
        Logger.debug(TAG, "onStepSelected " + newStepPosition);
    }

    @Override
    public void onReturn() {
        // onReturn is only logged.
        Logger.debug(TAG, "onReturn");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own handling runs before the step sees the result, and the step gets the
        // request code unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the step the stepper shows.
        Fragment currentStep = myStepperAdapter.getCurrentStep();
        currentStep.onActivityResult(requestCode, resultCode, data);
    }
}
