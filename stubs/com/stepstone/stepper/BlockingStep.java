/*
 * Stand-in for material-stepper's BlockingStep (the library is not served): a step that decides
 * itself, through the callback, when the stepper moves on, back or completes.
 */
package com.stepstone.stepper;

public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
