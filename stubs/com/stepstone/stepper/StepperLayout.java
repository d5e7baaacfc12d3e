/*
 * Stand-in for material-stepper's StepperLayout (the library is not served): shows one step
 * fragment at a time above a Back / Next bar. "Next" first asks the step's verifyStep; an error
 * stays on the step and goes to the step's and the listener's onError. A BlockingStep then moves
 * the stepper itself through the callbacks; on the last step "Next" completes.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    public class OnNextClickedCallback {
        public void goToNextStep() {
            setCurrentStepPosition(currentStepPosition + 1);
        }
    }

    public class OnBackClickedCallback {
        public void goToPrevStep() {
            if (currentStepPosition == 0) {
                listener.onReturn();
            } else {
                setCurrentStepPosition(currentStepPosition - 1);
            }
        }
    }

    public class OnCompleteClickedCallback {
        public void complete() {
            listener.onCompleted(nextButton);
        }
    }

    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        backButton.setText("Back");
        nextButton = new Button(context);
        bar.addView(backButton);
        bar.addView(nextButton);
        addView(bar);
        backButton.setOnClickListener(v -> onBack());
        nextButton.setOnClickListener(v -> onNext());
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        showStep();
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setCurrentStepPosition(int position) {
        currentStepPosition = position;
        showStep();
    }

    private void showStep() {
        // Shown once the layout is attached, so that the step's view exists when onSelected runs.
        post(() -> {
            int position = currentStepPosition;
            Step step = adapter.createStep(position);
            adapter.getFragmentManager().beginTransaction().replace(container.getId(), (Fragment) step).commitNow();
            StepViewModel model = adapter.getViewModel(position);
            boolean last = position == adapter.getCount() - 1;
            nextButton.setText(model.getNextButtonLabel() != null ? model.getNextButtonLabel() : last ? "Complete" : "Next");
            step.onSelected();
            if (listener != null) {
                listener.onStepSelected(position);
            }
        });
    }

    private Step currentStep() {
        return adapter.createStep(currentStepPosition);
    }

    private void onNext() {
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            listener.onError(error);
            return;
        }
        boolean last = currentStepPosition == adapter.getCount() - 1;
        if (step instanceof BlockingStep) {
            if (last) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            } else {
                ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
            }
        } else if (last) {
            new OnCompleteClickedCallback().complete();
        } else {
            new OnNextClickedCallback().goToNextStep();
        }
    }

    private void onBack() {
        Step step = currentStep();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else {
            new OnBackClickedCallback().goToPrevStep();
        }
    }
}
