/*
 * Stand-in for material-stepper's VerificationError (the library is not served): what a step's
 * verifyStep returns when the step may not be left forward.
 */
package com.stepstone.stepper;

public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "VerificationError{" + errorMessage + "}";
    }
}
