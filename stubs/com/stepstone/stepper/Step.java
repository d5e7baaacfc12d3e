/*
 * Stand-in for material-stepper's Step (the library is not served): one page of a StepperLayout.
 */
package com.stepstone.stepper;

public interface Step {

    /** null lets the user go on; an error blocks "next" and is handed to onError. */
    VerificationError verifyStep();

    /** The step was shown. */
    void onSelected();

    /** verifyStep returned this error. */
    void onError(VerificationError error);
}
