/*
 * Stand-in for material-stepper's StepViewModel (the library is not served): a step's title and
 * the label of its "next" button.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence title;
    private final CharSequence nextButtonLabel;

    private StepViewModel(CharSequence title, CharSequence nextButtonLabel) {
        this.title = title;
        this.nextButtonLabel = nextButtonLabel;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getNextButtonLabel() {
        return nextButtonLabel;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence nextButtonLabel;

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setNextButtonLabel(CharSequence nextButtonLabel) {
            this.nextButtonLabel = nextButtonLabel;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title, nextButtonLabel);
        }
    }
}
